package com.lanravel.videocutter.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravel.videocutter.model.VideoItem;
import com.lanravel.videocutter.util.AppUtils;
import com.bumptech.glide.Glide;
import com.life.merger.videocutter.R;

import java.io.File;

/**
 * Video item view holder, returned by the video adapter.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView sizeView;
    public ImageView thumbnailView;
    public CheckBox checkBox;

    public VideoViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.title);
        sizeView = view.findViewById(R.id.size);
        thumbnailView = view.findViewById(R.id.thumbnail);
        checkBox = view.findViewById(R.id.checkbox);
    }

    /**
     * Bind common data with a layout that includes thumbnail for itself
     * @param context context to render thumbnail
     * @param holder itemHolder
     * @param item model
     */
    public static void bindWithThumbnail(Context context, VideoViewHolder holder, VideoItem item) {
        holder.titleView.setText(item.getName());
        holder.sizeView.setText(AppUtils.formatSize(item.getSize()));
        Glide.with(context).load(Uri.fromFile(new File
                (item.getPath()))).centerCrop().into(holder.thumbnailView);
    }

    /**
     * bind data with a layout that doesn't include thumbnail for itself
     * @param holder itemHolder
     * @param item model
     */
    public static void bindText(VideoViewHolder holder, VideoItem item) {
        holder.titleView.setText(item.getName());
        holder.sizeView.setText(AppUtils.formatSize(item.getSize()));
    }
}
