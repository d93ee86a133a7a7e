/*
 * Shows video items as plain clickable rows with no selection mode, binding each row's name, size
 * and thumbnail through VideoViewHolder.bindWithThumbnail. It filters by name over a full copy
 * kept apart from the shown list, and its add and remove methods change both lists without
 * notifying the view.
 */
package com.lanravel.videocutter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravel.videocutter.listener.OnItemClickListener;
import com.lanravel.videocutter.model.VideoItem;
import com.life.merger.videocutter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Simple video item adapter with filtering support
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {

    private Context context;
    /**
     * The caller's list itself; filter clears and refills it in place.
     */
    private List<VideoItem> items;
    /**
     * A full copy taken at construction, which filter searches each time.
     */
    private List<VideoItem> allItems;
    private OnItemClickListener clickListener;


    public VideoAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
        allItems = new ArrayList<>();
        allItems.addAll(items);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        VideoViewHolder.bindWithThumbnail(context, holder, items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time so it matches the row's current place.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void filter(String s) {
        // A lone space is skipped and an empty string keeps every item. Example: "CLIP" becomes
        // "clip" and keeps "Clip_01.mp4".
        if (s.equals(" ")) {
            return;
        }
        items.clear();
        String q = s.toLowerCase();
        for (VideoItem item : allItems) {
            if (item.getName().toLowerCase().contains(q)) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Accepts a list of any VideoItem subtype; the shown list is updated only by the next filter
     * call.
     */
    public void setAllItems(List<? extends VideoItem> allItems) {
        this.allItems.clear();
        this.allItems.addAll(allItems);
    }

    /**
     * The position is in the shown list; the item found there also leaves the full list.
     */
    public void removeItemAt(int position) {
        // The item taken from the shown position is removed from the full list by equals.
        allItems.remove(items.remove(position));
    }

    public void removeItem(VideoItem item) {
        items.remove(item);
        allItems.remove(item);
    }

    public void addItem(VideoItem item) {
        items.add(item);
        allItems.add(item);
        // This needs VideoItem to be Comparable; both lists end up in its natural order.
        Collections.sort(items);
        Collections.sort(allItems);
    }
}
