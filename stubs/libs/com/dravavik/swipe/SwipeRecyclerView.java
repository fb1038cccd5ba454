// Small replacement of the maker's swipe-menu RecyclerView library (com.dravavik.swipe) for this project: only the members the app calls.
package com.dravavik.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose rows open a menu when swiped sideways: the menus come from the
 * {@link SwipeMenuCreator}, and a click on a menu item goes to the {@link OnItemMenuClickListener}
 * with the item's side and the row's adapter position. The adapter is shown through an {@link AdapterWrapper}.
 */
public class SwipeRecyclerView extends RecyclerView {
    /** Side of the left menu, opened by swiping right. */
    public static final int LEFT_DIRECTION = 1;
    /** Side of the right menu, opened by swiping left. */
    public static final int RIGHT_DIRECTION = -1;

    SwipeMenuCreator menuCreator;
    OnItemMenuClickListener menuClickListener;
    private final int touchSlop;
    private SwipeMenuLayout touched;
    private SwipeMenuLayout open;
    private boolean swiping;
    private float downX;
    private float downY;
    private int startScroll;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        menuClickListener = listener;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter == null ? null : new AdapterWrapper(adapter, this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            swiping = false;
            View child = findChildViewUnder(e.getX(), e.getY());
            touched = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            if (open != null && open != touched) {
                open.close();
                open = null;
            }
            startScroll = touched == null ? 0 : touched.getScrollX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping && touched != null
                && touched.swipeEnabled && touched.hasMenu()) {
            float dx = e.getX() - downX, dy = e.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                swiping = true;
                downX = e.getX();
                return true;
            }
        }
        return swiping || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!swiping) return super.onTouchEvent(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            touched.drag(startScroll - (int) (e.getX() - downX));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            open = touched.settle() ? touched : null;
        }
        return true;
    }
}
