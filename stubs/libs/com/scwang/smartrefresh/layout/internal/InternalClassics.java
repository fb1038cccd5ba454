// Small replacement of SmartRefreshLayout 1.1.x for this project: only the members the app calls.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** The classic header and footer: a progress image beside a line of state text, built in code. */
public abstract class InternalClassics extends LinearLayout {
    protected final TextView mTitleText;
    protected final ImageView mProgressView;

    protected InternalClassics(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMinimumHeight(size * 3);
        mProgressView = new ImageView(context);
        mProgressView.setVisibility(GONE);
        addView(mProgressView, new LayoutParams(size, size));
        mTitleText = new TextView(context);
        mTitleText.setPadding(size / 2, 0, 0, 0);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public InternalClassics setProgressDrawable(Drawable drawable) {
        mProgressView.setImageDrawable(drawable);
        return this;
    }

    /** Shows or hides the progress image, running it while shown when it can animate. */
    protected void showProgress(boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        Drawable drawable = mProgressView.getDrawable();
        if (drawable instanceof Animatable) {
            if (show) ((Animatable) drawable).start();
            else ((Animatable) drawable).stop();
        }
    }

    public abstract void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    public int onFinish(RefreshLayout layout, boolean success) {
        showProgress(false);
        return 0;
    }
}
