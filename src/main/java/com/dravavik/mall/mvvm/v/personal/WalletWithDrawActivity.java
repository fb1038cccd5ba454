/*
 * Lets the user withdraw wallet money to a bank account. initData requests the wallet profile, and
 * its observer works out the withdrawable amount (balance minus frozen income) and shows the limit
 * tip and frozen notice. It then requests the saved bank account, whose observer prefills the
 * three bank fields. Watchers on the amount and bank fields limit what can be typed and recolour
 * the withdraw button through isFormValid after each edit, and the amount watcher clamps the
 * amount to the withdrawable value. Withdraw opens a confirmation dialog whose confirm button
 * calls loadCode, and the tokenResult observer then opens WalletWithdrawSuccessActivity and
 * finishes this screen, or toasts the error.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.BankAccount;
import com.dravavik.mall.bean.massage.WalletSummary;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.widget.EmojiInputFilter;

import java.math.BigDecimal;

public class WalletWithDrawActivity extends BaseActivity implements View.OnClickListener {
    private TextView topTipView;
    private EditText moneyInput;
    private ConstraintLayout cannotWithdrawLayout;
    private TextView currencyView;
    private TextView unWithdrawMoneyView;
    private TextView seeWhy;
    private EditText userNameInput;
    private EditText bankNameInput;
    private EditText bankCodeInput;
    private TextView withDrawButton;
    private TextView withDrawAllView;

    private CustViewModel viewModel;
    /**
     * Raw server strings for total balance and frozen income, kept as text so withdraw-all can
     * copy balanceText into the field unchanged.
     */
    private String balanceText = "0.00";
    private String frozenText = "0.00";
    /**
     * Upper bound the amount watcher clamps to; withdrawableText is the same value as text, and it
     * is what gets written into the field on a clamp.
     */
    private float withdrawableAmount = 0.00f;
    private String withdrawableText = "0.00";

    /**
     * Kept in fields so onDestroy can detach them.
     */
    private TextWatcher moneyWatcher;
    private TextWatcher bankNameWatcher;
    private TextWatcher userNameWatcher;

    @Override
    protected void initView() {
        viewModel = ViewModelProviders.of(this).get(CustViewModel.class);
        setContentView(R.layout.activity_wallet_withdraw);
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.withdraw_title);
        // Needs currencyView already bound by initListener; an empty string is shown when no
        // symbol was stored.
        currencyView.setText((String) SpUtils.get(AppConstants.currencySymbolKey, ""));
        // The same tag is passed to showMessageDialog in the accountInfoResult observer, which
        // runs after both the profile and the account requests.
        showLoading(tag + "getWalletBalance", false);
        viewModel.loadProfile(tag + "getWalletBalance");
    }

    @Override
    protected void initListener() {
        topTipView = findViewById(R.id.topTip);
        currencyView = findViewById(R.id.currency);
        moneyInput = findViewById(R.id.moneyNum);
        // Amount rules: at most one dot, never as the first character, at most two decimals, and
        // no leading zero; 12 is passed to EmojiInputFilter along with the field.
        moneyWatcher = new EmojiInputFilter(12, moneyInput) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source means a deletion, and returning it unchanged lets the delete go
                // through.
                if (start >= end) {
                    return source;
                }
                String destString = dest.toString();
                int index = destString.indexOf(".");
                if (TextUtils.isEmpty(source.toString())) {
                    return dest.subSequence(dstart, dend); // 对删除的判断不然无法删除
                }
                String sourceString = source.toString();
                CharSequence string = source;
                // A multi-character insert such as a paste that does not replace the whole text
                // loses its dots and leading zeros, so pasting 0.5 into 12 inserts 5.
                if (source.length() > 1 && dend - dstart != dest.length()) {
                    // 输入了不只一个字符时
                    String noDot = source.toString().replaceAll("\\.", "");
                    string = noDot.replaceAll("^(0+)", "");
                }
                // A second dot outside the replaced range is refused by returning the replaced
                // text itself, which leaves the field as it was.
                if (index >= 0 && TextUtils.equals(sourceString, ".") && (index < dstart || index >= dend)) {
                    return dest.subSequence(dstart, dend);
                }
                // With no dot yet, a dot is accepted only after at least one digit. When the field
                // holds a lone 0, the zero is replaced on the field itself, so typing 5 after 0
                // gives 5 rather than 05.
                if (index < 0) {
                    // 不包含小数点
                    if (TextUtils.equals(sourceString, ".")) {
                        // 如果输入的是小数点的处理
                        return TextUtils.isEmpty(dest) || dstart <= 0 ? dest.subSequence(dstart, dend) : ".";
                    } else if (!dest.toString().equals("0")) {
                        // 如果原来不是0，则正常处理
                        return TextUtils.isEmpty(string) ? dest.subSequence(dstart, dend) : string;
                    } else {
                        // 如果原来是0，为匹配到为零的值被清空了
                        moneyInput.setText(string);
                        moneyInput.setSelection(string.length());
                    }
                } else if (index >= 1 && index < dend) {
                    // 包含小数点时，可输入的小数位为两位
                    int afterInput;
                    // afterInput counts the digits left after the dot once the replaced range is
                    // removed; dest 12.3 with the cursor at the end (dstart = dend = 4, index 2)
                    // gives 4 - 0 - 2 - 1 = 1.
                    if (index < dstart) {
                        // 删除之后的长度计算
                        afterInput = dest.length() - (dend - dstart) - index - 1;
                    } else {
                        afterInput = dest.length() - dend;
                    }
                    // With two decimals already present the insert is refused, so typing 5 into
                    // 12.34 changes nothing.
                    if (afterInput >= 2) {
                        return dest.subSequence(dstart, dend);
                    } else if (TextUtils.isEmpty(sourceString)) { // 对删除的判断
                        return dest.subSequence(dstart, dend);
                    }
                    if (!TextUtils.equals(sourceString, ".") && index < dstart) {
                        // Cuts the insert to the decimal slots left; with afterInput 1 only the
                        // first character survives, so pasting 45 after 12.3 yields 12.34.
                        if (string.length() < 2 - afterInput) {
                            return string;
                        }
                        return string.subSequence(0, 2 - afterInput);
                    }
                }
                // Other cases, such as digits inserted before the dot, go to the EmojiInputFilter
                // rule with the possibly cleaned string.
                return super.filter(string, start, end, dest, dstart, dend);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Leading and trailing dots are stripped before parsing, so 12. parses as 12; text
                // that still fails to parse leaves -1 and is never clamped.
                String moneyStr = s.toString().replaceAll("^(\\.+)", "").replaceAll("\\.*$", "");
                float moneyNum = -1.0f;
                try {
                    moneyNum = Float.parseFloat(moneyStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (moneyNum > withdrawableAmount) {
                    // Detaching the watcher around setText stops the replacement from re-entering
                    // this method; with withdrawable 80.3, typing 100 turns the field into 80.3.
                    moneyInput.removeTextChangedListener(this);
                    moneyInput.setText(withdrawableText);
                    moneyInput.setSelection(withdrawableText.length());
                    moneyInput.addTextChangedListener(this);
                }
                refreshWithdrawButton();
            }
        };
        moneyInput.addTextChangedListener(moneyWatcher);
        cannotWithdrawLayout = findViewById(R.id.cannotWithdrawCl);
        unWithdrawMoneyView = findViewById(R.id.unWithdrawMoneyNum);
        seeWhy = findViewById(R.id.seeWhy);
        withDrawAllView = findViewById(R.id.withDrawAll);
        bankNameInput = findViewById(R.id.bankName);
        // The bank name, account and holder name watchers only keep the button colour in step with
        // the form.
        bankNameWatcher = new EmojiInputFilter(30, bankNameInput) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshWithdrawButton();
            }
        };
        bankNameInput.addTextChangedListener(bankNameWatcher);
        bankCodeInput = findViewById(R.id.bankCode);
        bankCodeInput.addTextChangedListener(new EmojiInputFilter(30, bankCodeInput) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshWithdrawButton();
            }
        });
        userNameInput = findViewById(R.id.userName);
        userNameWatcher = new EmojiInputFilter(30, userNameInput) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshWithdrawButton();
            }
        };
        userNameInput.addTextChangedListener(userNameWatcher);
        withDrawButton = findViewById(R.id.withDraw);
    }

    @Override
    protected void initEvent() {
        // The profile result chains the bank account request, then derives the withdrawable amount
        // and the two notices from the wallet summary.
        viewModel.profileResult.observe(this, result -> {
            // Requested before the null check, so the bank fields are still loaded when the
            // profile comes back empty.
            viewModel.loadAccountInfo(tag + "getWithdrawBank");
            if (result != null && result.getValue() != null) {
                WalletSummary summary = result.getValue();
                balanceText = summary.getWallet();
                frozenText = summary.getLockIncome();
                float limitNum = 0.00f;
                String topTip = summary.getLimit();
                try {
                    limitNum = Float.parseFloat(topTip);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                CharSequence topTipSpannable = AppUtils.formatHighlightedString(R.string.withdraw_topTip, AppUtils.buildPriceSpan(true, false, topTip));
                // The tip shows only when the limit parses to a value above zero; an unparsable
                // limit stays 0 and hides it.
                if (!(limitNum <= 0.00f) && !TextUtils.isEmpty(topTipSpannable)) {
                    topTipView.setVisibility(View.VISIBLE);
                    topTipView.setText(topTipSpannable);
                } else {
                    topTipView.setVisibility(View.GONE);
                }

                float balance = 0.00f;
                float frozen = 0.00f;
                try {
                    balance = Float.parseFloat(balanceText);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    frozen = Float.parseFloat(frozenText);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Subtracting BigDecimals built from each float's decimal string keeps the result
                // decimal: balance 100.5 and frozen 20.2 give exactly 80.3.
                BigDecimal withdrawable = new BigDecimal(Float.toString(balance)).subtract(new BigDecimal(Float.toString(frozen)));
                withdrawableAmount = withdrawable.floatValue();
                withdrawableText = withdrawable.toPlainString();
                // A positive frozen amount shows the cannot-withdraw notice, with that amount
                // formatted as a price.
                if (frozen <= 0.00f) {
                    cannotWithdrawLayout.setVisibility(View.GONE);
                } else {
                    cannotWithdrawLayout.setVisibility(View.VISIBLE);
                    unWithdrawMoneyView.setText(String.format(getResources().getString(R.string.withdraw_cannotWithdraw), AppUtils.buildPriceSpan(false, false, true, false, frozenText, false)));
                }
            }
        });
        // The account result goes with the loading begun in initData and prefills the bank fields,
        // moving each cursor to the end; each setText also fires that field's watcher and so
        // refreshes the button.
        viewModel.accountInfoResult.observe(this, result -> {
            showMessageDialog(tag + "getWalletBalance");
            if (result != null && result.getValue() != null) {
                BankAccount bankAccount = result.getValue();
                bankNameInput.setText(bankAccount.getBank());
                bankNameInput.setSelection(bankNameInput.getText().length());
                bankCodeInput.setText(bankAccount.getAccount());
                bankCodeInput.setSelection(bankCodeInput.getText().length());
                userNameInput.setText(bankAccount.getName());
                userNameInput.setSelection(userNameInput.getText().length());
            }
        });
        // The withdraw result from loadCode: a value is taken as the new balance, the withdrawable
        // amount is recomputed from it, and the success screen replaces this one; an error
        // message, if any, is toasted.
        viewModel.tokenResult.observe(this, result -> {
            showMessageDialog(tag + "withdraw");
            if (result != null && result.getValue() != null) {
                balanceText = result.getValue();
                float balance = 0.00f;
                float frozen = 0.00f;
                try {
                    balance = Float.parseFloat(balanceText);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    frozen = Float.parseFloat(frozenText);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                withdrawableAmount = balance - frozen;
                withdrawableText = withdrawableAmount + "";
                AppUtils.showToast(R.string.withdraw_success);
                startActivity(new Intent(this, WalletWithdrawSuccessActivity.class));
                finish();
            }
            if (result != null && result.getError() != null && !TextUtils.isEmpty(result.getError().getMessage())) {
                AppUtils.showToast(result.getError().getMessage());
            }
        });
        withDrawAllView.setOnClickListener(this);
        withDrawButton.setOnClickListener(this);
        seeWhy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The rules icon wired in onCreateOptionsMenu opens the withdrawal rules page with its
            // share menu turned off.
            case R.id.menuShare:
                Intent intent = new Intent(this, WebActivity.class);
                Bundle intentBundle = new Bundle();
                intentBundle.putString("title", getString(R.string.withdraw_rules));
                intentBundle.putString("url", HttpCall.CASH_OUT_URL);
                intentBundle.putBoolean("showShareMenu", false);
                intent.putExtras(intentBundle);
                startActivity(intent);
                break;
            case R.id.withDrawAll:
                // Copies the full balance, not the withdrawable amount; the amount watcher then
                // clamps it down when frozen income makes the balance larger.
                moneyInput.setText(balanceText);
                moneyInput.setSelection(moneyInput.getText().length());
                break;
            case R.id.withDraw:
                // The button stays clickable whatever its colour, so validity is checked again
                // here.
                if (isFormValid()) {
                    showWithdrawDialog();
                }
                break;
            case R.id.seeWhy:
                showReasonDialog();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.more_share, menu);
        MenuItem shareItem = menu.findItem(R.id.share);
        shareItem.setTitle(R.string.withdraw_rules);
        // The menu item uses an action view, so clicks reach onClick through its menuShare image.
        ImageView shareView = shareItem.getActionView().findViewById(R.id.menuShare);
        shareView.setImageResource(R.mipmap.ic_wallet_withdraw_question);
        shareView.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the stored watchers and clears their references when the screen is destroyed.
        moneyInput.removeTextChangedListener(moneyWatcher);
        moneyWatcher = null;
        bankNameInput.removeTextChangedListener(bankNameWatcher);
        bankNameWatcher = null;
        userNameInput.removeTextChangedListener(userNameWatcher);
        userNameWatcher = null;
    }

    /**
     * A non-cancelable confirmation showing the trimmed holder name and account number; only its
     * two buttons close it.
     */
    private void showWithdrawDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_withdraw_sure_dialog,null);
        TextView accountName = view.findViewById(R.id.accountName);
        TextView account = view.findViewById(R.id.account);
        TextView letMeSee = view.findViewById(R.id.letMeSee);
        TextView sure = view.findViewById(R.id.sure);
        accountName.setText(userNameInput.getText().toString().trim());
        account.setText(bankCodeInput.getText().toString().trim());
        letMeSee.setOnClickListener((v) -> {
            dialog.dismiss();
        });
        sure.setOnClickListener((v) -> {
            dialog.dismiss();
            // Confirming starts the withdraw request with the trimmed amount, bank name, account
            // and holder name; the answer arrives in the tokenResult observer.
            showLoading(tag + "withdraw", false);
            viewModel.loadCode(tag + "withdraw", moneyInput.getText().toString().trim(), bankNameInput.getText().toString().trim(), bankCodeInput.getText().toString().trim(), userNameInput.getText().toString().trim());
        });
        dialog.show();
        // The custom view and size are set after show(), and the view replaces the dialog's
        // default content; the width is 72 percent of screenWidth.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(view);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowMgr = window.getWindowManager();
        windowMgr.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams attributes =window.getAttributes();
        attributes.width = (int) (screenWidth * 0.72);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Explains the amount that cannot be withdrawn; it uses the same window setup as the withdraw
     * dialog but is 78 percent wide and closes only through its button.
     */
    private void showReasonDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_see_reason, null);
        TextView tip = view.findViewById(R.id.tip);
        tip.setLineSpacing(0, 1.2f);
        TextView know = view.findViewById(R.id.know);
        know.setOnClickListener((v) -> dialog.dismiss());
        dialog.show();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(view);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowMgr = window.getWindowManager();
        windowMgr.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams attributes =window.getAttributes();
        attributes.width = (int) (screenWidth * 0.78);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * True only when the amount parses to more than zero and the bank name, account and holder
     * name are non-empty after trimming. Non-empty amount text left at -1 by a failed parse also
     * shows a data-error toast, which can appear while typing because refreshWithdrawButton calls
     * this after each edit.
     */
    boolean isFormValid() {
        String money = moneyInput.getText().toString().trim();
        String bankName = bankNameInput.getText().toString().trim();
        String bankCode = bankCodeInput.getText().toString().trim();
        String userName = userNameInput.getText().toString().trim();
        float moneyNum = -1.0f;
        try {
            moneyNum = Float.parseFloat(money);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(money) && moneyNum == -1.0f) {
            AppUtils.showToast(getResources().getString(R.string.withdraw_dataError));
        }
        return !TextUtils.isEmpty(money) && moneyNum > 0.0f && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankCode) && !TextUtils.isEmpty(userName);
    }

    /**
     * Only swaps the background between red and grey; it never enables or disables the button.
     */
    void refreshWithdrawButton() {
        if (isFormValid()) {
            withDrawButton.setBackground(getResources().getDrawable(R.drawable.bg_sh_rectangle_red_red_ff002a_6r));
        } else {
            withDrawButton.setBackground(getResources().getDrawable(R.drawable.bg_sh_rectangle_gray_a8a8a8_gray_a8a8a8_6r));
        }
    }
}
