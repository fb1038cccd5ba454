/*
 * Collects a credit card's number, expiry month/year and email, and for type "2" also a security
 * code. It shows an amount and a prompt text fetched through PaymentViewModel. Confirm checks
 * login, validates in submitCard and passes the fields to CustViewModel.loadToken; the codeResult
 * observer then finishes the screen, for type "2" returning the password and the id received as
 * the result. Back and toolbar-home go through hasUnsavedChanges and may ask before leaving.
 * initData writes to confirmButton and timeText, which are only assigned in initListener, so
 * initListener must run before initData.
 */
package com.dravavik.mall.mvvm.v.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.model3.CardPayment;
import com.dravavik.mall.mvvm.v.personal.login.LoginActivity;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.mvvm.vm.PaymentViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.DateUtils;
import com.dravavik.mall.util.EditTextUtils;
import com.dravavik.mall.widget.dateselect.TimePickerView;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EditCreditCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView timeText;

    /**
     * Card passed in as the "payMethod" extra; null means a new card is being entered, non-null
     * pre-fills the form and supplies cardId.
     */
    private CardPayment payMethod;
    private ImageView iconView;

    private CustViewModel custViewModel;

    private EditText emailEdit, cardNumberEdit, passwordEdit;
    private TextView promptText;

    private TextView confirmButton;

    private String money;

    /**
     * Stays null for a new card; only initData sets it, from payMethod.
     */
    private String cardId;

    /**
     * Value of the "type" extra; "2" enables the security code, amount, prompt and the returned
     * result, any other value or null hides them.
     */
    private String payType;

    private PaymentViewModel paymentViewModel;

    private TimePickerView timePicker;

    private ConstraintLayout promptLayout;

    private InputMethodManager inputMethodManager;

    public static boolean isEmail(String email) throws PatternSyntaxException {
        String regex = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * 判断界面是否有用户未保存的内容
     * @return boolean值，是否有用户未保存的内容
     */
    private boolean hasUnsavedChanges() {
        // 获取各个输入框的值
        String cardNumber = cardNumberEdit.getText().toString();
        String expirationDate = timeText.getText().toString();
        String securityCode = passwordEdit.getText().toString();
        // Spaces inserted by the card-number formatter are stripped so the number can be compared
        // with the stored, unformatted one.
        String tempCardNum = cardNumber.replaceAll("\\s*", "");
        // 判断是否有未保存的内容
        if (payMethod == null) {
            // For a new card, any non-empty field counts as unsaved; the security code only counts
            // when it is visible, i.e. for type "2".
            if ("2".equals(payType)) {
                return !TextUtils.isEmpty(cardNumber) || !TextUtils.isEmpty(expirationDate) || !TextUtils.isEmpty(securityCode);
            }else {
                return !TextUtils.isEmpty(cardNumber) || !TextUtils.isEmpty(expirationDate);
            }
        } else {
            // For an existing card, only expiry (rebuilt in the same "month/year" form initData
            // writes) and digits are compared, so editing just the email reports no changes.
            return !expirationDate.equals(payMethod.getExpireMonth() + "/" + payMethod.getExpireYear()) || !tempCardNum.equals(payMethod.getCardNumber());
        }
    }

    /**
     * 提交所填写的银行卡信息
     */
    private void submitCard() {
        String cardNumber = cardNumberEdit.getText().toString().trim();
        String cardholderTime = timeText.getText().toString().trim();
        String securityCode = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cardNumber)) {
            AppUtils.showToast(R.string.cardnumber_can_not_empty);
            return;
        }
        // Length is checked on digits only, so "1234 5678 9012 34" (14 digits) is rejected even
        // though the text is 17 characters long.
        cardNumber = cardNumber.replaceAll("\\s*", "");
        if (cardNumber.length() < 15){
            AppUtils.showToast(R.string.please_enter_correct_credit_card_number);
            return;
        }
        if (TextUtils.isEmpty(cardholderTime)) {
            AppUtils.showToast(R.string.cardholder_time_can_not_empty);
            return;
        }
        // The security code is validated only for type "2" and is not sent to loadToken; it leaves
        // the screen through the result intent built in initEvent.
        if ("2".equals(payType)) {
            if (TextUtils.isEmpty(securityCode)) {
                AppUtils.showToast(R.string.security_code_can_not_empty);
                return;
            }
            if (securityCode.length() < 3) {
                AppUtils.showToast(R.string.security_code_can_not_less_than_three);
                return;
            }
        }
        showProgressDialog(tag);
        // cardId is null for a new card; the outcome arrives asynchronously through
        // custViewModel.codeResult.
        custViewModel.loadToken(tag, emailEdit.getText().toString().trim(), cardNumber, cardholderTime, cardId);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_credit_card);

        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String orderId = bundle.getString("orderId");

            money = bundle.getString("money");
            // bundle.get plus a cast: an extra of another type would throw ClassCastException
            // here.
            payMethod = (CardPayment) bundle.get("payMethod");

            payType = bundle.getString("type");
        }

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.credit_card);

        // Type "2" only changes the button's label; the click handling is the same.
        if ("2".equals(payType)) {
            confirmButton.setText(R.string.confirm);
        }else {
            confirmButton.setText(R.string.sure);
        }

        if (payMethod != null) {
            // Same "month/year" format that hasUnsavedChanges compares against, so an untouched
            // form reports no changes.
            timeText.setText(payMethod.getExpireMonth() + "/" + payMethod.getExpireYear());
            cardNumberEdit.setText(payMethod.getCardNumber());
            emailEdit.setText(payMethod.getEmail());
            cardId = payMethod.getId();
        }


    }

    @Override
    protected void initListener() {
        emailEdit = findViewById(R.id.email);
        cardNumberEdit = findViewById(R.id.cardNumber);
        timeText = findViewById(R.id.time);
        passwordEdit = findViewById(R.id.password);
        TextView moneyEdit = findViewById(R.id.money);
        promptText = findViewById(R.id.prompt);
        confirmButton = findViewById(R.id.confirm);
        TextView moneyTip = findViewById(R.id.moneyTip);
        iconView = findViewById(R.id.icon);
        promptLayout = findViewById(R.id.clprompt);

        // Long-press is disabled on the three inputs.
        emailEdit.setLongClickable(false);
        cardNumberEdit.setLongClickable(false);
        passwordEdit.setLongClickable(false);

        EditTextUtils.setMaxLength(emailEdit, 50);
        JsonObject sensorsData = new JsonObject();
        sensorsData.addProperty("targetClass", tag);
        // For type "2" this logs the payment window event and requests the prompt text, which
        // arrives in paymentViewModel.code.
        if ("2".equals(payType)) {
            EventTracker.getInstance().logPayCreditCardWin(sensorsData.toString());
            moneyTip.setVisibility(View.VISIBLE);
            moneyEdit.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.VISIBLE);
            promptLayout.setVisibility(View.VISIBLE);
            paymentViewModel.requestCode(tag);
        } else {
            // INVISIBLE keeps the space of the amount and password rows, while GONE collapses the
            // prompt block.
            moneyTip.setVisibility(View.INVISIBLE);
            moneyEdit.setVisibility(View.INVISIBLE);
            passwordEdit.setVisibility(View.INVISIBLE);
            promptLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(money)) {
            moneyEdit.setText(AppUtils.buildPriceSpan(false, true, false, money));
        }
    }

    @Override
    protected void initEvent() {
        confirmButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        iconView.setOnClickListener(this);
        // Attached once here; the watcher keeps its own state, so adding it again would format
        // each edit twice.
        addCardNumberFormatter(cardNumberEdit);


        custViewModel.codeResult.observe(this, resultObj -> {
            showMessageDialog(tag);
            // A null value with a non-null result is treated as failure and its error message is
            // shown.
            if (resultObj != null) {
                if (resultObj.getValue() != null) {

                    String paymentId = resultObj.getValue();
                    // The result is set before finish so the calling screen receives it; for other
                    // types the screen closes without a result.
                    showProgressDialog(tag);
                    if ("2".equals(payType)) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("password", passwordEdit.getText().toString().trim());
                        bundle.putString("cardId", paymentId);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                    }

                    finish();
                } else {
                    AppUtils.showToast(resultObj.getError().getMessage());
                }
            }
        });

        // Fills the prompt requested in initListener; null results are ignored, so the prompt
        // keeps its previous text.
        paymentViewModel.code.observe(this, resultObj -> {
            if (resultObj != null && resultObj.getValue() != null) {
                promptText.setText(resultObj.getValue());
            }
        });

        // Year-month picker starting at today; setCyclic(false) stops its wheels from wrapping
        // around.
        timePicker = new TimePickerView(this, TimePickerView.TimePickerType.YEAR_MONTH);
        timePicker.setTime(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        timePicker.setOnDismissListener(async -> {
        });
        timePicker.setOnTimeSelectListener(date -> {
            if (timeText != null) {
                try {
                    // If formatting fails the field is cleared, so submitCard reports the expiry
                    // as empty instead of sending bad text.
                    timeText.setText(DateUtils.monthYearFormat.format(date));
                } catch (Exception e) {
                    e.printStackTrace();
                    timeText.setText("");
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges()){
            showUnsavedExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Users who need to log in are sent to LoginActivity without validating; this
                // screen stays open underneath.
                if (AppApplication.getInstance().isLoginRequired()){
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    submitCard();
                }

                break;
            case R.id.time:
                // The keyboard is closed before the picker opens so it does not cover the wheels.
                if (toggleSoftInput(timeText)) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                if (!timePicker.isShowing()) {
                    timePicker.show();
                }
                break;
            case R.id.icon:
                // Hides the prompt until the screen is opened again; nothing shows it back.
                promptLayout.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; only this field is cleared.
        cardNumberEdit = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Toolbar home follows the same unsaved-changes rule as the back key but calls finish
            // directly.
            if (hasUnsavedChanges()){
                showUnsavedExitDialog();
            } else {
                finish();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 未保存退出确认弹窗
     */
    public void showUnsavedExitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        // Not cancelable, so only the two buttons close it; "yes" also finishes the activity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_order_cancel, null);
        TextView title = dialogView.findViewById(R.id.title);
        TextView desc = dialogView.findViewById(R.id.desc);
        TextView tvClose = dialogView.findViewById(R.id.left);
        TextView tvOk = dialogView.findViewById(R.id.right);
        title.setText(getString(R.string.tip));
        desc.setText(getString(R.string.information_not_saved_determine_exit));


        tvClose.setText(R.string.no);
        tvOk.setText(R.string.yes);
        tvClose.setOnClickListener(view -> {
            dialog.dismiss();
        });
        tvOk.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        // The custom view and size are applied after show(), because the window's content is
        // replaced only once the dialog exists.
        dialog.show();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(dialogView);
        DisplayMetrics d = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(d);// 获取屏幕尺寸
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // With a screenWidth of 1080 px this gives 1080 × 0.72 = 777.6, truncated to 777 px.
        p.width = (int) (screenWidth * 0.72);    //宽度为屏幕宽度的0.72
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;    //  高度设置为wrap_content
        window.setAttributes(p);     //设置生效
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Returns true only if the hide call reports the keyboard was actually hidden; it is then
     * shown again for this view, and onClick hides it for the clicked view's window.
     */
    public boolean toggleSoftInput(View view) {
        if (inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)) {
            inputMethodManager.showSoftInput(view, 0);

            return true;
        } else {
            return false;
        }
    }

    /**
     * 银行卡号格式化4位空格
     * @param editText 需要格式化的卡号输入栏
     */
    protected void addCardNumberFormatter(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            // State shared across the three callbacks of one edit, so this watcher must belong to
            // a single EditText.
            int beforeTextLength = 0;
            int onTextLength = 0;
            // Set when an edit needs reformatting; it also stops the recursive callbacks caused by
            // setText inside afterTextChanged from reformatting again.
            boolean isChanged = false;
            int location = 0;
            private char[] tempChar;
            private StringBuffer buffer =
                    new StringBuffer();
            int konggeNumberB = 0;
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                // Counts the spaces before the edit so the cursor can later be moved past any
                // newly inserted ones.
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Skips texts of at most 3 characters and length-neutral changes; when isChanged
                // is already true (the recursive setText pass) it clears the flag and stops.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = editText.getSelectionEnd();
                    int index = 0;
                    // All spaces are removed first, so the layout is rebuilt from the digits and
                    // never depends on where the user deleted or pasted.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        }
                        else {
                            index++;
                        }
                    }
                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Indices are checked in the growing buffer, which yields groups of four:
                        // "12345" becomes "1234 5", and 19 digits become "1234 5678 9012 3456
                        // 789".
                        if ((index == 4 || index == 9 || index == 14 || index == 19)) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }
                    // Typing the fifth digit: before "1234" has 0 spaces, now 1, so a cursor at 5
                    // moves to 6, after the digit. Deleting never moves the cursor back.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamped because deletions that remove spaces can leave the saved position
                    // past the new end.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    // Calling setText here re-enters this watcher; the still-true isChanged makes
                    // the nested onTextChanged return at once.
                    editText.setText(str);
                    Editable etable = editText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }

}
