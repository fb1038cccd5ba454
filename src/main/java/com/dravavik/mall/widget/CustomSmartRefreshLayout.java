package com.dravavik.mall.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.NestedScrollingChildHelper;

import com.dravavik.mall.mvvm.view.RefreshListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The refresh layout of the list screens. Leaving its window closes an open header or footer,
 * and the owner set with setDetachFromWindow is told the state it had, so that it can finish
 * that header or footer. getNSChild lets a screen send nested scrolls from this layout to its
 * parents (e.g. to collapse an app bar).
 */
public class CustomSmartRefreshLayout extends SmartRefreshLayout {
    private final NestedScrollingChildHelper nestedScrollingChildHelper = new NestedScrollingChildHelper(this);
    private RefreshListener detachListener;

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetachFromWindow(RefreshListener listener) {
        this.detachListener = listener;
    }

    public NestedScrollingChildHelper getNSChild() {
        return nestedScrollingChildHelper;
    }

    @Override
    protected void onDetachedFromWindow() {
        RefreshState state = getState();
        closeHeaderOrFooter();
        super.onDetachedFromWindow();
        if (detachListener != null) {
            detachListener.onRefresh(state);
        }
    }
}
