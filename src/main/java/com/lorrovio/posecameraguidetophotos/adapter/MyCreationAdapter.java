/*
 * Shows saved image files, given as path strings, with a preview, share and delete control and the
 * file size in kilobytes for each. The adapter performs no file actions itself. Every tap is
 * passed as a position to the CreationActionListener supplied by the caller. The path list is held
 * by reference, so whoever changes it must notify the adapter before rows update.
 */
package com.lorrovio.posecameraguidetophotos.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovio.posecameraguidetophotos.R;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyCreationAdapter extends RecyclerView.Adapter {
    SparseBooleanArray selectedFlags;
    private static LayoutInflater inflater = null;
    ArrayList<String> filePaths;

    Context context;
    CreationActionListener listener;

    ArrayList<String> cachedPaths = new ArrayList<>();

    public MyCreationAdapter(Context context, CreationActionListener creationActionListener, ArrayList<String> mainfilePaths) {
        this.context = context;
        listener = creationActionListener;
        filePaths = mainfilePaths;
        // cachedPaths is still empty when this runs, so the array starts with capacity zero and
        // grows as entries are added.
        selectedFlags = new SparseBooleanArray(cachedPaths.size());
    }

    public CreationViewHolder createCreationViewHolder(ViewGroup parent, int viewType) {
        return new CreationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_items, parent, false));
    }

    /**
     * position is final so the three click listeners can capture it. Each listener reports the
     * index that was bound, not a position looked up at click time.
     */
    public void bindViewHolder(CreationViewHolder viewHolder, final int position) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int displayheight = displayMetrics.widthPixels;
        // The path string is parsed as a Uri and decoded by the ImageView itself during binding.
        viewHolder.imageView.setImageURI(Uri.parse(filePaths.get(position)));
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                listener.onPreview(position);
            }
        });
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.onShare(position);

            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.onDelete(position);
            }
        });


        // This builds a timestamped name from the moment of binding, not from the file at this
        // position. The stored fileName therefore changes on every rebind and has the form
        // appName, a space, then a yyyyMMdd_HHmmss stamp followed by .png.
        File sdDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + AppSettings.appName);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date now = new Date();
        String fileName = sdf.format(now) + ".png";
        File dir = new File(sdDir, fileName);
        dir.renameTo(dir);
        viewHolder.fileName = AppSettings.appName + " " + fileName;
        File file = new File(String.valueOf(new File(filePaths.get(position))));
        // File.length gives 0 for a missing file, and the integer division rounds down. For
        // example, 1536 bytes shows 1 KB, and anything under 1024 bytes shows 0 KB. parseInt would
        // throw only if the KB count went past the int range.
        int size = Integer.parseInt(String.valueOf(file.length() / 1024));

        viewHolder.sizeText.setText(String.valueOf(size) + " KB");

    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {

        String fileName;
        ImageView imageView;
        ImageView shareButton;
        ImageView deleteButton;
        TextView sizeText;

        public CreationViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_creationimage);
            shareButton = (ImageView) itemView.findViewById(R.id.imgShare);
            deleteButton = (ImageView) itemView.findViewById(R.id.imgDelete);
            sizeText = (TextView) itemView.findViewById(R.id.img_size);
        }
    }

    /**
     * Each callback receives the position bound for that row. The implementer is expected to map
     * it back onto the same path list.
     */
    public interface CreationActionListener {
        void onPreview(int position);

        void onShare(int position);

        void onDelete(int position);
    }

    @Override
    public int getItemCount() {
        return filePaths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CreationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCreationViewHolder(parent, viewType);
    }


}
