package com.dravavik.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that reports each scroll change with whether a finger is on the view, so a
 * listener can tell a drag from a fling or a programmatic scroll.
 */
public class CustomNS extends NestedScrollView {
    private OnScrollListener onScrollListener;
    private boolean userTouching;

    public CustomNS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNSScrollChangeListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            userTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            userTouching = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrolled(this, l, t, oldl, oldt, userTouching);
        }
    }

    public interface OnScrollListener {
        void onScrolled(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY, boolean isUserScroll);
    }
}
