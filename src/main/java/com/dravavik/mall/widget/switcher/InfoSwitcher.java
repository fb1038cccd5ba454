package com.dravavik.mall.widget.switcher;

import android.content.Context;
import android.util.AttributeSet;

import com.dravavik.mall.util.AdsViewFlipper;

/**
 * The flipping info line of the bargain screens: an AdsViewFlipper that is refilled from its
 * adapter by reset(). By default detaching it stops the flipping for good; with
 * setShouldStopAfterDetach(false) it resumes when attached again (a list header).
 */
public class InfoSwitcher extends AdsViewFlipper {
    private boolean shouldStopAfterDetach = true;

    public InfoSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldStopAfterDetach(boolean shouldStopAfterDetach) {
        this.shouldStopAfterDetach = shouldStopAfterDetach;
    }

    /**
     * Rebuilds the items from the adapter's current data and flips through them from the first.
     */
    public void reset() {
        fillFromAdapter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shouldStopAfterDetach) {
            stop();
        }
    }
}
