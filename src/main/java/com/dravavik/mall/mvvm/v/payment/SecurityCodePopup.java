/*
 * Bottom popup where the user types a card security code before a card payment. show() dims the
 * background through the AlphaChangeListener, clears the field and raises the soft keyboard. Any
 * dismiss restores alpha 1 and hides the keyboard. Typing recolours the confirm button according
 * to whether the trimmed code has at least three characters. A valid confirm closes the popup
 * before handing the code to the SecurityCodeListener, while the back image only asks the listener
 * to cancel.
 */
package com.dravavik.mall.mvvm.v.payment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.AlphaChangeListener;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.widget.EmojiInputFilter;
import com.dravavik.mall.widget.SecurityCodeEditText;

import java.util.Objects;

class SecurityCodePopup {
  private SecurityCodeEditText securityCodeEditText;
  private ImageView backImage;
  private TextView confirmButton;
  private Context context;
  private PopupWindow popupWindow;
  private AlphaChangeListener callback;
  private SecurityCodeListener listener;

  void setListener(SecurityCodeListener listener) {
    this.listener = listener;
  }

  /**
   * onCancel comes from the back image. onConfirm receives the trimmed code, and only after the
   * popup has been dismissed.
   */
  public interface SecurityCodeListener {
    void onCancel();

    void onConfirm(String pwd);
  }

  void show(Window window) {
    if (popupWindow == null) return;
    if (callback != null) {
      callback.onAlphaChanged(0.7f);
    }
    if (securityCodeEditText != null) {
      // Clearing the field also fires the text watcher, so the confirm button drops back to its
      // invalid background before the popup appears.
      securityCodeEditText.setText("");
    }
    popupWindow.showAtLocation((View) window.getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    // Called after showAtLocation so the field is attached when the posted focus request runs.
    showKeyboard(context, securityCodeEditText);
  }

  void setCallback(AlphaChangeListener callback) {
    this.callback = callback;
  }

  void dismiss() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  SecurityCodePopup(Context context, int screenWidth, int s) {
    this.context = context;
    initPopup(screenWidth, s);
  }

  private void initPopup(int width, int height) {
    popupWindow = AppUtils.createPopupWindow(context, R.layout.layout_pay_method_input_security_code, width, height);
    popupWindow.setAnimationStyle(R.style.CameraMenuPopAnim);
    View contentView = popupWindow.getContentView();
    backImage = contentView.findViewById(R.id.backImage);
    securityCodeEditText = contentView.findViewById(R.id.securityCodeEt);
    confirmButton = contentView.findViewById(R.id.sure);
    setupListeners();
  }

  private void setupListeners() {
    // Every way of closing passes through here, including confirm and the keyboard-hidden
    // callback, so the keyboard is always hidden on close.
    popupWindow.setOnDismissListener(() -> {
      if (callback != null) {
        callback.onAlphaChanged(1f);
      }
      hideKeyboard(context, securityCodeEditText);
    });

    backImage.setOnClickListener(view -> {
      if (listener != null) {
        listener.onCancel();
      }
    });
    // When the field reports that the keyboard was hidden, the whole popup closes too.
    securityCodeEditText.setOnKeyBoardHideListener((keyCode, keyEvent) -> dismiss());
    securityCodeEditText.addTextChangedListener(new EmojiInputFilter(4, securityCodeEditText) {
      @Override
      public void afterTextChanged(Editable editable) {
        // The filter's own handling runs first, then validity is checked on the resulting text.
        super.afterTextChanged(editable);
        if (isCodeValid()) {
          confirmButton.setBackground(context.getResources().getDrawable(R.drawable.bg_sh_rectangle_red_red_ff002a_6r));
        } else {
          confirmButton.setBackground(context.getResources().getDrawable(R.drawable.bg_sh_rectangle_red_red_4dff002a_6r));
        }
      }
    });
    confirmButton.setOnClickListener(view -> {
      // Invalid codes are ignored with no message. dismiss() runs before the listener, so the
      // keyboard is already going away when onConfirm starts the payment.
      if (!isCodeValid()) return;
      dismiss();
      String pwd = Objects.requireNonNull(securityCodeEditText.getText()).toString().trim();
      if (listener != null) {
        listener.onConfirm(pwd);
      }
    });
  }

  /**
   * Trims before counting, with no upper bound: "  12 " trims to length 2 and is invalid, while
   * "123" is valid.
   */
  private boolean isCodeValid() {
    String pwd = Objects.requireNonNull(securityCodeEditText.getText()).toString().trim();
    return !TextUtils.isEmpty(pwd) && pwd.length() >= 3;
  }

  private void hideKeyboard(Context context, EditText editText) {
    InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Quietly does nothing if the input service or the field is missing.
    if (input == null || editText == null) return;
    input.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  private void showKeyboard(Context context, EditText editText) {
    if (editText == null) return;
    // Posted to the field's message queue so focus and the keyboard request run on a later UI
    // pass, after the popup window has been attached.
    securityCodeEditText.post(() -> {
      editText.setFocusable(true);
      editText.setFocusableInTouchMode(true);
      editText.requestFocus();
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(editText, 0);
    });
  }
}
