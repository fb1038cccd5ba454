// Small replacement of the maker's swipe-menu RecyclerView library (com.dravavik.swipe) for this project: only the members the app calls.
package com.dravavik.swipe;

/** Fills the menus behind the rows of one view type: the left menu opens on a swipe right, the right menu on a swipe left. */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
