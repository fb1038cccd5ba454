// Small replacement of the maker's swipe-menu RecyclerView library (com.dravavik.swipe) for this project: only the members the app calls.
package com.dravavik.swipe;

import java.util.ArrayList;
import java.util.List;

/** The items of one side's menu, in order. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
