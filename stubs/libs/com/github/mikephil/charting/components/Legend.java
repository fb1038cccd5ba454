// Small replacement of MPAndroidChart 3.1.x for this project: only the members the app calls; the chart draws plain lines.
package com.github.mikephil.charting.components;

/** One entry per data set: a form in its colour beside its label, in one row. */
public class Legend extends ComponentBase {
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendVerticalAlignment { TOP, BOTTOM }

    public enum LegendOrientation { HORIZONTAL }

    public enum LegendDirection { LEFT_TO_RIGHT }

    public enum LegendForm { SQUARE, LINE }

    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendForm form = LegendForm.SQUARE;
    private boolean drawInside;
    private float formSize = 8f;

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    /** The plain legend always lays its entries out in one row, left to right. */
    public void setOrientation(LegendOrientation value) {
    }

    /** The plain legend always lays its entries out in one row, left to right. */
    public void setDirection(LegendDirection value) {
    }

    /** The plain legend always lays its entries out in one row. */
    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setForm(LegendForm value) {
        form = value;
    }

    public LegendForm getForm() {
        return form;
    }

    /** Whether the legend is drawn over the chart area instead of beside it. */
    public void setDrawInside(boolean value) {
        drawInside = value;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    /** Size of the form in dp. */
    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }
}
