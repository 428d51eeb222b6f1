package com.lorrovio.posecameraguidetophotos.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorrovio.posecameraguidetophotos.R;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;

import java.io.File;

/**
 * Final screen. It shows the image at AppSettings.savedImagePath, offers share buttons and shows a
 * recurring rate prompt.
 */
public class ShareActivity extends AppCompatActivity {

    ImageView previewImage;
    ImageView instagramButton, moreButton, facebookButton, whatsappButton, homeButton;
    TextView pathText;
    /**
     * A static counter that is reset to 0 along with the stored dialog_count. The prompt's
     * schedule is decided by the stored preference, not by this field.
     */
    public static int rateDialogCount;
    /**
     * Null until initInterstitialAd runs. The load and show methods skip a null ad.
     */
    private InterstitialAd interstitialAd;



    private void initInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requesting a new ad when one closes keeps an ad loading for the next trip home.
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }


    /**
     * A stored count of exactly 4 resets the count and clears isRated, so the prompt can come
     * back. The count then goes up by one, to 1 after a reset. The prompt is scheduled only while
     * isRated is false.
     */
    private void scheduleRateDialog() {
        int dialogCount = AppSettings.getPrefInt(ShareActivity.this, "dialog_count");
        if (dialogCount == 4) {
            AppSettings.putPrefInt(ShareActivity.this, "dialog_count", 0);
            rateDialogCount = 0;
            AppSettings.putPrefBoolean(ShareActivity.this, "isRated", false);
        }
        // The stored value cycles 1, 2, 3, 4 and then resets. A visit that reads 3 writes 4. The
        // next visit reads 4, clears isRated and writes 4 % 4 + 1 = 1. A stray 6 would write 3.
        // Both prompt buttons store 0, so a user who rated sees the prompt again on the fifth
        // visit, and one who chose remind-later sees it on the very next visit.
        AppSettings.putPrefInt(ShareActivity.this, "dialog_count", dialogCount % 4 + 1);
        if (!AppSettings.getPrefBoolean(ShareActivity.this, "isRated")) {
            // The Handler is created on the main thread during onCreate, so the prompt runs on the
            // UI thread 1000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may be closing by the time the delay ends. Showing a dialog on
                    // a finishing activity can fail, so the prompt is skipped in that case.
                    if (!isFinishing()) {
                        showRateDialog();
                    }
                }
            }, 1000);
        }

    }

    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showInterstitialAd() {
        // Shows only an ad that has finished loading; otherwise navigation goes on with no ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }



    public void showRateDialog() {
        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double y = metrics.heightPixels * 1;
        double x = metrics.widthPixels * 1;
        // The prompt is not cancelable, so back presses and outside taps do nothing and only the
        // two buttons below close it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The window is sized to the screen's full pixel width and height.
        dialog.getWindow().setLayout((int) x, (int) y);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setContentView(R.layout.rateus1);

        LinearLayout rateIcon = (LinearLayout) dialog.findViewById(R.id.ivRateIcon);
        TextView reminder = (TextView) dialog.findViewById(R.id.txtReminmeLater);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.blink);
        // Plays the blink animation on the rate area while the prompt is open.
        rateIcon.setAnimation(myFadeInAnimation);

        rateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isRated to true stops scheduleRateDialog from prompting until the stored
                // count next reaches 4.
                openPlayStore();
                rateDialogCount = 0;
                AppSettings.putPrefInt(ShareActivity.this,
                        "dialog_count", 0);
                AppSettings.putPrefBoolean(ShareActivity.this,
                        "isRated", true);

                dialog.dismiss();

            }
        });

        reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remind-later leaves isRated false, so the next visit schedules the prompt again.
                rateDialogCount = 0;
                AppSettings.putPrefBoolean(ShareActivity.this,
                        "isRated", false);
                AppSettings.putPrefInt(ShareActivity.this,
                        "dialog_count", 0);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void openPlayStore() {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not just close this screen. It starts
        // SplashActivity and then shows the interstitial if one is ready.
        Intent i = new Intent(ShareActivity.this, SplashActivity.class);
        startActivity(i);
        showInterstitialAd();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initInterstitialAd(this);
        // Loading starts here so an ad can be ready by the time the user leaves through home or
        // back.
        loadInterstitialAd();
        // empty VM policy so file:// URIs can be passed to share intents
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        previewImage = (ImageView) findViewById(R.id.imageview);
        // Called before the views are bound. The prompt itself waits a second, so the layout is
        // already up when it appears.
        scheduleRateDialog();
        // The bitmap is a fallback. It is replaced below whenever savedImagePath is non-null.
        previewImage.setImageBitmap(AppSettings.splashLogo);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        homeButton = (ImageView) findViewById(R.id.home);
        facebookButton = (ImageView) findViewById(R.id.ivFacebook);
        whatsappButton = (ImageView) findViewById(R.id.ivWhatsapp);
        pathText = (TextView) findViewById(R.id.path);
        // A null savedImagePath shows as empty text.
        pathText.setText(AppSettings.savedImagePath);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ShareActivity.this, SplashActivity.class);
                startActivity(i);
                showInterstitialAd();
            }
        });
        // A plain path parsed as a URI has no scheme, and ImageView loads it as a file path,
        // replacing the fallback bitmap.
        if (AppSettings.savedImagePath != null) {
            previewImage.setImageURI(Uri.parse(AppSettings.savedImagePath));
        }
        instagramButton = (ImageView) findViewById(R.id.ivInsta);
        // Any exception here is printed and shown as a toast.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the three app buttons, this share goes through a chooser and sets no
                // package, so any app that accepts images can receive it.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                try {
                    Uri uri = Uri.fromFile(new File(AppSettings.savedImagePath));
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ShareActivity.this, "Image can't be shared", Toast.LENGTH_LONG).show();
                }

            }
        });
        // setPackage limits the share to one app. If that app is absent, startActivity throws
        // ActivityNotFoundException and the toast is shown. A null savedImagePath throws inside the
        // same try, from new File, and shows the same toast. Instagram and Facebook below follow
        // the same pattern.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // This share sends only the image stream, typed as image/jpeg, with no text
                    // extra, unlike the other three.
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppSettings.savedImagePath)));
                    share.setPackage("com.whatsapp");
                    startActivity(share);

                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                try {
                    Uri uri = Uri.fromFile(new File(AppSettings.savedImagePath));
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sharingIntent.setPackage("com.instagram.android");
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                try {
                    Uri uri = Uri.fromFile(new File(AppSettings.savedImagePath));
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sharingIntent.setPackage("com.facebook.katana");
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
