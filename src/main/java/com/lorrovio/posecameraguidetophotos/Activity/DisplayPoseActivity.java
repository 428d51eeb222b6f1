/*
 * Shows a live camera preview under a pose image whose transparency can be changed, and lets the
 * user switch camera, toggle flash, pick a colour effect, step through the pose images and take a
 * picture at once or after a countdown. onCreate stores the views in static fields, creates and
 * starts loading both interstitial ads, and wires the controls. onResume then builds the
 * CameraPreview inside cameraContainer. A picture goes through SavePoseTask: the background step
 * fires the flash and shutter and waits one second, then the UI step releases the camera, opens
 * ShareActivity, shows the Facebook interstitial if one is loaded and finishes. The pose position
 * and the save-with-pose flag are shared through AppSettings and the static fields cameraFacing
 * and checkedState.
 */
package com.lorrovio.posecameraguidetophotos.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorrovio.posecameraguidetophotos.R;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;
import com.lorrovio.posecameraguidetophotos.view.CameraPreview;
import com.lorrovio.posecameraguidetophotos.view.TouchImageView;

public class DisplayPoseActivity extends Activity {

    //camera facing
    int selectedIndex = 0;
    /**
     * Either 0 or 1 and passed to CameraPreview; flash is clickable and fired only when it is 0.
     * Being static, the choice carries over to the next instance of this activity.
     */
    public static int cameraFacing;
    /**
     * Static toggle mirrored into AppSettings.saveWithPose; it stays 0 or 1.
     */
    public static int checkedState;
    /**
     * Replaced on each resume and on each camera switch, and set to null once a save completes.
     */
    private CameraPreview cameraPreview;
    /**
     * Read only when a picture is taken, and then only when cameraFacing is 0.
     */
    private boolean flashOn = false;

    //pose element views
    public static RelativeLayout drawLayout;
    /**
     * Static view fields are assigned in onCreate, so they point at the views of the most recently
     * created instance.
     */
    public static RelativeLayout cameraContainer;
    public static RelativeLayout buttonLayout;
    public static RelativeLayout topLayout;
    public static RelativeLayout centerLayout;
    public static TouchImageView poseImage;
    public static ViewPager posePager;
    public static SeekBar poseTransparencySeekBar;
    public static ImageView cameraRotateButton;
    public static ImageView flashButton;
    public static ImageView photoButton;
    public static ImageView timerButton;
    public static ImageView effectButton;

    public static ImageView leftArrow;
    public static ImageView rightArrow;
    public static CheckBox saveCheckBox;

    //style properties
    private String styleName;
    /**
     * Holds one of effectNames and is passed to CameraPreview.setEffect. It goes back to "none"
     * when the preview is rebuilt or a save completes.
     */
    private String selectedEffect;

    // effect properties
    Dialog dialog;
    /**
     * The effect dialog lists these in this order, and the clicked position indexes this array
     * directly.
     */
    String[] effectNames = {"none", "aqua", "negative", "sepia", "mono"};
    /**
     * These are labels only. showTimerDialog maps the position to a delay, so reordering them
     * needs the same change there.
     */
    String[] timerOptions = {"1 second", "3  second", "5 second"};
    /**
     * Delay in milliseconds from the last timer choice; it is 0 until a choice is made.
     */
    int timerDelay = 0;

    /**
     * Created in initAdmobAd, loaded in onCreate and loaded again after each close.
     */
    private InterstitialAd interstitialAd;

    //fb ads
    private com.facebook.ads.InterstitialAd fbInterstitialAd;



    /**
     * Only builds the ad with the placement id from R.string.fb_inter. Loading is a separate step
     * in loadFacebookAd, which does nothing until this has run.
     */
    private void initFacebookAd(Context context)  {
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A load failure is only logged; nothing here calls loadFacebookAd again.
                Log.e("ads error", " "+adError.getErrorMessage());

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A shown interstitial can't be shown again, so the next one is loaded.
                loadFacebookAd();
            }
        });
    }



    /**
     * Builds the AdMob interstitial with the unit id from R.string.admob_inter and attaches a
     * listener that reloads it after it closes.
     */
    private void initAdmobAd(Context context)  {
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
                // Requests a fresh ad as soon as the current one is closed, so a loaded ad is
                // ready for the next show.
                loadAdmobAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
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
     * Recreates the camera preview with no effect applied
     */
    private void updateCameraPreview() {

        // Old views are removed first so the container holds a single preview. The new preview
        // opens the camera for the current cameraFacing.
        cameraContainer.removeAllViews();
        cameraPreview = new CameraPreview(DisplayPoseActivity.this,
                cameraFacing,
                CameraPreview.LayoutMode.FitToParent);

        cameraContainer.addView(cameraPreview);
        selectedEffect = "none";
        styleName = "twilight";

        // Keeps the new preview in step with selectedEffect, which was just reset to "none".
        cameraPreview.setEffect(selectedEffect);
    }


    /**
     * Show Effect Dialog
     */
    private void showEffectDialog() {

        // Both dialogs share this field, and the list click handler closes the dialog through it.
        dialog = new Dialog(this);
        dialog.setTitle("Select Effect");
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.effect_item, null, false);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        // The list comes from the inflated effect_item layout, so that layout must contain
        // R.id.list.
        ListView list = (ListView) dialog.findViewById(R.id.list);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                effectNames);

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                selectedEffect = "none";
                // The position indexes effectNames directly, so position 3 gives "sepia" and 0
                // gives "none".
                selectedEffect = effectNames[position];
                cameraPreview.setEffect(selectedEffect);

                dialog.dismiss();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The null check lets this run safely before initFacebookAd or after a failed construction.
     */
    private void loadFacebookAd()  {
        if (fbInterstitialAd != null) {
            fbInterstitialAd.loadAd();
        }
    }


    private void loadAdmobAd() {
        if (interstitialAd != null) {
            // A new request is built for every load.
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }


    /**
     * Reuses the effect_item layout with timerOptions. Position 0 gives 1000 ms, 1 gives 3000 ms
     * and 2 gives 5000 ms, each passed to startCountdown. Cancelling the dialog without a choice
     * starts no countdown.
     */
    protected void showTimerDialog() {
        dialog = new Dialog(this);
        dialog.setTitle("Select Tome");
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.effect_item, null, false);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        ListView list = (ListView) dialog.findViewById(R.id.list);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                timerOptions);

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (position == 0) {
                    timerDelay = 1000;
                    startCountdown(timerDelay);
                } else if (position == 1) {
                    timerDelay = 3000;
                    startCountdown(timerDelay);
                } else if (position == 2) {
                    timerDelay = 5000;
                    startCountdown(timerDelay);
                }
                dialog.dismiss();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public void startCountdown(int delay) {
        // One tick per second; for 3000 ms the toasts show roughly 2 and 1 (millisUntilFinished /
        // 1000 truncates), and onFinish then takes the picture. The photo and timer buttons are
        // disabled until then, so no second picture is started.
        photoButton.setClickable(false);
        timerButton.setClickable(false);
        // The interval is fixed at 1000 ms, so the delay sets how many ticks occur. The callbacks
        // run on the main thread, so they can touch views.
        new CountDownTimer(delay, 1000) {

            public void onTick(long millisUntilFinished) {
                Toast.makeText(getApplicationContext(), Long.toString(millisUntilFinished / 1000), Toast.LENGTH_SHORT).show();

            }

            public void onFinish() {
                // Uses the same save path as the photo button. The string parameter is read into a
                // local in savePose but does not affect the result.
                new SavePoseTask().execute(new String[]{"my string param"});
                // The photo button stays disabled while the picture is saved; onSaveFinished
                // enables it again.
                photoButton.setClickable(false);


            }
        }.start();
    }

    /**
     * Raw AsyncTask. doInBackground and onPostExecute forward to the String-typed savePose and
     * onSaveFinished.
     */
    private class SavePoseTask extends AsyncTask {

        /**
         * Runs on the background thread. It fires the flash only for camera 0 with flashOn, then
         * takes the picture. The one-second sleep delays onSaveFinished, which releases the
         * camera.
         */
        protected String savePose(String... str) {
            String s = str[0];
            if (cameraFacing == 0 && flashOn) {
                cameraPreview.turnOnFlash();
            }
            cameraPreview.takePicture();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "some string";
        }


        protected void onSaveFinished(String result) {
            super.onPostExecute(result);
            // The camera is released and the preview dropped before starting ShareActivity and
            // finishing, so cameraPreview is null after this point.
            cameraPreview.releaseCamera();
            cameraContainer.removeView(cameraPreview);
            cameraPreview = null;
            selectedEffect = "none";
            Toast.makeText(DisplayPoseActivity.this, " Save  Succesfully.", Toast.LENGTH_SHORT).show();
            // ShareActivity is started before finish, so the user lands there; a loaded Facebook
            // interstitial is shown on top.
            startActivity(new Intent(DisplayPoseActivity.this, ShareActivity.class));
            showFacebookAdIfReady();
            finish();
            photoButton.setClickable(true);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Every execute call in this class passes a String[], so this cast holds.
            return savePose((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Receives the string returned by savePose.
            onSaveFinished((String) o);
        }

    }

    public void showFacebookAdIfReady(){
        // isAdLoaded() is checked before show(), so only a loaded ad is shown.
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {

            // Show the ad
            fbInterstitialAd.show();
        }
    }

    /**
     * The ads are initialised before they are loaded, because both load methods skip a null ad
     * object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_pose);

        initFacebookAd(this);
        initAdmobAd(this);

        loadFacebookAd();
        loadAdmobAd();

        // Copies the static checked state so saveWithPose matches it from the start.
        AppSettings.saveWithPose = checkedState;
        drawLayout = (RelativeLayout) findViewById(R.id.draw_rel);
        cameraContainer = (RelativeLayout) findViewById(R.id.cameraView);
        buttonLayout = (RelativeLayout) findViewById(R.id.btn_layout);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        centerLayout = (RelativeLayout) findViewById(R.id.center_layout);
        leftArrow = (ImageView) findViewById(R.id.left_arrow);

        poseImage = (TouchImageView) findViewById(R.id.pose_img);
        posePager = (ViewPager) findViewById(R.id.pager);
        leftArrow.bringToFront();

        poseTransparencySeekBar = (SeekBar) findViewById(R.id.pose_trn);
        cameraRotateButton = (ImageView) findViewById(R.id.camera_rotate);
        flashButton = (ImageView) findViewById(R.id.flash_btn);
        photoButton = (ImageView) findViewById(R.id.photo_pic_btn);
        timerButton = (ImageView) findViewById(R.id.timer_btn);
        effectButton = (ImageView) findViewById(R.id.effect_btn);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        saveCheckBox = (CheckBox) findViewById(R.id.savebox);
        // The box reflects the static checkedState, so it keeps its last setting across visits
        // within the same process.
        saveCheckBox.setChecked(checkedState == 1);


        // Assumes clickedPosition is a valid index into poseImageIds on entry.
        poseImage.setImageResource(AppSettings.poseImageIds.get(AppSettings.clickedPosition));
        float presentPoseTransparency = poseImage.getAlpha();

        // Matches savePose, which fires the flash only when cameraFacing is 0.
        if (cameraFacing == 0) {
            flashButton.setClickable(true);
        } else {
            flashButton.setClickable(false);
        }

        cameraRotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles cameraFacing between 0 and 1, rebuilds the preview for that camera, and
                // makes flash clickable only for 0.
                if (cameraFacing == 0) {
                    cameraFacing = 1;
                    cameraContainer.removeAllViews();
                    cameraPreview = new CameraPreview(DisplayPoseActivity.this,
                            cameraFacing,
                            CameraPreview.LayoutMode.FitToParent);


                    cameraContainer.addView(cameraPreview);
                    flashButton.setClickable(false);

                } else {
                    cameraFacing = 0;
                    cameraContainer.removeAllViews();
                    cameraPreview = new CameraPreview(DisplayPoseActivity.this,
                            cameraFacing,
                            CameraPreview.LayoutMode.FitToParent);


                    cameraContainer.addView(cameraPreview);
                    flashButton.setClickable(true);

                }
                // The flash button stays visible either way; only its clickability follows the
                // camera.
                flashButton.setVisibility(View.VISIBLE);
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the flag and the icon change here. The flash itself is fired in savePose
                // when the picture is taken.
                if (flashOn) {
                    flashOn = false;
                    flashButton.setImageResource(R.drawable.flash_off);
                } else {
                    flashOn = true;
                    flashButton.setImageResource(R.drawable.flash_on1);
                }

            }
        });


        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the task starts so a second tap cannot launch another save. The
                // activity finishes once the save completes.
                photoButton.setClickable(false);
                new SavePoseTask().execute(new String[]{"my string param"});
            }
        });

        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startCountdown disables the photo button once a delay is chosen.
                showTimerDialog();
            }
        });

        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEffectDialog();
            }
        });
        poseTransparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha is progress divided by 255, so progress 128 gives about 0.50 and progress
                // 255 gives full opacity.
                poseImage.setAlpha(progress / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements and then clamps at 0. A tap at index 0 leaves the index at 0 and the
                // image unchanged.
                AppSettings.clickedPosition--;
                if (AppSettings.clickedPosition < 0) {
                    AppSettings.clickedPosition = 0;
                } else {

                    poseImage.setImageResource(AppSettings.poseImageIds.get(AppSettings.clickedPosition));
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clamps to the last index. With 10 images, a tap at index 9 goes to 10, is set
                // back to 9, and the image stays the same.
                AppSettings.clickedPosition++;
                if (AppSettings.clickedPosition > AppSettings.poseImageIds.size() - 1) {
                    AppSettings.clickedPosition = AppSettings.poseImageIds.size() - 1;
                } else {
                    poseImage.setImageResource(AppSettings.poseImageIds.get(AppSettings.clickedPosition));
                }
            }

        });
        saveCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The box has already toggled by the time the click listener runs, so this is the
                // new state.
                boolean isChecked = ((CheckBox) v).isChecked();

                // Follows the box: 1 when it is checked, 0 when not.
                if (isChecked) {
                    checkedState = 1;
                } else {
                    checkedState = 0;

                }

                // Keeps AppSettings.saveWithPose equal to checkedState after every click.
                AppSettings.saveWithPose = checkedState;
            }
        });



    }

    @Override
    protected void onResume() {
        // The preview is rebuilt on every resume because onSaveFinished releases the camera and
        // clears cameraPreview.
        updateCameraPreview();
        super.onResume();
    }
}
