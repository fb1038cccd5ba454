/*
 * Replaces a run of text with a padded rounded box. getSize reserves the text width plus padding
 * on both sides, and draw paints a box of that same width, then the text inset by the padding. The
 * caller's Paint is borrowed for drawing and put back afterwards.
 */
package com.dravavik.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a small rounded label: filled with the background colour, or with
 * outline set only framed in it, and the text in the text colour.
 */
public class TagSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;
    private final boolean outline;
    private final float padding;
    private final float radius;

    public TagSpan(Context context, int bgColor, int textColor) {
        this(context, bgColor, textColor, false);
    }

    public TagSpan(Context context, int bgColor, int textColor, boolean outline) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.outline = outline;
        // Padding and radius are converted from dp once. At density 2, for example, the padding is
        // 8px and the corner radius 4px.
        float density = context.getResources().getDisplayMetrics().density;
        this.padding = 4 * density;
        this.radius = 2 * density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // getSize and draw compute the same width, so the box fills exactly the space the layout
        // reserved. fm is left untouched, so line height comes from the text alone.
        return Math.round(paint.measureText(text, start, end) + 2 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float width = paint.measureText(text, start, end) + 2 * padding;
        // The box spans the font's ascent to descent around baseline y, not the line's top to
        // bottom, so it hugs the glyphs.
        RectF rect = new RectF(x, y + metrics.ascent, x + width, y + metrics.descent);
        // The Paint is shared with the rest of the text, so its colour and style are saved here
        // and restored at the end for the text after the span.
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(bgColor);
        paint.setStyle(outline ? Paint.Style.STROKE : Paint.Style.FILL);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
