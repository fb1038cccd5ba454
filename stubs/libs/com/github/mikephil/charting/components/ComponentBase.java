// Small replacement of MPAndroidChart 3.1.x for this project: only the members the app calls; the chart draws plain lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Visibility, text size (dp) and text colour shared by the chart parts. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mTextSize = 10f;
    protected int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
