/*
 * Draws a progress ring: a light grey full circle as the track, with a red arc over it that starts
 * at the top and sweeps clockwise by progress times 360 degrees. setProgress changes the share at
 * once and redraws. setValueWithTotal animates from the current share to value / total, with a
 * ValueAnimator that passes each frame's value to setProgress.
 */
package com.dravavik.mall.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 1.
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private ValueAnimator animator;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 6 dp, turned into pixels with the screen density.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the given share at once; values outside 0..1 are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /**
     * Fills the ring to value / total (at most full), moving there over the given seconds.
     */
    public void setValueWithTotal(int value, int total, int seconds) {
        // A total of zero or less gives 0 rather than dividing by it; for example, 3 of 4 gives
        // 0.75.
        float target = total <= 0 ? 0f : (float) value / total;
        // Cancels the running animation so that two animators do not both set progress.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, Math.max(0f, Math.min(1f, target)));
        // Negative seconds count as 0, so the animation has no duration.
        animator.setDuration(Math.max(0, seconds) * 1000L);
        animator.addUpdateListener(a -> setProgress((float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke width so the stroke stays inside the padded area and
        // is not clipped.
        float half = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setColor(Color.rgb(238, 238, 238));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(255, 0, 42));
        // -90 degrees is the top; a progress of 0.25 sweeps 90 degrees, to the right side.
        canvas.drawArc(oval, -90, 360 * progress, false, paint);
    }
}
