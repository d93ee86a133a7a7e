/*
 * Lists video items with their name, size and a thumbnail, and adds a multi-select mode on top of
 * plain clicks. The adapter filters by name over a full list it keeps apart from the shown list.
 * It tracks selected items both in its own list and in each item's selected flag. A long press, or
 * a plain press once anything is selected, toggles an item and reports it to the menu listener;
 * while the selection is empty, rows show a more button instead of a check box. The add and remove
 * methods change data only, so callers must notify the RecyclerView.
 */
package com.lanravel.videocutter.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravel.videocutter.listener.ItemMenuListener;
import com.lanravel.videocutter.listener.OnItemClickListener;
import com.lanravel.videocutter.model.VideoItem;
import com.lanravel.videocutter.util.AppUtils;
import com.bumptech.glide.Glide;
import com.life.merger.videocutter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudioAdapter extends RecyclerView.Adapter<StudioAdapter.StudioViewHolder> {

    private Context context;
    /**
     * This is the list passed to the constructor itself, not a copy; filter clears and refills it,
     * so the caller's list changes too.
     */
    private List<VideoItem> items;
    /**
     * A full copy taken at construction; filter always searches this list.
     */
    private List<VideoItem> allItems;
    /**
     * Selected items in the order they were picked; its size decides whether the adapter is in
     * selection mode.
     */
    private List<VideoItem> selectedItems;

    private OnItemClickListener clickListener;
    private ItemMenuListener menuListener;


    public StudioAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
        allItems = new ArrayList<>();
        allItems.addAll(items);
        selectedItems = new ArrayList<>();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMenuListener(ItemMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public StudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_studio, parent, false);
        return new StudioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final StudioViewHolder holder, int position) {
        VideoItem item = items.get(position);
        holder.titleView.setText(item.getName());
        holder.sizeView.setText(AppUtils.formatSize(item.getSize()));
        // Any selection switches every bound row to check box mode, so the bound rows and the
        // selection count must agree.
        if (getSelectedCount() > 0) {
            holder.moreButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.selected);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        }
        // Glide loads the thumbnail straight from the item's file path.
        Glide.with(context).load(Uri.fromFile(new File(item.getPath()))).centerCrop().into(holder.thumbnailView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not captured at bind time, since rows can
                // move after binding.
                int pos = holder.getAdapterPosition();
                if (getSelectedCount() > 0) {
                    // Without a menu listener, a click in selection mode does nothing.
                    if (menuListener != null) {
                        toggleSelection(holder, pos);
                        menuListener.onItemSelected(pos);
                    }
                } else {
                    if (clickListener != null) {
                        clickListener.onItemClick(pos);
                    }
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false when there is no menu listener leaves the long press unconsumed.
                if (menuListener != null) {
                    toggleSelection(holder, holder.getAdapterPosition());
                    menuListener.onItemSelected(holder.getAdapterPosition());
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    return true;
                }
                return false;
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null)
                    menuListener.onMoreClick(holder.getAdapterPosition());
            }
        });
    }

    private void toggleSelection(StudioViewHolder holder, int pos) {
        VideoItem item = items.get(pos);
        if (item.selected) {
            // when item's checked, we want to uncheck it
            selectedItems.remove(item);
            item.selected = false;
        } else {
            item.selected = true;
            selectedItems.add(item);
        }
        holder.checkBox.setChecked(item.selected);
        // Example: a first long press with nothing selected finds the row's check box hidden, so
        // the count goes from 0 to 1 and every row is rebound to show check boxes.
        if (holder.checkBox.getVisibility() != View.VISIBLE) {
            // now we have to update everything (which is bad)
            notifyDataSetChanged();
        }
        // Unchecking the last item empties the selection, so all rows are rebound to bring back
        // the more buttons.
        if (getSelectedCount() == 0) {
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        // Flags are reset only on items in the shown list, and nothing is rebound; the caller
        // refreshes the view.
        selectedItems.clear();
        for (VideoItem item : items) {
            item.selected = false;
        }
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public List<VideoItem> getSelectedItems() {
        // Returns the internal list itself, so changes made by the caller change the adapter's
        // selection.
        return selectedItems;
    }

    public void selectItems(List<VideoItem> items) {
        // Only the selection list is replaced; the items' selected flags and the rows stay as they
        // are.
        selectedItems.clear();
        selectedItems.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void filter(String s) {
        // A lone space is ignored and leaves the list as it is, while an empty string matches
        // every name, since any string contains "". Example: "CAT" lowercases to "cat" and keeps
        // "My Cat.mp4".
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

    public void setAllItems(List<VideoItem> allItems) {
        // Replaces the full list only; the shown list changes at the next filter call.
        this.allItems.clear();
        this.allItems.addAll(allItems);
    }

    /**
     * The position is in the shown list; the item found there also leaves the full list.
     */
    public void removeItemAt(int position) {
        // List.remove(int) returns the element, which is then removed from the full list by
        // equals.
        allItems.remove(items.remove(position));
    }

    public void removeItem(VideoItem item) {
        items.remove(item);
        allItems.remove(item);
    }

    public void addItem(VideoItem item) {
        items.add(item);
        allItems.add(item);
        // Both lists are re-sorted by VideoItem's natural order, so the new item's place follows
        // that order rather than the end of the list.
        Collections.sort(items);
        Collections.sort(allItems);
    }

    public class StudioViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView sizeView;
        public ImageView thumbnailView;
        public ImageView moreButton;
        public CheckBox checkBox;

        public StudioViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            sizeView = view.findViewById(R.id.size);
            thumbnailView = view.findViewById(R.id.thumbnail);
            moreButton = view.findViewById(R.id.btn_more);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }
}
