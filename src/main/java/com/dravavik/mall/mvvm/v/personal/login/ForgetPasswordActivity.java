/*
 * Phone-number screen for three modes taken from "type" or a "params" JSON; the mode sets the
 * title, which views show and which requests run. Typing a number enables the code button, and
 * each throttled click saves the number and either asks loadProfile directly or calls checkPhone
 * first. checkPhoneStatus then picks loadProfile, a login prompt or a registration prompt, and a
 * profile result opens ValidateCodeActivity with the returned id. The country prefix comes from
 * SelectCountryActivity and is kept with SpUtils. An UpdateInfo event with isNeedUpdate true, as
 * ChangePasswordActivity posts, closes this screen.
 */
package com.dravavik.mall.mvvm.v.personal.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;

import com.jakewharton.rxbinding3.view.RxView;

import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.UpdateInfo;
import com.dravavik.mall.mvvm.v.personal.SelectCountryActivity;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.mvvm.vm.PersonalViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * 忘记密码页
 */

@SuppressLint("Registered")
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener    {

    /**
     * Mode "1", "2" or "3"; it is compared as a string throughout and stays null when the intent
     * has no extras.
     */
    private String loginType;
    private TextView countryText;
    private TextView registerTipText;
    private PersonalViewModel personalViewModel;
    /**
     * Country calling code put in front of the number in requests; falls back to the stored
     * phoneFixKey value.
     */
    private String phonePrefix;
    private ImageView countryIcon;
    private Button codeButton;
    private TextView phoneText;
    private String phone;
    /**
     * Ties the SelectCountryActivity launch in onClick to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_COUNTRY = 0x02;
    private ImageView clearPhoneIcon;
    private GuardViewModel guardViewModel;
    private Group paymentGroup;
    /**
     * Set on each click from loginType ("3" gives "1", "2" gives "2"); in mode "1" it keeps its
     * last value, first "", and is passed to loadProfile.
     */
    private String verifyType = "";

    //监听手机号
    TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // Runs after every edit; while the field is non-empty each edit enables the button and
        // subscribes a new throttled click stream, whose listener replaces any earlier one on the
        // button.
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
                clearPhoneIcon.setVisibility(View.VISIBLE);
                codeButton.setClickable(true);
                codeButton.setAlpha(1.0f);
                //防止过快点击
                io.reactivex.disposables.Disposable disposable = RxView.clicks(codeButton)
                        .throttleFirst(2L, TimeUnit.SECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindLifecycle())
                        .subscribe((Consumer<Unit>) b -> {
                            // Phone and prefix are read again at click time, so later edits and a
                            // newly chosen country are used.
                            phone = phoneText.getText().toString().trim();
                            phonePrefix = countryText.getText().toString().trim();
                            if (TextUtils.isEmpty(phone)) {
                                AppUtils.showToast(R.string.personal_bindPhoneNumber_input_phone_number);
                                return;
                            }
                            if (loginType.equals("3")) {
                                verifyType = "1";
                            }
                            if (loginType.equals("2")) {
                                verifyType = "2";
                            }
                            // Mode "1" goes straight to loadProfile unless the stored isVirtualKey
                            // flag is "1"; the other modes always call checkPhone first and
                            // also save the prefix. Requests join prefix and number, e.g. "+1" and
                            // "5551234" give "+15551234".
                            if ("1".equals(loginType)) {
                                showProgressDialog(tag);
                                // The saved number is what initData shows in the field the next
                                // time this screen opens.
                                SpUtils.put(AppConstants.phoneKey, phone);
                                if ("1".equals((String) SpUtils.get(AppConstants.isVirtualKey,""))) {
                                    guardViewModel.checkPhone(tag,phonePrefix + phone);
                                } else {
                                    personalViewModel.loadProfile(tag,phonePrefix + phone, verifyType);
                                }
                            } else {
                                showProgressDialog(tag);
                                SpUtils.put(AppConstants.phoneKey, phone);
                                SpUtils.put(AppConstants.phoneFixKey, phonePrefix);
                                guardViewModel.checkPhone(tag,phonePrefix + phone);
                            }
                        });
                addDisposable(disposable);
            } else {
                // An empty field disables the button and dims it to 30% alpha.
                clearPhoneIcon.setVisibility(View.GONE);
                codeButton.setClickable(false);
                codeButton.setAlpha(0.3f);
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void initData() {
        // A non-empty "params" string wins over the plain extras, but only its "type" is read, so
        // phone and prefix then come from storage alone.
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String params = bundle.getString("params");
            if (TextUtils.isEmpty(params) || params == null) {
                loginType = bundle.getString("type");
                phone = bundle.getString("phone");
                phonePrefix = bundle.getString("phonePrefix");
            } else {
                try {
                    JsonObject jsonObject = new JsonParser().parse(params).getAsJsonObject();
                    loginType = jsonObject.get("type").getAsString();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppUtils.showToast(R.string.reload_by_click_screen);
                    // finish() does not return early, so the rest of initData still runs after a
                    // parse failure.
                    finish();
                }
            }
            // The stored prefix is only used as a fallback when the intent has extras; otherwise
            // the default prefix string is shown below.
            if (TextUtils.isEmpty(phonePrefix)) {
                phonePrefix = (String) SpUtils.get(AppConstants.phoneFixKey, "");
            }
        }
        attachTopBar(contentContainer, topBarView);
        setupToolbar(R.color.white, null, R.mipmap.ic_app_back_dark);
        // With no mode no title is set, and the mode-specific views keep their layout state.
        if (loginType != null) {
            if ("1".equals(loginType)) {
                setTitleRes(R.string.fast_login);
                paymentGroup.setVisibility(View.VISIBLE);
                codeButton.setText(getString(R.string.next));
                registerTipText.setVisibility(View.GONE);
            }
            if ("2".equals(loginType)) {
                setTitleRes(R.string.forgetPassword);
                paymentGroup.setVisibility(View.GONE);
                codeButton.setText(getString(R.string.personal_bindPhoneNumber_get_verification_code));
                registerTipText.setVisibility(View.GONE);
            }
            if ("3".equals(loginType)) {
                // The extra's phone is shown here, but phone is then replaced by the stored
                // number, and the field is refilled only when that is non-empty.
                if (phone != null) {
                    phoneText.setText(phone);
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                }
                registerTipText.setVisibility(View.VISIBLE);
                setTitleRes(R.string.fast_register);
                paymentGroup.setVisibility(View.GONE);
                CharSequence sequence = AppUtils.formatHighlightedString(R.string.register_tip_money, new Object[]{AppUtils.buildPriceSpan(false, false, true, false, "100", false)});
                registerTipText.setText(sequence);
                codeButton.setText(getString(R.string.next));
            }
        }
        // The stored number, not the extra, becomes phone until the next click reads the field.
        phone = (String) SpUtils.get(AppConstants.phoneKey, "");
        if (!TextUtils.isEmpty(phonePrefix)) {
            countryText.setText(phonePrefix);
        } else {
            countryText.setText(R.string.personal_bindPhoneNumber_default_phonePrefix);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(phone);
        } else {
            // With no number the button starts disabled; the watcher enables it once text is
            // entered.
            codeButton.setClickable(false);
            codeButton.setAlpha(0.3f);
        }

        // On a value, opens ValidateCodeActivity with mode, phone, prefix and the returned id as
        // msgCodeId, then logs the full number and tag; this screen stays open.
        personalViewModel.profile.observe(this, result -> {
            showMessageDialog(tag);
            if (result != null) {
                if (result.getValue() != null) {
                    Intent forgetPasswordIntent = new Intent(getApplicationContext(), ValidateCodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", loginType);
                    bundle.putString("phone", phone);
                    bundle.putString("phonePrefix", phonePrefix);
                    bundle.putString("msgCodeId", result.getValue().getId());
                    forgetPasswordIntent.putExtras(bundle);
                    startActivity(forgetPasswordIntent);
                    JsonObject json = new JsonObject();
                    json.addProperty("phone", phonePrefix + phone);
                    json.addProperty("targetClass", tag);
                    EventTracker.getInstance().logGetValidCode(json.toString());
                } else {
                    AppUtils.showToast( result.getError().getMessage());
                }
            }

        });
        // Outcome of checkPhone. On "1", mode "2" goes on to loadProfile while modes "1" and
        // "3" are offered the login screen. On "0", modes "1" and "3" go on to loadProfile while
        // mode "2" is offered registration.
        guardViewModel.checkPhoneStatus.observe(this, status -> {
            // Every result calls showMessageDialog first; status values other than "1" and "0"
            // lead to nothing more.
            showMessageDialog(tag);
            if (status != null) {
                if (status.getValue() != null) {
                    if ("1".equals(status.getValue())) {
                        if ("2".equals(loginType)) {
                            personalViewModel.loadProfile(tag,phonePrefix + phone, verifyType);
                        } else if ("3".equals(loginType) || "1".equals(loginType)) {
                            showLoginDialog();
                        }
                    } else if ("0".equals(status.getValue())) {
                        if ("3".equals(loginType) || "1".equals(loginType)) {
                            personalViewModel.loadProfile(tag,phonePrefix + phone, verifyType);
                        } else if ("2".equals(loginType)) {
                            //显示注册提示
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setMessage(R.string.user_does_not_exist_tip);
                            dialog.setTitle(R.string.tip);
                            dialog.setPositiveButton(R.string.yes, (dialog1, which) -> {
                                dialog1.dismiss();
                                // Yes opens a new copy of this screen in mode "3" with no phone
                                // extra; this copy is not finished.
                                Intent loginIntent = new Intent(ForgetPasswordActivity.this, ForgetPasswordActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "3");
                                loginIntent.putExtras(bundle);
                                startActivity(loginIntent);
                            });
                            dialog.setNegativeButton(R.string.no, (dialog12, which) -> dialog12.dismiss());
                            dialog.show();
                        }
                    }
                } else {
                    AppUtils.showToast( status.getError().getMessage());
                }
            }
        });
        // Only events with isNeedUpdate true close the screen; errors and completion are ignored.
        io.reactivex.disposables.Disposable disposable = RxBus.getInstance().observeType(UpdateInfo.class).filter((Predicate<UpdateInfo>) UpdateInfo::isNeedUpdate).observeOn(AndroidSchedulers.mainThread()).compose(bindLifecycle()).subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<UpdateInfo>() {
            @Override
            public void onNext(UpdateInfo updateInfo) {
                finish();
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
            }
        });
        addDisposable(disposable);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initListener() {
        // initData and initEvent both use these views and view models, so this lookup must run
        // before them.
        countryText = findViewById(R.id.country);
        registerTipText = findViewById(R.id.registerTip);
        countryIcon = findViewById(R.id.ic_icon);
        clearPhoneIcon = findViewById(R.id.iv_delectClose);
        codeButton = findViewById(R.id.code);
        phoneText = findViewById(R.id.phone);
        phoneText.setLongClickable(false);//禁止长按复制文本
        paymentGroup = findViewById(R.id.paymentGroup);
        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel.class);
        guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class);
    }

    @Override
    protected void initEvent() {
        countryText.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        countryIcon.setOnClickListener(this);
        phoneText.addTextChangedListener(phoneTextWatcher);
    }

    /**
     * Yes opens LoginActivity on top of this screen and does not finish this one.
     */
    private void showLoginDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.login_tip);
        dialog.setTitle(R.string.tip);
        dialog.setPositiveButton(R.string.yes, (dialog1, which) -> {
            dialog1.dismiss();
            startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
        });
        dialog.setNegativeButton(R.string.no, (dialog12, which) -> dialog12.dismiss());
        dialog.show();
    }

    /**
     * Resets the field and disables the button; setText("") also triggers the watcher, which
     * applies the same empty-field state.
     */
    public void clearPhoneNum(View view) {
        phoneText.setText("");
        clearPhoneIcon.setVisibility(View.GONE);
        codeButton.setClickable(false);
        codeButton.setAlpha(0.3f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result with a non-empty "country" changes the prefix, which is also stored so
        // later screens start with it.
        if (requestCode == REQUEST_CODE_COUNTRY && Activity.RESULT_OK == resultCode) {
            String countryCode = intent.getStringExtra("country"); // 国家编码
            if (!TextUtils.isEmpty(countryCode)) {
                phonePrefix = countryCode;
                SpUtils.put(AppConstants.phoneFixKey, countryCode);
                countryText.setText(countryCode);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the country text and icon are handled here, because codeButton's clicks go through
        // the RxView stream.
        switch (view.getId()) {
            case R.id.country:
            case R.id.ic_icon:
                startActivityForResult(new Intent(this, SelectCountryActivity.class), REQUEST_CODE_COUNTRY);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so text changes after destroy no longer reach its click setup.
        phoneText.removeTextChangedListener(phoneTextWatcher);
        phoneTextWatcher = null;
    }
}
