/*
 * Binds a phone number to an account through a verification step, then completes a third-party
 * login. Typing a number enables the code and bind buttons. Tapping the code button asks
 * PersonalViewModel.loadProfile for a code and starts a 120-second countdown, and the profile
 * LiveData returns a request id that is kept in verificationId. Tapping bind sends the number,
 * that id and the code through saveProfile. A true saveResult triggers GuardViewModel.thirdLogin
 * with the user id and type from the launching Intent. A successful login stores the token, posts
 * refresh events on RxBus, marks the app logged in and finishes with result code 5; phonePrefix
 * and phoneNumber are joined into the full number at each step.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jakewharton.rxbinding3.view.RxView;

import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.bean.massage.AuthToken;
import com.dravavik.mall.bean.massage.CurrencyEntity;
import com.dravavik.mall.bean.massage.OrderEntity;
import com.dravavik.mall.bean.massage.RegisterStatus;
import com.dravavik.mall.bean.massage.UpdateInfo;
import com.dravavik.mall.data.model.update.VersionInfo;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.mvvm.vm.PersonalViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BottomDialog;
import com.dravavik.mall.util.LogUtil;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 类描述：绑定手机号界面
 */

public class BindPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    private TextView getCodeView, countryView;
    private LinearLayout tipLayout;
    private ImageView countryImage, clearButton; // 选择国家,清除手机号
    private Button bindButton; // 绑定
    private EditText codeInput, phoneInput; // 输入验证码,输入手机号
    private PersonalViewModel personalViewModel; // 个人中心ViewModel
    private GuardViewModel guardViewModel; // 守护ViewModel
    private BottomDialog bottomDialog; // 底部组件
    /**
     * verificationId is set only by the profile observer, and bind refuses to submit while it is
     * empty, so a code must be requested before binding.
     */
    private String phonePrefix, phoneNumber, verificationId; // 手机号前缀, 手机号, 验证码请求Id
    private CountDownTimer countDownTimer; // 倒计时
    private ArrayList<String> countryList; // 选择国家列表
    private List<CurrencyEntity> currencyEntities;
    private AuthToken authToken;
    private boolean pendingFlag;
    /**
     * Request code for SelectCountryActivity, matched again in onActivityResult.
     */
    private static final int REQUEST_SELECT_COUNTRY = 2; // 请求选择国家
    /**
     * Result code returned only after a successful login, distinct from the -1
     * (Activity.RESULT_OK) set on back navigation.
     */
    private static final int RESULT_BIND_SUCCESS = 5; // 绑定成功结果码
    /**
     * sourceTag selects the title from "1", "2" or "3"; userId, userType and registerType come
     * from the launching Intent and are forwarded to thirdLogin and to event logging.
     */
    private String sourceTag, registerType, userId, userType; // 跳转来源、注册类型、用户Id、用户类型

    // 手机号EditText的TextWatcher
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int i2, int after) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        // Runs after every edit of the phone field: a non-empty field enables both buttons at full
        // opacity, and an empty one disables them and dims them to 30% opacity.
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                getCodeView.setClickable(true);
                bindButton.setClickable(true);
                getCodeView.setAlpha(1);
                bindButton.setAlpha(1);
                // A new click listener is installed on every non-empty edit and replaces the
                // previous one, so only one listener is active at a time.
                bindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        switch (id) {
                            case R.id.bt_bindPhoneNumber_bind_immediately_button:
                                // The checks run in the order phone, code, request id, so the
                                // first missing piece decides which toast appears, and nothing is
                                // sent.
                                String verificationCode = codeInput.getText().toString().trim();
                                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                                    AppUtils.showToast(R.string.personal_bindPhoneNumber_input_phone_number);
                                } else if (TextUtils.isEmpty(verificationCode)) {
                                    AppUtils.showToast(R.string.personal_bindPhoneNumber_input_verification_code);
                                } else if (TextUtils.isEmpty(verificationId)) {
                                    AppUtils.showToast(R.string.personal_bindPhoneNumber_input_correct_verification_code);
                                } else {
                                    showProgressDialog(tag);
                                    // The number sent is phonePrefix plus phoneNumber, where
                                    // phoneNumber is the value captured when a code was last
                                    // requested, not the field's current text.
                                    personalViewModel.saveProfile(tag, phonePrefix + phoneNumber, verificationId, verificationCode);
                                }
                                break;
                        }
                    }
                });
            } else {
                clearButton.setVisibility(View.GONE);
                getCodeView.setClickable(false);
                bindButton.setClickable(false);
                getCodeView.setAlpha((float) 0.3);
                bindButton.setAlpha((float) 0.3);
            }
        }
    };

    // 清空手机号输入框
    public void clearPhoneNum(View view) {
        // Setting empty text fires the watcher, which disables and dims both buttons.
        phoneInput.setText("");
        clearButton.setVisibility(View.GONE);

        // Cancelling the timer skips onFinish, so the code button's enabled state, text, color and
        // background are restored here by hand and the tip is hidden.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            getCodeView.setEnabled(true);
            getCodeView.setTextColor(getResources().getColor(R.color.top_bar_background));
            getCodeView.setText(R.string.personal_bindPhoneNumber_get_verification_code);
            getCodeView.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
            tipLayout.setVisibility(View.INVISIBLE);
        }
    }

    // 选择国家
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a non-empty "country" extra replaces the prefix; otherwise
        // the previous prefix stays.
        if (requestCode == REQUEST_SELECT_COUNTRY && RESULT_OK == resultCode) {
            String country = data.getStringExtra("country");
            if (!TextUtils.isEmpty(country)) {
                phonePrefix = country;
                countryView.setText(country);
            }
        }
    }

    // 返回时设置结果并关闭界面
    @Override
    public void onBackPressed() {
        // -1 equals Activity.RESULT_OK, so the caller sees an ordinary OK rather than the
        // bind-success code 5.
        setResult(-1);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_bindPhoneNumber_country:
            case R.id.image:
                Intent intent = new Intent(this, SelectCountryActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_COUNTRY);
                break;
        }
    }

    // 当界面销毁时取消计时器,解除textWatcher
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
        // The watcher is detached and dropped so it no longer touches these views after
        // destruction.
        phoneInput.removeTextChangedListener(textWatcher);
        textWatcher = null;
    }

    // ToolBar返回事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button behaves like back: it sets the same -1 result and finishes.
            setResult(-1);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 开始倒计时
    private void startCountDown() {
        // initEvent normally creates the timer already, so this lazy creation only matters if the
        // method runs before initEvent; the same timer is restarted on every request.
        if (countDownTimer == null) {
            // 120 * 1000 ms in total with a tick every 1000 ms; for example, 45500 ms left shows
            // "45" followed by the tip text, because integer division drops the fraction.
            countDownTimer = new CountDownTimer(120 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getCodeView.setText((millisUntilFinished / 1000) + getString(R.string.count_down_timer_tip));
                    tipLayout.setVisibility(View.VISIBLE);
                    getCodeView.setTextColor(getResources().getColor(R.color.grayColor));
                    getCodeView.setBackgroundResource(R.mipmap.bg_bind_phone_number_fillet_rectangle);
                }

                @Override
                public void onFinish() {
                    getCodeView.setEnabled(true);
                    getCodeView.setText(R.string.personal_bindPhoneNumber_again_get_verification_code);
                    getCodeView.setTextColor(getResources().getColor(R.color.top_bar_background));
                    getCodeView.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
                    tipLayout.setVisibility(View.INVISIBLE);
                }
            };
        }
        countDownTimer.start();
        // The button stays disabled until onFinish or clearPhoneNum enables it again, which blocks
        // new requests during the countdown.
        getCodeView.setEnabled(false);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_phone_number);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // "tag" is read with getString while the other three are cast to String; each is null
            // when its extra is absent.
            sourceTag = bundle.getString("tag");
            userId = (String) bundle.get("userId");
            userType = (String) bundle.get("type");
            registerType = (String) bundle.get("registerType");
        }
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.personal_bind);
        // The title defaults to the bind text; "1", "2" and "3" select switch-account, bind and
        // update-phone, and any other value keeps the default.
        if ("1".equals(sourceTag))
            setTitleRes(R.string.personal_switch_account);
        else if ("2".equals(sourceTag))
            setTitleRes(R.string.personal_bind);
        else if ("3".equals(sourceTag))
            setTitleRes(R.string.personal_bindPhoneNumber_update_phone);

        // A stored area code wins; when none is stored, the default prefix resource serves both as
        // the label and as the prefix sent with the number.
        phonePrefix = (String) SpUtils.get(AppConstants.phoneAreaCodeKey, "");
        String country = (String) SpUtils.get(AppConstants.countryNameKey, "");
        // The default prefix label is shown and used when no prefix is stored.
        if (TextUtils.isEmpty(phonePrefix)) {
            phonePrefix = getString(R.string.personal_bindPhoneNumber_default_phonePrefix);
            countryView.setText(R.string.personal_bindPhoneNumber_default_phonePrefix);
        } else {
            countryView.setText(phonePrefix);
        }
        // 个人中心ViewModel绑定
        personalViewModel.profile.observe(this, new Observer<ModelResult<OrderEntity>>() {
            @Override
            public void onChanged(@Nullable ModelResult<OrderEntity> result) {
                if (result != null) {
                    if (result.getValue() != null) {
                        verificationId = result.getValue().getId();
                        LogUtil.logErrorDefaultTag(new Gson().toJson(result.getValue()));
                        JsonObject params = new JsonObject();
                        params.addProperty("phone", phonePrefix + phoneNumber);
                        params.addProperty("targetClass", tag);
                        EventTracker.getInstance().logGetValidCode(params.toString());
                    } else {
                        AppUtils.showToast(result.getError().getMessage());
                    }
                }
            }
        });
        // 获取个人中心ViewModel返回结果
        personalViewModel.saveResult.observe(this, new Observer<ModelResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable ModelResult<Boolean> result) {
                // showMessageDialog(tag) runs before the null check, so it is called on every
                // emission, including null.
                showMessageDialog(tag);
                if (result == null)
                    return;
                // A null value and false both show the error message; only true moves on to the
                // login step.
                if (result.getValue() == null) {
                    AppUtils.showToast(result.getError().getMessage());
                } else if (result.getValue()) {
                    showProgressDialog(tag);
                    String verificationCode = codeInput.getText().toString().trim();
                    // The virtual flag is read from preferences, defaulting to "0" when unset; the
                    // code is read again from the input field rather than from a stored copy.
                    String isVirtual = (String) SpUtils.get(AppConstants.isVirtualKey, "0");
                    guardViewModel.thirdLogin(tag, userType, userId, phonePrefix + phoneNumber, verificationCode, isVirtual);
                } else {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });

        // 获取守护ViewModel返回结果
        guardViewModel.thirdLoginResult.observe(this, new Observer<ModelResult<RegisterStatus>>() {
            @Override
            public void onChanged(@Nullable ModelResult<RegisterStatus> result) {
                // Same pattern as saveResult: showMessageDialog(tag) runs first, then either the
                // success path or an error toast when an error is present.
                showMessageDialog(tag);
                if (result != null) {
                    if (result.getValue() != null) {
                        // The token is stored first; then two refresh events, each carrying a
                        // newly generated random UUID string and true, are posted on RxBus.
                        SpUtils.put(AppConstants.customerTokenKey, result.getValue().getToken());
                        RxBus.getInstance().post(new VersionInfo(UUID.randomUUID().toString(), true));
                        RxBus.getInstance().post(new UpdateInfo(UUID.randomUUID().toString(), true));
                        // 记录登录状态
                        AppApplication.getInstance().setLoggedIn(true);
                        // Result code 5 is set before finish so the caller receives it as the
                        // bind-and-login success signal.
                        setResult(RESULT_BIND_SUCCESS);
                        EventTracker.getInstance().logSignUp(userType);
                        EventTracker.getInstance().logAfCompleteRegistration(registerType);
                        finish();
                    } else if (result.getError() != null) {
                        AppUtils.showToast(result.getError().getMessage());
                    }
                }
            }
        });

    }

    @Override
    protected void initListener() {
        getCodeView = findViewById(R.id.tv_bindPhoneNumber_get_verification_code); // 获取验证码
        tipLayout = findViewById(R.id.ll_bindPhoneNumber_get_verification_code_tip); // 获取验证码提示
        codeInput = findViewById(R.id.et_bindPhoneNumber_input_code); // 输入验证码
        countryImage = findViewById(R.id.image); // 选择国家图片按钮
        clearButton = findViewById(R.id.iv_delectClose); // 清空手机号
        countryView = findViewById(R.id.tv_bindPhoneNumber_country); // 选择国家前的区号
        phoneInput = findViewById(R.id.et_bindPhoneNumber_input_phone); // 输入手机号
        // Turning off long-click removes the long-press text menu on the phone field.
        phoneInput.setLongClickable(false);
        // The watcher is added here and removed in onDestroy.
        phoneInput.addTextChangedListener(textWatcher);
        bindButton = findViewById(R.id.bt_bindPhoneNumber_bind_immediately_button); // 立即绑定按钮
        // ViewModelProviders.of(this) scopes both ViewModels to this activity, so their LiveData
        // survives configuration changes.
        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel.class); // 个人中心ViewModel
        guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class); // 守护ViewModel
        bindButton.setText(R.string.personal_bind);
    }

    @Override
    protected void initEvent() {
        tipLayout.setVisibility(View.INVISIBLE);
        countryView.setOnClickListener(this);
        countryImage.setOnClickListener(this);

        // throttleFirst lets the first click through and drops any others within the next 2
        // seconds, so a quick double tap sends one request.
        addDisposable(RxView.clicks(getCodeView).throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        phoneNumber = phoneInput.getText().toString().trim();
                        if (TextUtils.isEmpty(phoneNumber))
                            AppUtils.showToast(R.string.personal_bindPhoneNumber_input_phone_number);
                        else {
                            // The countdown starts right away, before the server answers.
                            personalViewModel.loadProfile(tag, phonePrefix + phoneNumber, "");
                            startCountDown();
                        }

                    }
                }));

        // Same 120-second timer as in startCountDown, created up front so startCountDown reuses it
        // and clearPhoneNum finds it to cancel.
        countDownTimer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeView.setText((millisUntilFinished / 1000) + getString(R.string.count_down_timer_tip));
                tipLayout.setVisibility(View.VISIBLE);
                getCodeView.setTextColor(getResources().getColor(R.color.grayColor));
                getCodeView.setBackgroundResource(R.mipmap.bg_bind_phone_number_fillet_rectangle);
            }

            @Override
            public void onFinish() {
                getCodeView.setEnabled(true);
                getCodeView.setText(R.string.personal_bindPhoneNumber_again_get_verification_code);
                getCodeView.setTextColor(getResources().getColor(R.color.top_bar_background));
                getCodeView.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
                tipLayout.setVisibility(View.INVISIBLE);
            }
        };
    }
}
