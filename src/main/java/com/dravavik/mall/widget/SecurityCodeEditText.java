/*
 * Watches keys before the input method sees them. It forwards the release of the back key to an
 * optional listener, then lets EditText handle the key as usual.
 */
package com.dravavik.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The security-code field. A back key while the keyboard is up (which hides the keyboard) is
 * reported to the listener.
 */
public class SecurityCodeEditText extends EditText {
    private OnKeyBoardHideListener onKeyBoardHideListener;

    public SecurityCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        this.onKeyBoardHideListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is forwarded, so one back press reports once rather than for both its
        // down and up events. With no listener set, the key simply passes through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onKeyBoardHideListener != null) {
            onKeyBoardHideListener.onKeyBoardHide(keyCode, event);
        }
        // The key is never consumed here, so the back key still goes on to hide the keyboard as
        // normal.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnKeyBoardHideListener {
        void onKeyBoardHide(int keyCode, KeyEvent event);
    }
}
