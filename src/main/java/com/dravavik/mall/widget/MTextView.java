package com.dravavik.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for goods names and descriptions, whose text may come as null.
 */
public class MTextView extends TextView {

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the text; null shows nothing.
     */
    public void setMText(String text) {
        setText(text == null ? "" : text);
    }
}
