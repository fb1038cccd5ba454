// Small replacement of the maker's swipe-menu RecyclerView library (com.dravavik.swipe) for this project: only the members the app calls.
package com.dravavik.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One button of a swipe menu: its text, colours and size in pixels (or a LayoutParams constant). */
public class SwipeMenuItem {
    private final Context context;
    private int backgroundColor;
    private String text;
    private int textColor;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    TextView createView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(backgroundColor);
        view.setText(text);
        view.setTextColor(textColor);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return view;
    }
}
