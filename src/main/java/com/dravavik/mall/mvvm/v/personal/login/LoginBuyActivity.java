/*
 * Drives a login screen that offers phone number plus SMS code, guest login, and third-party
 * sign-in through Facebook, Google and LINE. Each third-party flow ends with the provider's user
 * id being sent to guardViewModel.hasOpenid; the loginType field ("1" LINE, "2" Facebook, "3"
 * Google) records which provider answered, so the shared observer can pick the matching id. An
 * unbound id goes on to BindPhoneNumberActivity, while a bound one, a phone login or a guest login
 * stores a token under customerTokenKey and marks the app logged in. After login,
 * redirectFromIntent forwards to the screen or action named in the launching intent's extras and
 * closes this one.
 */
package com.dravavik.mall.mvvm.v.personal.login;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.CustomerProfile;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.data.model.event.account.LoginEvent;
import com.dravavik.mall.bean.massage.OrderEntity;
import com.dravavik.mall.bean.massage.RegisterStatus;
import com.dravavik.mall.data.model.update.UpdateConfig;
import com.dravavik.mall.bean.massage.UpdateInfo;
import com.dravavik.mall.data.model.update.VersionInfo;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.v.extension.IncomeActivity;
import com.dravavik.mall.mvvm.v.extension.KnowIncomeActivity;
import com.dravavik.mall.mvvm.v.personal.BindPhoneNumberActivity;
import com.dravavik.mall.mvvm.v.personal.SelectCountryActivity;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.mvvm.vm.ModifyPersonalInfoViewModel;
import com.dravavik.mall.mvvm.vm.PersonalViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.LogUtil;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * Login activity that handles its own clicks and the Google API client's connection callbacks; its
 * view-model fields are used inside observers and callbacks, so initListener must have assigned
 * guardViewModel before any of those fire.
 */
public class LoginBuyActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {
    private GoogleSignInClient googleSignInClient;
    private String facebookUserId;
    private CallbackManager callbackManager;
    private String googleAccountId;
    /**
     * Request codes that onActivityResult uses to route each returning activity to its handler;
     * they must stay distinct from each other.
     */
    private static final int REQUEST_LINE_LOGIN = 1;
    private static final int REQUEST_SELECT_COUNTRY = 2;
    private static final int REQUEST_BIND_PHONE = 3;
    private static final int REQUEST_GOOGLE_SIGN_IN = 111;
    private int pendingAction;
    private CountDownTimer countDownTimer;
    private String pendingToken;
    /**
     * Watches the phone field to switch the login and get-code controls on and off; onDestroy
     * removes it from phoneEdit and drops it.
     */
    TextWatcher phoneTextWatcher;
    private ImageView clearButton;

    private PersonalViewModel personalViewModel;
    private ModifyPersonalInfoViewModel modifyInfoViewModel;
    private TextView getCodeText;
    /**
     * "1" for LINE, "2" for Facebook, "3" for Google, set just before hasOpenid is called; the
     * hasOpenid observer reads it to choose the user id and analytics channel, and any value other
     * than "1" or "2" falls to the Google id.
     */
    private String loginType;
    /**
     * Last values read from the form; countryCode holds the prefix label text and is joined in
     * front of phoneNumber in every request.
     */
    private String phoneNumber, countryCode, verifyCode;
    private EditText codeEdit;
    private EditText phoneEdit;
    private Button loginButton;
    private TextView countryText;
    /**
     * Kept from a successful LINE result so the hasOpenid observer can read its user id later.
     */
    private LineProfile lineProfile;
    private GoogleApiClient googleApiClient;
    private GuardViewModel guardViewModel;
    /**
     * Id from the latest verification-code response.
     */
    private String guardId;
    private TextView countdownTipText;
    private ImageView facebookButton;
    private ImageView googleButton;
    private ImageView countryButton;
    private ImageView lineButton;
    private TextView termsText;
    private TextView iconText;
    private TextView registerText;

    private Map<String, Integer> pendingCounts = new HashMap<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login_buy);
        phoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty field shows the clear icon and makes both buttons clickable at full
                // opacity; an empty one hides the icon and leaves the buttons unclickable at 30%
                // opacity.
                if (editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    getCodeText.setClickable(true);
                    loginButton.setClickable(true);
                    getCodeText.setAlpha(1f);
                    loginButton.setAlpha(1f);
                    // throttleFirst lets the first tap through and drops others for two seconds:
                    // taps at 0 s, 1 s and 2.5 s send requests at 0 s and 2.5 s only.
                    io.reactivex.disposables.Disposable subscribe = com.jakewharton.rxbinding3.view.RxView.clicks(loginButton)
                            .throttleFirst(2L, TimeUnit.SECONDS)
                            .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                            .compose(bindLifecycle())
                            .subscribe((Consumer<Unit>) click -> {
                                // Both fields are re-read and trimmed on each tap, so a field
                                // holding only spaces counts as empty and stops with a toast
                                // before any request.
                                phoneNumber = phoneEdit.getText().toString().trim();
                                verifyCode = codeEdit.getText().toString().trim();

                                if (TextUtils.isEmpty(phoneNumber)) {
                                    AppUtils.showToast(R.string.personal_bindPhoneNumber_input_phone_number);
                                    return;
                                }
                                if (TextUtils.isEmpty(verifyCode)) {
                                    AppUtils.showToast(R.string.personal_bindPhoneNumber_input_verification_code);
                                    return;
                                }
                                // The prefix is taken from the visible label, so the number sent
                                // matches what the user sees, e.g. label +66 and phone 812345678
                                // give +66812345678.
                                countryCode = countryText.getText().toString().trim();
                                // Saved so initData can fill in the phone field next time the
                                // screen opens.
                                SpUtils.put(AppConstants.phoneKey, phoneNumber);
                                // Flag saved from an earlier profile load, defaulting to "0" when
                                // none is stored.
                                String isVirtual = (String) SpUtils.get(AppConstants.isVirtualKey, "0");
                                EventTracker.getInstance().logLoginRegister(EventTracker.getInstance().buildTargetClassParams(tag).toString());
                                guardViewModel.mobileLogin(tag, countryCode + phoneNumber, verifyCode, isVirtual);
                            });
                    addDisposable(subscribe);
                } else {
                    clearButton.setVisibility(View.GONE);
                    getCodeText.setClickable(false);
                    loginButton.setClickable(false);
                    getCodeText.setAlpha(0.3f);
                    loginButton.setAlpha(0.3f);
                }
            }
        };
        // Both view models are scoped to this activity, so their LiveData survives configuration
        // changes while the activity lives.
        modifyInfoViewModel = ViewModelProviders.of(this).get(ModifyPersonalInfoViewModel.class);
        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel.class);

        // Email and id are requested; the account id later becomes googleAccountId and is checked
        // with hasOpenid.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        // The callback manager only sees the Facebook result because onActivityResult passes every
        // result to it first.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Marks Facebook as the active provider before the server check so the hasOpenid
                // observer attaches facebookUserId.
                loginType = "2";
                facebookUserId = loginResult.getAccessToken().getUserId();
                guardViewModel.hasOpenid(tag, facebookUserId);
            }

            // Cancel and error end with the same showMessageDialog call; only error also shows the
            // login_fail toast.
            @Override
            public void onCancel() {
                showMessageDialog(tag);
            }

            @Override
            public void onError(FacebookException error) {
                showMessageDialog(tag);
                AppUtils.showToast(R.string.login_fail);
            }
        });
        // enableAutoManage ties the client to this activity's lifecycle; onStart and onStop also
        // connect and disconnect it, and startGoogleSignIn builds its intent from it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Forwards to the destination carried in the launching intent's extras, then closes this
     * screen. A targetClassName that differs from this class restarts the same intent at that
     * component; KnowIncomeActivity instead loads the profile so the updateResultData observer can
     * choose between IncomeActivity and KnowIncomeActivity. Otherwise a non-empty targetAction
     * restarts the intent with that action. No extras, no target or an unknown class name end in
     * finish at the bottom.
     */
    private void redirectFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            try {
                Bundle extras = intent.getExtras();
                // getIntent returns this same object, so clearing its component here lets the
                // later setComponent or setAction calls reuse it with all of its extras.
                intent.setComponent(null);
                String targetClassName = extras.getString("targetClassName", "");
                String action = extras.getString("targetAction", "");
                if (!TextUtils.isEmpty(targetClassName) && !TextUtils.equals(getClass().getName(), targetClassName)) {
                    // The target name is blanked in the forwarded extras so the next screen does
                    // not redirect again on the same value.
                    intent.putExtra("targetClassName", "");
                    if (TextUtils.equals(targetClassName, KnowIncomeActivity.class.getName())) {
                        modifyInfoViewModel.updatePersonalInfo(tag + "_getCustInfo");
                        return;
                    }
                    ComponentName componentName = new ComponentName(this, Class.forName(targetClassName));
                    startActivity(getIntent().setComponent(componentName));
                    finish();
                    return;
                }
                // Reached only when no other class is named, or the name is this class itself.
                if (!TextUtils.isEmpty(action)) {
                    // Blanked for the same reason as targetClassName, so the action is not
                    // repeated by the receiving screen.
                    intent.putExtra("targetAction", "");
                    startActivity(getIntent().setAction(action));
                    finish();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        // Prefills prefix and phone from values saved by earlier logins or country choices; with
        // no saved prefix the default string resource is shown.
        countryCode = (String) SpUtils.get(AppConstants.phoneFixKey, "");
        phoneNumber = (String) SpUtils.get(AppConstants.phoneKey, "");
        if (!TextUtils.isEmpty(countryCode)) {
            countryText.setText(countryCode);
        } else {
            countryText.setText(R.string.personal_bindPhoneNumber_default_phonePrefix);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
        }
        // Result of the third-party id check. Status "0" means the id has no linked account, so
        // the user is sent to bind a phone number with the provider type and id; any other status
        // is treated as a login that already holds a token. A null value shows the error message
        // instead.
        guardViewModel.hasOpenidResult.observe(this, result -> {
            if (result == null) {
                return;
            }
            if (result.getValue() != null) {
                if ("0".equals(result.getValue().getStatus())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", loginType);
                    // Example: after a Google sign-in loginType is "3", so neither branch matches
                    // and googleAccountId is sent as userId.
                    if ("1".equals(loginType)) {
                        bundle.putString("userId", lineProfile.getUserId());
                    } else if ("2".equals(loginType)) {
                        bundle.putString("userId", facebookUserId);
                    } else {
                        bundle.putString("userId", googleAccountId);
                    }
                    Intent intent = new Intent(this, BindPhoneNumberActivity.class);
                    intent.putExtras(bundle);
                    showMessageDialog(tag);
                    // REQUEST_BIND_PHONE brings the outcome back to onActivityResult.
                    startActivityForResult(intent, REQUEST_BIND_PHONE);
                } else {
                    // Logged-in flag, token and LoginEvent are all set before redirecting, so the
                    // next screen sees the session already in place.
                    AppApplication.getInstance().setLoggedIn(true);
                    String eventCHannel = "";
                    if ("1".equals(loginType)) {
                        eventCHannel = "LineLogin";
                    } else if ("2".equals(loginType)) {
                        eventCHannel = "FaceBookLogin";
                    } else {
                        eventCHannel = "GoogelLogin";
                    }
                    EventTracker.getInstance().logLogin(eventCHannel);
                    SpUtils.put(AppConstants.customerTokenKey, result.getValue().getToken());
                    RxBus.getInstance().post(new LoginEvent(UUID.randomUUID().toString(), true));
                    redirectFromIntent();
                }
            } else {
                AppUtils.showToast(result.getError().getMessage());
            }
        });
        // Handles UpdateConfig events that pass the isNeedUpdate filter on the main thread: a
        // logged-in user is redirected onward and anyone else simply leaves this screen; errors
        // and completion are ignored.
        addDisposable(RxBus.getInstance().observeType(UpdateConfig.class).filter((Predicate<UpdateConfig>) UpdateConfig::isNeedUpdate).observeOn(AndroidSchedulers.mainThread()).compose(bindLifecycle()).subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<UpdateConfig>() {
            @Override
            public void onNext(UpdateConfig event) {
                if (AppApplication.getInstance().isLoggedIn()) {
                    redirectFromIntent();
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }));

        // Phone login result: on success the token is stored and the session flag set before the
        // UpdateConfig post, so if that event passes the filter above, its subscriber finds the
        // user logged in and redirects.
        guardViewModel.mobileLoginResult.observe(this, result -> {
            if (result != null) {
                if (result.getValue() != null) {
                    SpUtils.put(AppConstants.customerTokenKey, result.getValue().getToken());
                    AppApplication.getInstance().setLoggedIn(true);
                    RxBus.getInstance().post(new UpdateConfig(UUID.randomUUID().toString(), true));
                    RxBus.getInstance().post(new LoginEvent(UUID.randomUUID().toString(), true));
                    RxBus.getInstance().post(new UpdateInfo(UUID.randomUUID().toString(), true));
                    // "1" marks a newly created account, logged as a sign-up with the full number;
                    // any other value is logged as an ordinary login.
                    if ("1".equals(result.getValue().getIsRegister())) {
                        EventTracker.getInstance().logSignUp("0");
                        EventTracker.getInstance().logAfCompleteRegistration(countryCode + phoneNumber);
                        RxBus.getInstance().post(new VersionInfo(UUID.randomUUID().toString(), true));
                    } else {
                        EventTracker.getInstance().logLogin(countryCode + phoneNumber);
                    }
                } else {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });
        // Guest login stores the returned token and redirects like the other paths; a result
        // without a value does nothing here.
        guardViewModel.virtualLoginResult.observe(this, new Observer<ModelResult<RegisterStatus>>() {
            @Override
            public void onChanged(ModelResult<RegisterStatus> result) {
                if (result != null) {
                    if (result.getValue() != null) {
                        String val = result.getValue().getToken();
                        SpUtils.put(AppConstants.customerTokenKey, val);
                        AppApplication.getInstance().setLoggedIn(true);
                        redirectFromIntent();
                    }
                }
            }
        });
    }


    @Override
    protected void initListener() {
        // Binds views and creates guardViewModel; the observers registered in initData and the
        // callbacks from initView both depend on these fields being set.
        getCodeText = (TextView) findViewById(R.id.tv_bindPhoneNumber_get_verification_code);
        countdownTipText = (TextView) findViewById(R.id.ll_bindPhoneNumber_get_verification_code_tip);
        countryText = (TextView) findViewById(R.id.tv_bindPhoneNumber_country);
        phoneEdit = (EditText) findViewById(R.id.et_bindPhoneNumber_input_phone);
        // Long press is disabled on the phone field, so its text-selection and paste menu does not
        // open.
        phoneEdit.setLongClickable(false);
        lineButton = (ImageView) findViewById(R.id.line);
        codeEdit = (EditText) findViewById(R.id.code);
        termsText = (TextView) findViewById(R.id.tip1);
        iconText = (TextView) findViewById(R.id.icon);
        countryButton = (ImageView) findViewById(R.id.image);
        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        clearButton = (ImageView) findViewById(R.id.iv_delectClose);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        googleButton = (ImageView) findViewById(R.id.google);
        loginButton = (Button) findViewById(R.id.login);
        registerText = (TextView) findViewById(R.id.register);
        String signInToEarnStr = getResources().getString(R.string.signInToEarn);
        // The format string receives the price text built from "100" in the current locale.
        registerText.setText(String.format(Locale.getDefault(), signInToEarnStr, AppUtils.buildPriceWithSymbol("100")));
        guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class);
    }

    @Override
    protected void initEvent() {
        loginButton.setOnClickListener(this);
        countdownTipText.setVisibility(View.INVISIBLE);
        countryText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        iconText.setOnClickListener(this);
        termsText.setOnClickListener(this);
        lineButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        countryButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        // Profile load started from redirectFromIntent. An Integer -1 clears the session and token
        // and closes; other Integers are ignored. Any non-Integer value closes this screen, and a
        // CustomerProfile first stores its id and virtual flag and opens IncomeActivity when
        // isOpen is true, otherwise KnowIncomeActivity.
        modifyInfoViewModel.updateResultData.observe(this, result -> {
            if (result == null) {
                return;
            }
            Object value = result.getValue();
            if (value instanceof Integer) {
                if ((int) value == -1) {
                    AppApplication.getInstance().setLoggedIn(false);
                    SpUtils.put(AppConstants.customerTokenKey, "");
                    finish();
                }
            } else {
                if (value instanceof CustomerProfile) {
                    CustomerProfile customerProfile = (CustomerProfile) value;
                    AppApplication.getInstance().setLoggedIn(true);
                    AppApplication.getInstance().setAppReady(customerProfile.isOpen());
                    SpUtils.put(AppConstants.customerIdKey, String.valueOf(customerProfile.getId()));
                    SpUtils.put(AppConstants.isVirtualKey, customerProfile.getIsVirtual());
                    if (customerProfile.isOpen()) {
                        startActivity(new Intent(this, IncomeActivity.class));
                    } else {
                        startActivity(new Intent(this, KnowIncomeActivity.class));
                    }
                }
                finish();
            }
        });
        // Verification-code request result: success keeps the returned id and logs the number and
        // screen tag; a null value shows the error message.
        personalViewModel.profile.observe(this, new Observer<ModelResult<OrderEntity>>() {
            @Override
            public void onChanged(@Nullable ModelResult<OrderEntity> registerResult) {
                if (registerResult != null) {
                    if (registerResult.getValue() != null) {
                        guardId = registerResult.getValue().getId();
                        LogUtil.logErrorDefaultTag(new Gson().toJson(registerResult.getValue()));
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("phone", countryCode + phoneNumber);
                        jsonObject.addProperty("targetClass", tag);
                        EventTracker.getInstance().logGetValidCode(jsonObject.toString());
                    } else {
                        AppUtils.showToast(registerResult.getError().getMessage());
                    }
                }
            }
        });
        // Code requests are throttled to one per two seconds, need a non-empty phone number and
        // start the countdown as soon as the request is sent, without waiting for the response.
        addDisposable(com.jakewharton.rxbinding3.view.RxView.clicks(getCodeText)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object unit) {
                        phoneNumber = phoneEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(phoneNumber)) {
                            AppUtils.showToast(R.string.personal_bindPhoneNumber_input_phone_number);
                            return;
                        }
                        personalViewModel.loadProfile(tag, countryCode + phoneNumber, "");
                        startCountDown();
                    }
                })
        );
        // Two-minute countdown ticking every second; the label shows whole seconds left via
        // integer division, so 119500 ms displays 119.
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                getCodeText.setText((millisUntilFinished / 1000) + getString(R.string.count_down_timer_tip));
                countdownTipText.setVisibility(View.VISIBLE);
            }

            public void onFinish() {
                // Re-enables the link that startCountDown disabled and changes its text to the
                // request-again prompt.
                getCodeText.setEnabled(true);
                getCodeText.setText(R.string.personal_bindPhoneNumber_again_get_verification_code);
                countdownTipText.setVisibility(View.INVISIBLE);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Guest path: logs the tap with the screen tag, then the virtualLoginResult observer
            // finishes the login.
            case R.id.icon:
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("targetClass", tag);
                EventTracker.getInstance().logTouristBuy(jsonObject.toString());
                guardViewModel.virtualLogin(tag);
                break;
            case R.id.tv_bindPhoneNumber_country:
            case R.id.image:
                Intent intent = new Intent(this, SelectCountryActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_COUNTRY);
                break;
            // Facebook login asks only for public_profile; the outcome returns through
            // callbackManager to the callback registered in initView.
            case R.id.facebook:
                showProgressDialog(tag);
                LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
                break;
            case R.id.google:
                showProgressDialog(tag);
                if (googleSignInClient != null) {
                    // Signing the client out first makes Google show the account picker again
                    // instead of silently reusing the last account.
                    googleSignInClient.signOut();
                }
                startGoogleSignIn();
                break;
            case R.id.tv_bindPhoneNumber_get_verification_code:
                personalViewModel.loadProfile(tag, phoneNumber, "1");
                break;
            case R.id.line:
                // LINE login is started only when the LINE app package is present; otherwise a
                // toast explains it is not installed.
                if (isPackageInstalled(this, "jp.naver.line.android")) {
                    showProgressDialog(tag);
                    String channelId = "YOUR_LINE_CHANNEL_ID";
                    Intent loginIntent = LineLoginApi.getLoginIntent(this, channelId,
                            new LineAuthenticationParams.Builder().scopes(Collections.singletonList(Scope.PROFILE)).build());
                    startActivityForResult(loginIntent, REQUEST_LINE_LOGIN);
                } else {
                    AppUtils.showToast(R.string.not_installed_app);
                }
                break;
            case R.id.tip1:
                // Opens the privacy policy inside the in-app web screen through the "url" extra.
                Intent intent1 = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", HttpCall.PRIVACY_POLICY_URL);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the timer only if it is missing, then restarts it and disables the link until
     * onFinish enables it again; calling start on a running timer restarts the two minutes.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    getCodeText.setText((millisUntilFinished / 1000) + getString(R.string.count_down_timer_tip));
                    countdownTipText.setVisibility(View.VISIBLE);
                }

                public void onFinish() {
                    getCodeText.setEnabled(true);
                    getCodeText.setText(R.string.personal_bindPhoneNumber_again_get_verification_code);
                    countdownTipText.setVisibility(View.INVISIBLE);

                }
            };
        }
        countDownTimer.start();
        getCodeText.setEnabled(false);
    }

    /**
     * Empties the field and, if a countdown exists, cancels it and restores the link to its
     * first-request text, so a new number can request a code at once.
     */
    public void clearPhoneNum(View v) {
        phoneEdit.setText("");
        clearButton.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            getCodeText.setEnabled(true);
            getCodeText.setText(R.string.personal_bindPhoneNumber_get_verification_code);
            countdownTipText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to Facebook's callback manager first, whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_GOOGLE_SIGN_IN:
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleResult(result);
                break;
            case REQUEST_SELECT_COUNTRY:
                // A blank or missing country keeps the current prefix; a chosen one is saved for
                // later launches and shown on the label.
                if (RESULT_OK == resultCode) {
                    String country = data.getStringExtra("country");
                    if (!TextUtils.isEmpty(country)) {
                        countryCode = country;
                        SpUtils.put(AppConstants.phoneFixKey, countryCode);
                        countryText.setText(countryCode);
                    }
                }
                break;
            case REQUEST_LINE_LOGIN:
                LineLoginResult result2 = LineLoginApi.getLoginResultFromIntent(data);
                // Only SUCCESS moves on to the server check; every listed failure ends with the
                // message dialog and the login_fail toast, and unknown codes do nothing.
                switch (result2.getResponseCode()) {
                    case SUCCESS:
                        lineProfile = result2.getLineProfile();
                        // A success without a profile stops here without calling hasOpenid.
                        if (lineProfile == null) {
                            return;
                        }
                        loginType = "1";
                        EventTracker.getInstance().logSelectContent(tag, "LineSDKLogin", "thirdLogin");
                        guardViewModel.hasOpenid(tag, lineProfile.getUserId());
                        break;
                    case CANCEL:
                        // LINE Login Canceled by user
                        showMessageDialog(tag);
                        AppUtils.showToast(R.string.login_fail);
                        break;
                    case NETWORK_ERROR:
                        showMessageDialog(tag);
                        AppUtils.showToast(R.string.login_fail);
                        break;
                    case SERVER_ERROR:
                        showMessageDialog(tag);
                        AppUtils.showToast(R.string.login_fail);
                        break;
                    case AUTHENTICATION_AGENT_ERROR:
                        showMessageDialog(tag);
                        AppUtils.showToast(R.string.login_fail);
                        break;
                    case INTERNAL_ERROR:
                        showMessageDialog(tag);
                        AppUtils.showToast(R.string.login_fail);
                        break;
                    default:
                        break;
                }
                break;
            case REQUEST_BIND_PHONE:
                // RESULT_OK from the bind screen is logged as a cancelled bind and shows the
                // failure toast; result code 5 closes this screen as well.
                if (RESULT_OK == resultCode) {
                    showMessageDialog(tag);
                    EventTracker.getInstance().logSelectContent(tag, "CancelBindPhone", "thirdLoginBindPhone");
                    AppUtils.showToast(R.string.login_faile);
                }
                if (5 == resultCode) {
                    finish();
                }
                break;
        }
    }

    /**
     * Removing the watcher and cancelling the timer stops callbacks from reaching the views after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        phoneEdit.removeTextChangedListener(phoneTextWatcher);
        phoneTextWatcher = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button posts the same UpdateConfig event as back before closing.
        if (item.getItemId() == android.R.id.home) {
            RxBus.getInstance().post(new UpdateConfig(UUID.randomUUID().toString(), true));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Posted before the default back handling, so subscribers hear of it before this screen
        // goes.
        RxBus.getInstance().post(new UpdateConfig(UUID.randomUUID().toString(), true));
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects on each start and disconnects on stop only when connected.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Failure, connection and suspension callbacks all end with the same message dialog call.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        showMessageDialog(tag);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        showMessageDialog(tag);
    }

    @Override
    public void onConnectionSuspended(int i) {
        showMessageDialog(tag);
    }

    /**
     * The sign-in intent comes from the GoogleApiClient, and its result returns under
     * REQUEST_GOOGLE_SIGN_IN to handleGoogleResult.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
    }

    /**
     * On success marks Google as the provider and checks its id with the server; a success without
     * an account does nothing further, while a failure shows the message dialog.
     */
    private void handleGoogleResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            loginType = "3";
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                googleAccountId = acct.getId();
                showProgressDialog(tag);
                guardViewModel.hasOpenid(tag, googleAccountId);
            }
        } else {
            showMessageDialog(tag);
        }
    }

    /**
     * Reports whether the package manager knows the given package; a null name returns false, and
     * any exception from the lookup, such as an unknown name, is printed and also returns false.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
