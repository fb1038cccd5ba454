// Small replacement of MPAndroidChart 3.1.x for this project: only the members the app calls; the chart draws plain lines.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

/** What the line chart reads from a data set to draw it. */
public interface ILineDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawFilledEnabled();

    int getFillColor();

    Drawable getFillDrawable();

    float getValueTextSize();
}
