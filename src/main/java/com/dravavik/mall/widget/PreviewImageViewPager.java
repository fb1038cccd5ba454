package com.dravavik.mall.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the image preview screen; its pages are {@link ImagePreview} views.
 */
public class PreviewImageViewPager extends ViewPager {

    public PreviewImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
