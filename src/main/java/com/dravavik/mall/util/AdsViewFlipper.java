/*
 * A ViewFlipper that cycles its child views, by default every 4000 ms, with in and out animations
 * loaded when it is built. Children come either from a SwitcherAdapter, which makes and binds one
 * view per item, or from a ready-made list of views. Each fill replaces all current children and
 * starts flipping, and stop() halts the rotation.
 */
package com.dravavik.mall.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.dravavik.mall.R;
import com.dravavik.mall.widget.switcher.SwitcherAdapter;

import java.util.List;

public class AdsViewFlipper extends ViewFlipper {
    private SwitcherAdapter adapter;
    private Context context;

    public AdsViewFlipper(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    /**
     * Both constructors call this to set the default interval and load the two animation
     * resources.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        setFlipInterval(4000);
        setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.notice_switch_anim_in));
        setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.notice_switch_anim_out));
    }

    public void stop() {
        stopFlipping();
    }

    public SwitcherAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(SwitcherAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Changes the duration on whatever animation objects are currently set, and skips a side that
     * has none.
     */
    public void setAnimDuration(int animDuration) {
        if (getInAnimation() != null) {
            getInAnimation().setDuration(animDuration);
        }
        if (getOutAnimation() != null) {
            getOutAnimation().setDuration(animDuration);
        }
    }

    public void setInterval(int interval) {
        setFlipInterval(interval);
    }

    public AdsViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Returns and keeps the current children when there is no adapter or it has zero items.
     * Otherwise it makes and binds one view for each index and skips null views, so three items
     * with one null view give two children.
     */
    public void fillFromAdapter() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.makeView();
            if (view != null) {
                adapter.bindView(view, adapter.getItem(i));
                addView(view);
            }
        }
        startFlipping();
    }

    /**
     * Follows the same rules as fillFromAdapter: a null or empty list changes nothing, and null
     * entries are skipped.
     */
    public void setViews(List<View> viewList) {
        if (viewList == null || viewList.size() == 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            if (view != null) {
                addView(view);
            }
        }
        startFlipping();
    }
}
