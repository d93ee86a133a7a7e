/*
 * A callback carrying the adapter position of a tapped row.
 */
package com.lanravel.videocutter.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
