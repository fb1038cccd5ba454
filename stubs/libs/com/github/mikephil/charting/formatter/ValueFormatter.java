// Small replacement of MPAndroidChart 3.1.x for this project: only the members the app calls; the chart draws plain lines.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns an axis value into its label; by default the number itself. */
public abstract class ValueFormatter {
    public String getAxisLabel(float value, AxisBase axis) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
