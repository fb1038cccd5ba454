package com.dravavik.mall.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text size until the text fits its width. The size given
 * in the layout is the largest it uses; it never goes below half of it.
 */
public class FitTextView extends TextView {
    private final float maxTextSize;
    private final Paint measurePaint = new Paint();

    public FitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(w);
    }

    private void fitText(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Before the first layout there is no width to fit yet.
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        String text = getText().toString();
        measurePaint.set(getPaint());
        float size = maxTextSize;
        measurePaint.setTextSize(size);
        while (size > maxTextSize / 2 && measurePaint.measureText(text) > available) {
            size -= 1;
            measurePaint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
