// Small replacement of the maker's swipe-menu RecyclerView library (com.dravavik.swipe) for this project: only the members the app calls.
package com.dravavik.swipe;

/** The clicked menu item: its side ({@link SwipeRecyclerView#LEFT_DIRECTION} or RIGHT_DIRECTION) and index. */
public class SwipeMenuBridge {
    private final SwipeMenuLayout layout;
    private final int direction;
    private final int position;

    SwipeMenuBridge(SwipeMenuLayout layout, int direction, int position) {
        this.layout = layout;
        this.direction = direction;
        this.position = position;
    }

    public void closeMenu() {
        layout.close();
    }

    public int getDirection() {
        return direction;
    }

    public int getPosition() {
        return position;
    }
}
