// Small replacement of the maker's swipe-menu RecyclerView library (com.dravavik.swipe) for this project: only the members the app calls.
package com.dravavik.swipe;

/** A list item that says whether its row may be swiped open. */
public interface SwipeItem {
    boolean canSwipe();
}
