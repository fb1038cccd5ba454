// Small replacement of MPAndroidChart 3.1.x for this project: only the members the app calls; the chart draws plain lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Range, labels, axis line and grid lines of one chart axis. */
public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private boolean drawAxisLine = true;
    private int axisLineColor = Color.GRAY;
    private boolean drawGridLines = true;
    private int gridColor = Color.GRAY;
    private boolean drawLabels = true;
    private float gridDashLength;
    private float gridDashSpace;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private float spaceMin;
    private Float axisMinimum;
    private Float axisMaximum;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** Grid lines drawn as dashes of the given length and gap (in pixels). */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashLength = lineLength;
        gridDashSpace = spaceLength;
    }

    public void disableGridDashedLine() {
        gridDashLength = gridDashSpace = 0;
    }

    /** Dash and gap lengths of the grid lines, or null for solid lines. */
    public float[] getGridDashIntervals() {
        return gridDashLength > 0 && gridDashSpace > 0 ? new float[]{gridDashLength, gridDashSpace} : null;
    }

    /** The smallest step between two labels, when enabled. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public float getLabelStep(float range, int maxLabels) {
        float step = range / Math.max(1, maxLabels);
        return granularityEnabled ? Math.max(granularity, (float) Math.ceil(step / granularity) * granularity) : step;
    }

    /** Room kept below the smallest value when the minimum is not set. */
    public void setSpaceMin(float spaceMin) {
        this.spaceMin = spaceMin;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public float getAxisMinimum(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin - spaceMin;
    }

    public float getAxisMaximum(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }
}
