/*
 * Resizes the activity's first content child so it fits above the soft keyboard. assist registers
 * a global layout listener on that child. On each layout pass the visible window height is
 * compared with the last seen value. When it has changed, the child's layout height is set from
 * the root view height and a relayout is requested.
 */
package com.dravavik.mall.mvvm.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出或收起时调整内容视图的高度.
 */

public class KeyboardHeightHelper {
    private View contentView;
    /**
     * Zero until the first layout pass, so the first pass with any visible height resizes.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private KeyboardHeightHelper(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = getVisibleHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap larger than a quarter of the root height counts as keyboard shown. Example:
            // root 2000 and visible 1200 give a gap of 800, which is over 500, so the height
            // becomes 1200. With visible 1900 the gap is 100, so the height becomes the full 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            // The new height only takes effect after a layout pass. The stored height is then
            // updated so that the pass it triggers does not resize again.
            contentView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public static void assist(Activity activity) {
        // The instance stays referenced by the listener it registered, so the caller keeps
        // nothing.
        new KeyboardHeightHelper(activity);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
