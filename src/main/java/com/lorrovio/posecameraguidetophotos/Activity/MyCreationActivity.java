/*
 * Lists the app's saved images from a folder named after the app under the shared Pictures
 * directory and shows them in a two-column grid. onCreate clears the static imagePaths, fills it
 * through loadImages, and hands it to MyCreationAdapter. Taps come back through
 * CreationActionListener with a position into imagePaths. onPreview, onShare and onDelete use it
 * to open a full-screen preview, send a share intent, or delete the file after confirmation.
 */
package com.lorrovio.posecameraguidetophotos.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrovio.posecameraguidetophotos.R;
import com.lorrovio.posecameraguidetophotos.adapter.MyCreationAdapter;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity implements MyCreationAdapter.CreationActionListener {
    MyCreationAdapter adapter;
    RecyclerView recyclerView;
    ImageView backButton;
    ImageView emptyImage;
    /**
     * Static, so it outlives this activity. onCreate clears it first so that reopening the screen
     * does not add the same paths twice.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();

    private void loadImages(java.io.File dir) {
        // listFiles returns null when the path is missing or is not a directory. In that case the
        // empty-state image keeps the visibility the layout gives it.
        File[] files = dir.listFiles();
        if (files != null) {
            // It is shown here and hidden on the loop's first pass. It therefore stays visible
            // only when the folder has no entries, even if every entry is later skipped.
            emptyImage.setVisibility(View.VISIBLE);
            // Walks the array from its last entry to its first, so the grid shows files in the
            // reverse of the listFiles order.
            for (int i = files.length - 1; i >= 0; i--) {
                emptyImage.setVisibility(View.GONE);
                String filePath = files[i].toString();
                File imageFile = new File(filePath);
                Log.d(imageFile.length() + "", imageFile.length() + "");
                // files of 1 KB or less are treated as broken images
                if (imageFile.length() <= 1024) {
                    // Small files are only logged. They stay on disk and never reach imagePaths.
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    // The match is a case-sensitive substring anywhere in the path: photo.png
                    // passes and PHOTO.PNG does not.
                    if (imageFile.toString().contains(".jpg") || imageFile.toString().contains(".png") || imageFile.toString().contains(".jpeg")) {
                        imagePaths.add(filePath);
                    }
                }
                System.out.println(filePath);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        emptyImage = findViewById(R.id.img);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCreationActivity.this.finish();
            }
        });
        imagePaths.clear();
        // The folder is Pictures/<app_name>/ in public external storage. It is scanned before the
        // adapter is built, so the list is full before the grid first reads it.
        loadImages(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getResources().getString(R.string.app_name) + "/"));
        recyclerView = findViewById(R.id.rv_mycreation);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MyCreationAdapter(MyCreationActivity.this, MyCreationActivity.this, imagePaths);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPreview(final int position) {

        Dialog dialog = new Dialog(MyCreationActivity.this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Multiplying by 1 keeps the full pixel size, so the preview window fills the screen.
        double y = metrics.heightPixels * 1;
        double x = metrics.widthPixels * 1;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.cancel();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.creationzoom);
        dialog.getWindow().setLayout((int) x, (int) y);
        ImageView ivzoom = dialog.findViewById(R.id.iv_creationzoom);
        // The stored path has no scheme, and ImageView loads a scheme-less URI as a file path.
        ivzoom.setImageURI(Uri.parse(imagePaths.get(position)));

        dialog.show();
    }

    @Override
    public void onShare(int position) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        Uri uri = Uri.fromFile(new File(imagePaths.get(position)));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharingIntent, "Share Image using"));

    }

    @Override
    public void onDelete(final int position) {
        AlertDialog.Builder alertDialogue = new AlertDialog.Builder(this);
        alertDialogue.setMessage("Are you sure you want delete this?");
        alertDialogue.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // position was captured when the dialog opened, so it must still point to
                        // the same entry when YES is tapped.
                        File file2 = new File(imagePaths.get(position));
                        if (file2.exists()) {
                            // The delete result is not checked. The path is removed from the list
                            // below whether or not the file was removed.
                            file2.delete();
                        }

                        imagePaths.remove(position);
                        // A full refresh rebinds every cell, because every entry after the removed
                        // one has moved down by one.
                        adapter.notifyDataSetChanged();
                        // Once the last image is removed, the empty-state image comes back and a
                        // toast says nothing is left.
                        if (imagePaths.size() == 0) {
                            emptyImage.setVisibility(View.VISIBLE);
                            Toast.makeText(MyCreationActivity.this, "No Image Found..", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


        alertDialogue.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialogue.show();
    }
}
