/*
 * Bottom-anchored popup that reports payment progress: a spinner with a "paying" tip, which is
 * swapped for a paid icon and tip on success. The owner builds it with a width and a height and
 * registers an AlphaChangeListener. It then calls show() and one of the two state methods. The
 * listener receives 0.7 when the popup is shown and 1 when it is dismissed, so the caller can dim
 * and restore its background.
 */
package com.dravavik.mall.mvvm.v.payment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.AlphaChangeListener;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.widget.ControllablePopupWindow;

class PayStatePopup {
  private ControllablePopupWindow popupWindow;
  private ProgressBar progressBar;
  private ImageView hasPayIcon;
  private TextView tipView;
  private Context context;
  private AlphaChangeListener callback;

  boolean isShowing() {
    return popupWindow != null && popupWindow.isShowing();
  }

  /**
   * Only toggles views and text, so the popup should already be shown, as the payment screen does
   * before submitting.
   */
  void showPaySuccessState() {
    progressBar.setVisibility(View.GONE);
    hasPayIcon.setVisibility(View.VISIBLE);
    tipView.setText(context.getResources().getString(R.string.payMethod_hasPay));
  }

  void showPayingState() {
    progressBar.setVisibility(View.VISIBLE);
    hasPayIcon.setVisibility(View.GONE);
    tipView.setText(context.getResources().getString(R.string.paymethod_paying));
  }

  /**
   * Does nothing if no window was created. The dim request goes out before the popup is anchored
   * at the bottom of the activity's content view with no offset.
   */
  void show(Window window) {
    if (popupWindow == null) return;
    if (callback != null) {
      callback.onAlphaChanged(0.7f);
    }
    popupWindow.showAtLocation((View) window.getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
  }

  void setCallback(AlphaChangeListener callback) {
    this.callback = callback;
  }

  void dismiss() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismissNow();
    }
  }

  PayStatePopup(Context context, int screenWidth, int s) {
    this.context = context;
    initPopup(screenWidth, s);
  }

  private void initPopup(int width, int height) {
    popupWindow = AppUtils.createCustomPopupWindow(context, R.layout.layout_pay_method_state, width, height);
    popupWindow.setAnimationStyle(R.style.CameraMenuPopAnim);
    popupWindow.setDismissable(false);
    popupWindow.setTouchable(true);
    popupWindow.update();
    View contentView = popupWindow.getContentView();
    progressBar = contentView.findViewById(R.id.progressBar);
    hasPayIcon = contentView.findViewById(R.id.hasPay);
    tipView = contentView.findViewById(R.id.tip);
    setupListeners();
  }

  private void setupListeners() {
    // Reads callback when the dismiss happens, so a callback set after construction still gets the
    // restore to 1.
    popupWindow.setOnDismissListener(() -> {
      if (callback != null) {
        callback.onAlphaChanged(1f);
      }
    });
  }
}
