// Small replacement of the maker's swipe-menu RecyclerView library (com.dravavik.swipe) for this project: only the members the app calls.
package com.dravavik.swipe;

/** Told of a click on a swipe menu item and the adapter position of its row. */
public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
