/*
 * Verifies an SMS code for one of three flows picked by the "type" extra: "1" quick login, "2"
 * forgotten password and "3" registration, each with its own title, button text and visible
 * fields. A tap on the changePassword view checks the input and submits it through
 * personalViewModel.saveProfile. A true saveResult then either logs in or registers through
 * guardViewModel, or hands the phone and code to ChangePasswordActivity. A successful login or
 * registration stores the token, marks the app logged in, posts refresh events on RxBus, logs
 * analytics and closes the screen. A two-minute countdown keeps the resend button hidden and
 * disabled between requests.
 */
package com.dravavik.mall.mvvm.v.personal.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.jakewharton.rxbinding3.view.RxView;

import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.UpdateInfo;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.data.model.event.account.LoginEvent;
import com.dravavik.mall.data.model.update.UpdateConfig;
import com.dravavik.mall.data.model.update.VersionInfo;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.mvvm.vm.PersonalViewModel;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

@SuppressLint("Registered")
public class ValidateCodeActivity extends BaseActivity implements View.OnClickListener {
    private PersonalViewModel personalViewModel;

    private EditText phoneEdit, passwordEdit, codeEdit;
    /**
     * Flow state: phonePrefix and phone are joined for every request, msgCodeId comes from the
     * extras and goes out with the code, and verifyCode and passwordText hold the last input read
     * in onClick.
     */
    private String phone,phonePrefix,msgCodeId,loginType,verifyCode,passwordText;
    private TextView phoneTipView;
    private LinearLayout agreementLayout, passwordLayout;
    /**
     * Set in initEvent or lazily in startCountdown, and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private TextView changePasswordText;
    private TextView getCodeButton;
    private TextView countdownText;
    private TextView countdownTipText;
    private TextView privacyTipView;
    private CheckBox hintPasswordCheckBox;
    /**
     * Code type sent with a resend request: "1" for registration and "2" for password reset; the
     * login flow keeps the previous value, which starts empty.
     */
    private String codeTypeDefault = "";
    private GuardViewModel guardViewModel;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_validate_code);
        guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class);
        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel.class);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without extras, loginType, phone and phonePrefix stay null and no countdown starts.
        if(intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            loginType = bundle.getString("type");
            phone = bundle.getString("phone");
            phonePrefix = bundle.getString("phonePrefix");
            msgCodeId =  bundle.getString("msgCodeId");
             // Starts the resend countdown as soon as the flow opens, so the resend button is
             // hidden for the first two minutes.
             startCountdown();
        }
        attachTopBar(contentContainer, topBarView);
        setupToolbar(R.color.white,null,R.mipmap.ic_app_back_dark);
        // changePasswordText, passwordLayout and agreementLayout are looked up in initListener,
        // which must already have run.
        if ("2".equals(loginType)) {
            setTitleRes(R.string.forgetPassword);
            changePasswordText.setText(R.string.change_password);
            passwordLayout.setVisibility(View.GONE);
            agreementLayout.setVisibility(View.GONE);
        }
        if ("1".equals(loginType)) {
            setTitleRes(R.string.fast_login);
            changePasswordText.setText(R.string.sign_in_now);
            passwordLayout.setVisibility(View.GONE);
            agreementLayout.setVisibility(View.GONE);
        }
        if ("3".equals(loginType)) {
            setTitleRes(R.string.fast_register);
            changePasswordText.setText(R.string.register);
            passwordLayout.setVisibility(View.VISIBLE);
            agreementLayout.setVisibility(View.VISIBLE);
        }
        // The password starts masked; the checkbox listener in initEvent switches it.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Keeps all but the last seven characters, then five asterisks, then the last two, e.g.
        // "+66" + "812345678" (12 chars) gives "+6681*****78"; the joined string needs at least
        // seven characters or substring throws.
        String phoneString = (phonePrefix+phone).substring(0, ((phonePrefix+phone).length() - 7)) + "*****" + ((phonePrefix+phone).substring(((phonePrefix+phone).length() - 2), (phonePrefix+phone).length()));
        phoneTipView.setText(phoneString);
        // Login result: a non-null value means success, otherwise the error message is shown.
        guardViewModel.mobileLoginResult.observe(this, modelResult -> {
            if (modelResult != null ) {
                if(modelResult.getValue() != null ) {
                    // A missing flag reads as "" here, and it is only ever compared with "1".
                    String isVirtual = (String) SpUtils.get(AppConstants.isVirtualKey, "");
                    SpUtils.put(AppConstants.customerTokenKey, modelResult.getValue().getToken());
                    AppApplication.getInstance().setLoggedIn(true);
                    // Each event is posted with a fresh random UUID as its id.
                    RxBus.getInstance().post(new UpdateConfig(UUID.randomUUID().toString(), true));
                    RxBus.getInstance().post(new UpdateInfo(UUID.randomUUID().toString(), true));
                    RxBus.getInstance().post(new LoginEvent(UUID.randomUUID().toString(), true));
                    // A new account (isRegister "1") or a virtual user counts as a sign-up and
                    // also gets a VersionInfo event; anyone else is logged as a plain login.
                    if ("1".equals(modelResult.getValue().getIsRegister()) || "1".equals(isVirtual)) {
                        EventTracker.getInstance().logSignUp("0");
                        EventTracker.getInstance().logAfCompleteRegistration(phonePrefix + phone);
                        RxBus.getInstance().post(new VersionInfo(UUID.randomUUID().toString(), true));
                    } else{
                        // "1" maps to LineLogin and "2" to FaceBookLogin; every other value,
                        // including "3" and null, maps to GoogelLogin.
                        String type = "1".equals(loginType) ? "LineLogin" : "2".equals(loginType) ? "FaceBookLogin" : "GoogelLogin";
                        EventTracker.getInstance().logLogin(type);
                    }
                    finish();
                } else {
                   AppUtils.showToast(modelResult.getError().getMessage());
                }
            }
        });
        // The value here is the token string itself, whereas mobileLoginResult wraps it in
        // getToken(); a registration always counts as a sign-up.
        guardViewModel.registerToken.observe(this, modelResult -> {
            if (modelResult != null ) {
                if(modelResult.getValue() != null ) {
                    AppUtils.showToast(R.string.register_success);
                    SpUtils.put(AppConstants.customerTokenKey, modelResult.getValue());
                    AppApplication.getInstance().setLoggedIn(true);
                    RxBus.getInstance().post(new UpdateConfig(UUID.randomUUID().toString(), true));
                    RxBus.getInstance().post(new LoginEvent(UUID.randomUUID().toString(), true));
                    RxBus.getInstance().post(new VersionInfo(UUID.randomUUID().toString(), true));
                    EventTracker.getInstance().logSignUp("0");
                    EventTracker.getInstance().logAfCompleteRegistration(phonePrefix + phone);
                    finish();
                } else {
                    AppUtils.showToast(modelResult.getError().getMessage());
                }
            }
        });
        // Only a non-null true value goes on; the next step reuses the verifyCode and passwordText
        // captured when the user submitted.
        personalViewModel.saveResult.observe(this, modelResult -> {
            if (modelResult != null) {
                if(modelResult.getValue() != null && modelResult.getValue()) {
                    // Defaults to "0" here and is passed on to the login or register request.
                    String isVirtual = (String) SpUtils.get(AppConstants.isVirtualKey, "0");
                    if ("1".equals(loginType)) {
                        guardViewModel.mobileLogin(tag,  phonePrefix+phone, verifyCode, isVirtual);
                    } else if ("3".equals(loginType)) {
                        guardViewModel.register(tag,  phonePrefix+phone, passwordText, verifyCode, isVirtual);
                    } else if ("2".equals(loginType)) {
                        // Password reset continues in ChangePasswordActivity with the full number,
                        // the code and type "1", and this screen finishes.
                        Intent validateIntent = new Intent(this, ChangePasswordActivity.class);
                        Bundle validateBundle = new Bundle();
                        validateBundle.putString("phone", phonePrefix+phone);
                        validateBundle.putString("code", verifyCode);
                        validateBundle.putString("type", "1");
                        validateIntent.putExtras(validateBundle);
                        startActivity(validateIntent);
                        finish();
                    }
                } else {
                    AppUtils.showToast(modelResult.getError().getMessage());
                }

            }
        });
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initListener() {
        // initData and initEvent use these view references.
        phoneEdit = (EditText) findViewById(R.id.phone);
        changePasswordText = (TextView) findViewById(R.id.changePassword);
        getCodeButton = (TextView) findViewById(R.id.getCode);
        countdownText = (TextView) findViewById(R.id.getCode1);
        countdownTipText = (TextView) findViewById(R.id.getCode2);
        passwordLayout = (LinearLayout) findViewById(R.id.llpassword);
        phoneTipView = (TextView) findViewById(R.id.phoneTip);
        passwordEdit = (EditText) findViewById(R.id.password);
        codeEdit = (EditText) findViewById(R.id.code);
        agreementLayout = (LinearLayout) findViewById(R.id.agreement);
        privacyTipView = (TextView) findViewById(R.id.tip1);
        // Draws the privacy link underlined.
        privacyTipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Long press is turned off on the code and password fields, which also removes the
        // text-selection menu for copy and paste.
        codeEdit.setLongClickable(false);
        passwordEdit.setLongClickable(false);
        hintPasswordCheckBox = (CheckBox) findViewById(R.id.hintPassword);
    }

    @Override
    protected void initEvent() {
        changePasswordText.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        privacyTipView.setOnClickListener(this);

        hintPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (hintPasswordCheckBox.isChecked()) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏
            }
        });

        // throttleFirst passes the first tap and drops any further taps in the next two seconds,
        // so a quick double tap sends a single request.
        addDisposable(RxView.clicks(getCodeButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribe((Consumer<Unit>) unit -> {
                    // Needs a non-null loginType; for "1" the code type is left as it was.
                    if (loginType.equals("3")) {
                        codeTypeDefault = "1";
                    }
                    if (loginType.equals("2")) {
                        codeTypeDefault = "2";
                    }
                    // Requests a new code for the full number and code type, then restarts the
                    // countdown.
                    personalViewModel.loadProfile(tag,phonePrefix+phone, codeTypeDefault);
                    startCountdown();
                }));
        // Runs for 120000 ms and ticks once a second; startCountdown reuses this instance because
        // it is no longer null.
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 119500 ms remaining shows "119s".
                countdownText.setText(millisUntilFinished / 1000+ "s");
                countdownTipText.setText(R.string.count_down_timer_tip1);
                getCodeButton.setVisibility(View.GONE);
                countdownText.setVisibility(View.VISIBLE);
                countdownTipText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // When time runs out, the resend button is restored with "get again" text and
                // styling.
                getCodeButton.setEnabled(true);
                countdownText.setVisibility(View.GONE);
                countdownTipText.setVisibility(View.GONE);
                getCodeButton.setVisibility(View.VISIBLE);
                getCodeButton.setText(R.string.personal_bindPhoneNumber_again_get_verification_code);
                getCodeButton.setTextColor(getResources().getColor(R.color.top_bar_background));
                getCodeButton.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.changePassword:
                // Trimmed input is kept in fields so the saveResult observer can use it after the
                // asynchronous round trip.
                verifyCode = codeEdit.getText().toString().trim();
                passwordText = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    AppUtils.showToast(R.string.personal_bindPhoneNumber_input_verification_code);
                } else if ("3".equals(loginType) && TextUtils.isEmpty(passwordText)) {
                    AppUtils.showToast(R.string.lease_enter_password);
                } else if ("3".equals(loginType) && passwordText.length()<6) {
                    AppUtils.showToast(R.string.password_tip);
                } else {
                    // Sends the phone, msgCodeId and code; the outcome arrives in saveResult.
                    personalViewModel.saveProfile(tag, phonePrefix +phone, msgCodeId, verifyCode);
                }
                break;
            case R.id.tip1 :
                // Opens the privacy policy in WebActivity under the "url" key.
                Intent serviceIntent = new Intent(this, WebActivity.class);
                Bundle serviceBundle = new Bundle();
                serviceBundle.putString("url", HttpCall.PRIVACY_POLICY_URL);
                serviceIntent.putExtras(serviceBundle);
                startActivity(serviceIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so onTick and onFinish no longer touch this activity's views once it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds a timer only if none exists. start() counts the full two minutes from the moment of
     * the call, and the button stays disabled until onFinish turns it back on.
     */
    private void startCountdown() { //开始倒计时
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countdownText.setText(millisUntilFinished / 1000 + "s");
                    countdownTipText.setText(R.string.count_down_timer_tip1);
                    getCodeButton.setVisibility(View.GONE);
                    countdownText.setVisibility(View.VISIBLE);
                    countdownTipText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    getCodeButton.setEnabled(true);
                    countdownText.setVisibility(View.GONE);
                    countdownTipText.setVisibility(View.GONE);
                    getCodeButton.setVisibility(View.VISIBLE);
                    getCodeButton.setText(R.string.personal_bindPhoneNumber_again_get_verification_code);
                    getCodeButton.setTextColor(getResources().getColor(R.color.top_bar_background));
                    getCodeButton.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
                }

            };
        }
        countDownTimer.start();
        getCodeButton.setEnabled(false);

    }
}
