// Small replacement of the maker's swipe-menu RecyclerView library (com.dravavik.swipe) for this project: only the members the app calls.
package com.dravavik.swipe;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A row holding the item view, with the left menu laid out just past its left edge and the right
 * menu just past its right edge; scrolling the row sideways brings a menu into view.
 */
class SwipeMenuLayout extends FrameLayout {
    final LinearLayout leftMenu;
    final LinearLayout rightMenu;
    boolean swipeEnabled = true;

    SwipeMenuLayout(Context context) {
        super(context);
        leftMenu = new LinearLayout(context);
        rightMenu = new LinearLayout(context);
        addView(leftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(rightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left, height = bottom - top;
        leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, height);
        rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), height);
    }

    boolean hasMenu() {
        return leftMenu.getChildCount() > 0 || rightMenu.getChildCount() > 0;
    }

    /** Scrolls the row by the finger's offset, within the widths of the two menus. */
    void drag(int scrollX) {
        scrollTo(Math.max(-leftMenu.getWidth(), Math.min(rightMenu.getWidth(), scrollX)), 0);
    }

    /** Opens the menu shown more than halfway, else closes. Returns whether a menu is open. */
    boolean settle() {
        View menu = getScrollX() > 0 ? rightMenu : leftMenu;
        if (Math.abs(getScrollX()) * 2 > menu.getWidth() && menu.getWidth() > 0) {
            scrollTo(menu == rightMenu ? menu.getWidth() : -menu.getWidth(), 0);
            return true;
        }
        close();
        return false;
    }

    void close() {
        scrollTo(0, 0);
    }
}
