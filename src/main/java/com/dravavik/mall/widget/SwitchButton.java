package com.dravavik.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track, red when on and grey when off, with a white knob at the
 * matching end. A tap toggles it and reports the change to the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    private static final int ON_COLOR = Color.rgb(255, 0, 42);
    private static final int OFF_COLOR = Color.rgb(221, 221, 221);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        track.set(0, 0, getWidth(), height);
        paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = height / 14;
        float knobX = isChecked() ? getWidth() - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, radius, radius - inset, paint);
    }
}
