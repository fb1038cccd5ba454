package com.dravavik.mall.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The loading spinner of the refresh header, the footer and the progress dialog: twelve spokes
 * that fade around the circle and turn one step per frame while started.
 */
public class SpinnerDrawable extends Drawable implements Animatable, Runnable {
    private static final int SPOKES = 12;
    private static final long FRAME_MILLIS = 80;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size = Math.round(20 * Resources.getSystem().getDisplayMetrics().density);
    private int color = 0xFF999999;
    private int step;
    private boolean running;

    public SpinnerDrawable() {
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the spokes' colour as 0xRRGGBB (the alpha byte is ignored; e.g. 0xFFFFFF gives white
     * spokes for a dark background) and returns this drawable.
     */
    public SpinnerDrawable setDrawableLevel(int rgb) {
        color = 0xFF000000 | rgb;
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        paint.setStrokeWidth(radius / 5);
        for (int i = 0; i < SPOKES; i++) {
            // The spoke at the current step is opaque; those behind it fade out.
            int age = (step - i + SPOKES) % SPOKES;
            paint.setColor(color);
            paint.setAlpha(255 - age * 200 / SPOKES);
            double angle = 2 * Math.PI * i / SPOKES;
            float sin = (float) Math.sin(angle);
            float cos = (float) -Math.cos(angle);
            canvas.drawLine(cx + sin * radius / 2, cy + cos * radius / 2,
                    cx + sin * (radius - radius / 10), cy + cos * (radius - radius / 10), paint);
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        step = (step + 1) % SPOKES;
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
