package com.dravavik.mall.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh header that the list layouts place in their CustomSmartRefreshLayout.
 */
public class ClassicsHeader extends com.scwang.smartrefresh.layout.header.ClassicsHeader {

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
