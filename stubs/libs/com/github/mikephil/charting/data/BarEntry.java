// Small replacement of MPAndroidChart 3.1.x for this project: only the members the app calls; the chart draws plain lines.
package com.github.mikephil.charting.data;

/** A point of a bar data set; a line chart draws it as any other point. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
