package com.dravavik.mall.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow that can refuse to be dismissed: with setDismissable(false) a back press, an
 * outside touch or any dismiss() leaves it open, and only dismissNow() closes it.
 */
public class ControllablePopupWindow extends PopupWindow {
    private boolean dismissable = true;

    public ControllablePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    @Override
    public void dismiss() {
        if (dismissable) {
            super.dismiss();
        }
    }

    public void dismissNow() {
        super.dismiss();
    }
}
