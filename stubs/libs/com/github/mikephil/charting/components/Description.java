// Small replacement of MPAndroidChart 3.1.x for this project: only the members the app calls; the chart draws plain lines.
package com.github.mikephil.charting.components;

/** Text drawn in the chart's bottom-right corner. */
public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
