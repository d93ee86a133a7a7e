package com.lanravel.videocutter.listener;

/**
 * Row events of the studio list: the more button, and a change of the selection.
 */
public interface ItemMenuListener {
    /**
     * Both methods take the index of the row in the studio list.
     */
    void onMoreClick(int position);

    void onItemSelected(int position);
}
