/*
 * Handles sign-in by phone and password or through the LINE, Facebook or Google SDKs, then sends
 * the user on to the screen the launching intent asked for. A phone login takes two server steps
 * through GuardViewModel: checkPhone runs first, and login is called only after its answer
 * arrives. A third-party login first gets a provider user id, then asks hasOpenid whether that id
 * is linked; unlinked ids go to BindPhoneNumberActivity. Results arrive through LiveData observers
 * set up in initData and initEvent, and each success stores the token in SpUtils, posts UpdateInfo
 * on RxBus and calls redirectToTarget. The observers and click handlers depend on the layout and
 * ModifyPersonalInfoViewModel from initView and on the views and GuardViewModel from initListener,
 * while loginType tells the shared result handlers which provider is in progress.
 */
package com.dravavik.mall.mvvm.v.personal.login;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.CustomerProfile;
import com.dravavik.mall.bean.massage.UpdateInfo;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.data.model.update.UpdateConfig;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.v.extension.IncomeActivity;
import com.dravavik.mall.mvvm.v.extension.KnowIncomeActivity;
import com.dravavik.mall.mvvm.v.personal.BindPhoneNumberActivity;
import com.dravavik.mall.mvvm.v.personal.SelectCountryActivity;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.mvvm.vm.ModifyPersonalInfoViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.rxbinding3.view.RxView;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * Also serves as the GoogleApiClient connection and failure listener; all three of those callbacks
 * only call showMessageDialog.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct, and every result also goes to the Facebook CallbackManager before that
     * switch.
     */
    private static final int REQUEST_LINE_LOGIN = 1;

    private static final int REQUEST_SELECT_COUNTRY = 2;

    private static final int REQUEST_BIND_PHONE = 3;

    private static final int REQUEST_GOOGLE_SIGN_IN = 111;

    private ImageView countryImage;

    private TextView countryCodeText;

    private TextView codeTipView;

    private ImageView clearPhoneImage;

    private EditText phoneEdit;

    private EditText passwordEdit;

    private CheckBox passwordCheckBox;

    private TextView getCodeButton;

    private Button loginButton;

    private TextView privacyTip;

    private ImageView lineImage;

    private ImageView facebookImage;

    private ImageView googleImage;

    /**
     * Country calling code: restored from SpUtils in initData, replaced by a pick from
     * SelectCountryActivity, and re-read from countryCodeText on each login tap; it is joined
     * directly in front of phoneNumber for the server calls.
     */
    private String phonePrefix;

    /**
     * Trimmed phone field text captured on the login tap; also restored from SpUtils on start and
     * passed on by the registration dialog.
     */
    private String phoneNumber;

    /**
     * Trimmed password captured on the login tap and held in memory until checkPhoneStatus answers
     * and login is called.
     */
    private String password;

    /**
     * Set from a successful LINE result before hasOpenid is called, so hasOpenidResult can read it
     * when loginType is "1".
     */
    private LineProfile lineProfile;

    private String facebookUserId;

    private CallbackManager callbackManager;

    private String googleUserId;

    /**
     * Which third-party flow started the pending hasOpenid call: "1" LINE, "2" Facebook, "3"
     * Google; hasOpenidResult treats any value other than "1" or "2" as Google.
     */
    private String loginType;

    /**
     * Created in initListener, so it stays null until that runs; the observers in initData and the
     * Facebook callback dereference it.
     */
    private GuardViewModel guardViewModel;

    private String extraData;

    private TextView registerText;

    private TextView forgetPasswordText;

    private TextView phoneLoginText;

    private int loginFailCount;

    /**
     * Failed phone-login counts keyed by the raw phone field text when the failure arrives,
     * without the country code; the third failure for the same text switches from a toast to the
     * reset-password dialog.
     */
    private Map<String, Integer> loginFailures = new HashMap<>();

    /**
     * Builds the Google sign-in intent; connected in onStart, disconnected in onStop, and also
     * tied to this activity through enableAutoManage.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Used only to sign out before a new Google sign-in; the sign-in itself runs through
     * googleApiClient.
     */
    private GoogleSignInClient googleSignInClient;

    /**
     * Assigned in initView; its updateResultData observer completes the KnowIncomeActivity
     * redirect that redirectToTarget starts.
     */
    private ModifyPersonalInfoViewModel modifyInfoViewModel;

    //登录参数
    private JsonObject buildTargetParams() {
        // Wraps tag as {"targetClass": tag}; the click handlers send its string form to
        // EventTracker.
        JsonObject json = new JsonObject();
        json.addProperty("targetClass", tag);
        return json;
    }

    private void startGoogleSignIn() {
        // The intent comes from GoogleSignInApi bound to googleApiClient; its result returns to
        // onActivityResult under REQUEST_GOOGLE_SIGN_IN and goes on to handleGoogleSignInResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
    }

    private void redirectToTarget() {
        // Without an intent or extras there is no target, so the screen just closes.
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            finish();
            return;
        }

        try {
            // Clearing the component lets the launching intent be reused to carry its extras
            // onward; getIntent() below returns this same object, so the params rewritten here are
            // forwarded with it.
            intent.setComponent(null);
            String targetClassName = bundle.getString("targetClassName", "");
            String targetAction = bundle.getString("targetAction", "");
            String params = bundle.getString("params");
            // Only pages opened in WebActivity, matched by class name or by the
            // MainWkViewController action, get login credentials added to their URL.
            if (TextUtils.equals(targetClassName, WebActivity.class.getName())
                    || TextUtils.equals(targetAction, "MainWkViewController")) {
                // params must parse to a JSON object; a parse error is logged and leaves
                // jsonElement null, which fails the instanceof check and skips the rewrite.
                if (params != null && !TextUtils.isEmpty(params)) {
                    JsonElement jsonElement = null;
                    try {
                        JsonParser parser = new JsonParser();
                        jsonElement = parser.parse(params);
                    } catch (JsonSyntaxException je) {
                        je.printStackTrace();
                    }
                    if (jsonElement instanceof JsonObject) {
                        JsonObject json = (JsonObject) jsonElement;
                        if (json.has("isLogin")) {
                            // The URL is extended only when isLogin reads as "1" and a url is
                            // present. For example, url "/shop/page" with custId 7, token t1 and
                            // symbol s becomes "/shop/page?custId=7&_TOKEN=t1&symbol=s".
                            if (TextUtils.equals(json.get("isLogin").getAsString(), "1")) {
                                if (json.has("url")) {
                                    String url = json.get("url").getAsString() + "?custId=" + SpUtils.get(AppConstants.customerIdKey, "") + "&_TOKEN=" + SpUtils.get(AppConstants.customerTokenKey, "")
                                            + "&symbol=" + SpUtils.get(AppConstants.currencySymbolKey, "");
                                    json.addProperty("url", url);
                                    // Store the edited JSON back so the forwarded intent carries
                                    // the extended URL.
                                    bundle.putString("params", json.toString());
                                    intent.putExtras(bundle);
                                }
                            }
                        }
                    }
                }
            }

            // A target class that is empty or names this activity is not launched, so the login
            // screen is never reopened as its own target.
            if (!TextUtils.isEmpty(targetClassName) && !TextUtils.equals(this.getClass().getName(), targetClassName)) {
                bundle.putString("targetClassName", "");
                // KnowIncomeActivity is not opened directly. The profile is fetched first, and the
                // updateResultData observer in initEvent picks IncomeActivity or
                // KnowIncomeActivity and finishes this screen, which is why this path returns
                // without finish().
                if (TextUtils.equals(targetClassName, KnowIncomeActivity.class.getName())) {
                    modifyInfoViewModel.updatePersonalInfo(tag + "_getCustInfo");
                    return;
                }
                // Class.forName throws ClassNotFoundException for an unknown name; the catch below
                // logs it, and the final finish() still closes the screen.
                ComponentName componentName = new ComponentName(this, Class.forName(targetClassName));
                startActivity(getIntent().setComponent(componentName));
                finish();
            }
            // A target action reuses the same intent with its action set, so the extras travel
            // with it.
            if (!TextUtils.isEmpty(targetAction)) {
                bundle.putString("targetAction", "");
                startActivity(getIntent().setAction(targetAction));
                finish();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached on every path except the KnowIncomeActivity one, including when neither target
        // is set.
        finish();
    }

    //清除电话号码
    public void clearPhoneNum(View view) {
        // Clearing the text also fires phoneTextWatcher, which hides the clear icon and dims the
        // buttons. The lines below then set the code button enabled, restore its default text,
        // colour and background, and hide the code tip.
        phoneEdit.setText("");
        clearPhoneImage.setVisibility(View.GONE);
        getCodeButton.setEnabled(true);
        getCodeButton.setText(R.string.personal_bindPhoneNumber_get_verification_code);
        getCodeButton.setTextColor(getResources().getColor(R.color.top_bar_background));
        getCodeButton.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
        codeTipView.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // The layout must be in place before initListener looks up the views.
        setContentView(R.layout.activity_login);
        modifyInfoViewModel = ViewModelProviders.of(this).get(ModifyPersonalInfoViewModel.class);

        // The same options configure both googleSignInClient and the Auth API on googleApiClient;
        // they request the account id that hasOpenid checks, plus the email.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        callbackManager = CallbackManager.Factory.create();
        // Facebook results reach this callback only because onActivityResult forwards every result
        // to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Record the provider before hasOpenid so hasOpenidResult labels the user id as
                // FACEBOOK.
                loginType = "2";
                facebookUserId = loginResult.getAccessToken().getUserId();
                guardViewModel.hasOpenid(tag, facebookUserId);
            }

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
        // The activity is cast to each listener interface it implements; enableAutoManage ties the
        // client to this activity's lifecycle, alongside the explicit connect and disconnect in
        // onStart and onStop.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        // The last used country code and phone number come from SpUtils; an empty stored prefix
        // falls back to the default prefix string resource.
        phonePrefix = (String) SpUtils.get(AppConstants.phoneFixKey, "");
        phoneNumber = (String) SpUtils.get(AppConstants.phoneKey, "");
        if (!TextUtils.isEmpty(phonePrefix)) {
            countryCodeText.setText(phonePrefix);
        } else {
            countryCodeText.setText(R.string.personal_bindPhoneNumber_default_phonePrefix);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
        }

        // Answers to hasOpenid from all three providers arrive here. status decides between
        // binding a phone and finishing the login, and loginType picks the provider id and label.
        guardViewModel.hasOpenidResult.observe(this, result -> {
            showMessageDialog(tag);
            if (result == null) {
                return;
            }
            if (result.getValue() != null) {
                // status "0": the third-party account still has to be bound to a phone number
                if ("0".equals(result.getValue().getStatus())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", loginType);
                    // BindPhoneNumberActivity gets the type code, the provider user id (for LINE,
                    // from lineProfile) and a provider name; its answer returns under
                    // REQUEST_BIND_PHONE.
                    if ("1".equals(loginType)) {
                        bundle.putString("userId", lineProfile.getUserId());
                        bundle.putString("registerType", "LINE");
                    } else if ("2".equals(loginType)) {
                        bundle.putString("userId", facebookUserId);
                        bundle.putString("registerType", "FACEBOOK");
                    } else {
                        bundle.putString("userId", googleUserId);
                        bundle.putString("registerType", "GOOGLE");
                    }
                    Intent intent = new Intent(LoginActivity.this, BindPhoneNumberActivity.class);
                    intent.putExtras(bundle);
                    showMessageDialog(tag);
                    startActivityForResult(intent, REQUEST_BIND_PHONE);
                } else {
                    // When SpUtils holds "1" under isVirtualKey, the user must confirm in
                    // showUnregisteredDialog before the token is stored; otherwise the login
                    // completes at once.
                    if ("1".equals((String) SpUtils.get(AppConstants.isVirtualKey, ""))) {
                        showUnregisteredDialog(result.getValue().getToken());
                    } else {
                        // Choose the analytics label from loginType, then mark the app logged in,
                        // store the token, post UpdateInfo and redirect.
                        String type = "1".equals(loginType) ? "LineLogin" : "2".equals(loginType) ? "FaceBookLogin" : "GoogleLogin";
                        AppApplication.getInstance().setLoggedIn(true);
                        EventTracker.getInstance().logLogin(type);
                        SpUtils.put(AppConstants.customerTokenKey, result.getValue().getToken());
                        RxBus.getInstance().post(new UpdateInfo(UUID.randomUUID().toString(), true));
                        redirectToTarget();
                    }
                }
            } else {
                // A result without a value carries the request error, and its message is shown.
                AppUtils.showToast(result.getError().getMessage());
            }
        });

        // On "1" the login call follows, using the same prefix-plus-number string and the password
        // captured on the tap. On "0" a dialog offers to open ForgetPasswordActivity in mode "3"
        // with the number and prefix filled in. Any other value does nothing.
        guardViewModel.checkPhoneStatus.observe(this, result -> {
            if (result != null) {
                if (result.getValue() != null) {
                    if ("1".equals(result.getValue())) {
                        showLoading(tag, false);
                        guardViewModel.login(tag, phonePrefix + phoneNumber, password);
                    } else if ("0".equals(result.getValue())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setMessage(R.string.register_tip);
                        builder.setTitle(R.string.tip);
                        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                            dialog.dismiss();
                            Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "3");
                            bundle.putString("phone", phoneNumber);
                            bundle.putString("phonePrefix", phonePrefix);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        });
                        builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
                        builder.show();
                    }
                } else {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });

        // Outcome of the phone login. Success stores the token, posts UpdateInfo and redirects;
        // failure is counted per phone field text.
        guardViewModel.loginResult.observe(this, result -> {
            showMessageDialog(tag);
            if (result != null) {
                if (result.getValue() != null) {
                    AppApplication.getInstance().setLoggedIn(true);
                    EventTracker.getInstance().logLogin(phonePrefix + phoneNumber);
                    SpUtils.put(AppConstants.customerTokenKey, result.getValue().getToken());
                    RxBus.getInstance().post(new UpdateInfo(UUID.randomUUID().toString(), true));
                    loginFailCount = 0;
                    redirectToTarget();
                } else {
                    // Counting per phone text: the first failure stores 1 and toasts, and the
                    // second stores 2 and toasts. The third stores 3 and shows the reset-password
                    // dialog instead of the toast, as does every later failure, since nothing here
                    // lowers the count.
                    if (loginFailures.containsKey(phoneEdit.getText().toString())) {
                        Integer integer = loginFailures.get(phoneEdit.getText().toString());
                        if (integer != null) {
                            loginFailures.put(phoneEdit.getText().toString(), integer + 1);
                            if (loginFailures.get(phoneEdit.getText().toString()) >= 3) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                builder.setMessage(getString(R.string.password_error_whether_to_reset_password));
                                builder.setTitle(R.string.tip);
                                // Resetting opens ForgetPasswordActivity in mode "2", the same
                                // mode the forgetPassword link uses.
                                builder.setPositiveButton(getString(R.string.reset_password), (dialog, which) -> {
                                    dialog.dismiss();
                                    Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "2");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                });
                                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                                builder.show();
                                return;
                            }
                        }
                    } else {
                        loginFailures.put(phoneEdit.getText().toString(), 1);
                    }
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });

        // Any UpdateConfig on RxBus whose isNeedUpdate is true closes this screen. The
        // subscription passes through bindLifecycle and is registered with addDisposable, and
        // onError and onComplete do nothing.
        addDisposable(RxBus.getInstance()
                .observeType(UpdateConfig.class)
                .filter((Predicate<UpdateConfig>) UpdateConfig::isNeedUpdate)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<UpdateConfig>() {
                    @Override
                    public void onNext(UpdateConfig updateConfig) {
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    protected void initListener() {
        // The views are looked up here, so initEvent and initData, which use them, depend on this
        // method running first.
        getCodeButton = (TextView) findViewById(R.id.tv_bindPhoneNumber_get_verification_code);
        codeTipView = (TextView) findViewById(R.id.ll_bindPhoneNumber_get_verification_code_tip);
        passwordEdit = (EditText) findViewById(R.id.password);
        countryCodeText = (TextView) findViewById(R.id.tv_bindPhoneNumber_country);
        phoneEdit = (EditText) findViewById(R.id.et_bindPhoneNumber_input_phone);
        // Long-press is turned off on both fields, so the text selection menu does not open on
        // them.
        phoneEdit.setLongClickable(false);
        passwordEdit.setLongClickable(false);
        lineImage = (ImageView) findViewById(R.id.line);
        privacyTip = (TextView) findViewById(R.id.tip1);
        countryImage = (ImageView) findViewById(R.id.image);
        privacyTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        passwordCheckBox = (CheckBox) findViewById(R.id.hintPassword);
        forgetPasswordText = (TextView) findViewById(R.id.forgetPassword);
        phoneLoginText = (TextView) findViewById(R.id.phone_login);
        registerText = (TextView) findViewById(R.id.register);
        clearPhoneImage = (ImageView) findViewById(R.id.iv_delectClose);
        facebookImage = (ImageView) findViewById(R.id.facebook);
        googleImage = (ImageView) findViewById(R.id.google);
        loginButton = (Button) findViewById(R.id.login);
        // The password starts masked; the checkbox listener in initEvent switches it between
        // masked and plain.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class);
    }

    @Override
    protected void initEvent() {
        // The activity's onClick serves every view listed here. loginButton has no case there, so
        // its taps do nothing until phoneTextWatcher installs the RxView click pipeline.
        loginButton.setOnClickListener(this);
        codeTipView.setVisibility(View.INVISIBLE);
        countryCodeText.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        privacyTip.setOnClickListener(this);
        lineImage.setOnClickListener(this);
        facebookImage.setOnClickListener(this);
        googleImage.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        phoneLoginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        countryImage.setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        // HideReturnsTransformationMethod shows the password as typed;
        // PasswordTransformationMethod masks it.
        passwordCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (passwordCheckBox.isChecked()) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        // Result of updatePersonalInfo from the KnowIncomeActivity redirect. An Integer -1 clears
        // the login state and token and closes; other Integers leave the screen open. Any
        // non-Integer value, null included, closes it. A CustomerProfile first has its id and
        // virtual flag stored, and IncomeActivity opens when isOpen is true, otherwise
        // KnowIncomeActivity.
        modifyInfoViewModel.updateResultData.observe(this, result -> {
            if (result != null) {
                Object data = result.getValue();
                if (data instanceof Integer) {
                    if ((Integer) data == -1) {
                        AppApplication.getInstance().setLoggedIn(false);
                        SpUtils.put(AppConstants.customerTokenKey, "");
                        finish();
                    }
                } else {
                    if (data instanceof CustomerProfile) {
                        CustomerProfile customerProfile = (CustomerProfile) data;
                        AppApplication.getInstance().setLoggedIn(true);
                        AppApplication.getInstance().setAppReady(customerProfile.isOpen());
                        SpUtils.put(AppConstants.customerIdKey, String.valueOf(customerProfile.getId()));
                        SpUtils.put(AppConstants.isVirtualKey, customerProfile.getIsVirtual());

                        if (customerProfile.isOpen()) {
                            startActivity(new Intent(LoginActivity.this, IncomeActivity.class));
                        } else {
                            startActivity(new Intent(LoginActivity.this, KnowIncomeActivity.class));
                        }
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook SDK first; this is what makes the FacebookCallback
        // from initView fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LINE_LOGIN:
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                // Only SUCCESS with a profile goes on to hasOpenid. Each other listed code calls
                // showMessageDialog and shows the failure toast, and a SUCCESS without a profile
                // returns without either.
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        lineProfile = result.getLineProfile();
                        if (lineProfile == null) {
                            return;
                        }

                        loginType = "1";
                        EventTracker.getInstance().logSelectContent(tag, "LineSDKLogin", "thirdLogin");
                        guardViewModel.hasOpenid(tag, lineProfile.getUserId());
                        break;
                    case CANCEL:
                        showMessageDialog(tag);
                        AppUtils.showToast(R.string.login_fail);
                        break;
                    case AUTHENTICATION_AGENT_ERROR:
                        showMessageDialog(tag);
                        AppUtils.showToast(R.string.login_fail);
                        break;
                    case SERVER_ERROR:
                        showMessageDialog(tag);
                        AppUtils.showToast(R.string.login_fail);
                        break;
                    case NETWORK_ERROR:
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
            case REQUEST_GOOGLE_SIGN_IN:
                GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleSignInResult(googleSignInResult);
                break;
            case REQUEST_SELECT_COUNTRY:
                // -1 is Activity.RESULT_OK. A non-empty picked code replaces the prefix, is saved
                // for the next launch and is shown.
                if (-1 == resultCode) {
                    String country = data.getStringExtra("country");
                    if (!TextUtils.isEmpty(country)) {
                        phonePrefix = country;
                        SpUtils.put(AppConstants.phoneFixKey, phonePrefix);
                        countryCodeText.setText(country);
                    }
                }
                break;
            case REQUEST_BIND_PHONE:
                // From the bind screen, RESULT_OK (-1) is handled as an abandoned binding: it is
                // logged as CancelBindPhone and the failure toast is shown. Result code 5 closes
                // this screen.
                if (-1 == resultCode) {
                    showMessageDialog(tag);
                    EventTracker.getInstance().logSelectContent(tag, "CancelBindPhone", "thirdLoginBindPhone");
                    AppUtils.showToast(R.string.login_faile);
                }
                if (5 == resultCode) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Posts an UpdateConfig on RxBus before the default back handling; the toolbar home button
        // posts the same event.
        RxBus.getInstance().post(new UpdateConfig(UUID.randomUUID().toString(), true));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // ForgetPasswordActivity serves three entries chosen by the "type" extra: "1" from
        // phone_login, "2" from forgetPassword and the reset dialog, and "3" from register and the
        // registration dialog.
        switch (v.getId()) {
            case R.id.phone_login:
                JsonObject json = buildTargetParams();
                EventTracker.getInstance().logMobileLogin(json.toString());
                Intent intent4 = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("type", "1");
                intent4.putExtras(bundle4);
                startActivity(intent4);
                break;
            case R.id.register:
                JsonObject jsonElement = buildTargetParams();
                EventTracker.getInstance().logNormalRegister(jsonElement.toString());
                Intent intent3 = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("type", "3");
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
            case R.id.line:
                buildTargetParams();
                // LINE login needs the app with this package installed; otherwise a not-installed
                // toast is shown and no login starts.
                if (isAppInstalled(this, "jp.naver.line.android")) {
                    showLoading(tag, false);
                    Intent loginIntent = LineLoginApi.getLoginIntent(
                            LoginActivity.this,
                            "YOUR_LINE_CHANNEL_ID",
                            new LineAuthenticationParams.Builder()
                                    .scopes(Collections.singletonList(Scope.PROFILE))
                                    .build());
                    startActivityForResult(loginIntent, REQUEST_LINE_LOGIN);
                } else {
                    AppUtils.showToast(R.string.not_installed_app);
                }
                break;
            case R.id.facebook:
                showLoading(tag, false);
                // The outcome comes back through onActivityResult to the FacebookCallback
                // registered in initView.
                LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
                break;
            case R.id.google:
                showLoading(tag, false);
                if (null != googleSignInClient) {
                    // Signing out of googleSignInClient first clears the previously chosen
                    // account, so the next sign-in asks for an account again rather than reusing
                    // it.
                    googleSignInClient.signOut();
                }
                startGoogleSignIn();
                break;
            // Both the flag image and the code text open the country picker; its answer is handled
            // under REQUEST_SELECT_COUNTRY.
            case R.id.image:
            case R.id.tv_bindPhoneNumber_country:
                Intent intent1 = new Intent(LoginActivity.this, SelectCountryActivity.class);
                startActivityForResult(intent1, REQUEST_SELECT_COUNTRY);
                break;
            case R.id.tip1:
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                // The privacy page address is HttpCall.BASE_URL plus a fixed path with a lang=CN
                // query.
                bundle.putString("url", HttpCall.BASE_URL + "explain/MallApp/PrivacyPolicy.html?lang=CN");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.forgetPassword:
                JsonElement json1 = buildTargetParams();
                EventTracker.getInstance().logForgetPassword(json1.toString());
                Intent intent2 = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "2");
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Detach and drop the watcher, and remove this activity's listeners from googleApiClient,
        // so neither keeps a reference to the destroyed activity.
        phoneEdit.removeTextChangedListener(phoneTextWatcher);
        phoneTextWatcher = null;
        if (googleApiClient != null) {
            if (googleApiClient.isConnectionCallbacksRegistered((GoogleApiClient.ConnectionCallbacks) this)) {
                googleApiClient.unregisterConnectionCallbacks(this);
            }
            if (googleApiClient.isConnectionFailedListenerRegistered((GoogleApiClient.OnConnectionFailedListener) this)) {
                googleApiClient.unregisterConnectionFailedListener(this);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like back: it posts the same UpdateConfig and closes.
        if (android.R.id.home == item.getItemId()) {
            RxBus.getInstance().post(new UpdateConfig(UUID.randomUUID().toString(), true));
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // Runs on each return to the foreground, including from the screens opened here, so the
        // password field is emptied every time.
        super.onResume();
        //清空密码
        passwordEdit.setText("");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects when needed so the Google sign-in intent can be built; onStop disconnects
        // again.
        if (googleApiClient != null) {
            if (!googleApiClient.isConnected()) {
                googleApiClient.connect();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }

    //显示不存在用户提示弹框
    public void showUnregisteredDialog(String token) {
        // Completes a third-party login only after the user confirms. The token from
        // hasOpenidResult is held by the lambda and stored only on yes, while no dismisses without
        // storing anything; back and outside taps cannot cancel the dialog.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        Window window = dlg.getWindow();
        assert window != null;
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_order_cancel, null);
        TextView title = view.findViewById(R.id.title);
        TextView desc = view.findViewById(R.id.desc);
        TextView left = view.findViewById(R.id.left);
        TextView right = view.findViewById(R.id.right);
        title.setText(getString(R.string.tip));
        desc.setText(getString(R.string.login_tip_unregister));
        left.setText(R.string.no);
        right.setText(R.string.yes);
        left.setOnClickListener(v -> dlg.dismiss());
        right.setOnClickListener(view1 -> {
            dlg.dismiss();
            // Same completion steps as the non-virtual branch in hasOpenidResult.
            String type = "1".equals(loginType) ? "LineLogin" : "2".equals(loginType) ? "FaceBookLogin" : "GoogelLogin";
            AppApplication.getInstance().setLoggedIn(true);
            EventTracker.getInstance().logLogin(type);
            SpUtils.put(AppConstants.customerTokenKey, token);
            RxBus.getInstance().post(new UpdateInfo(UUID.randomUUID().toString(), true));
            redirectToTarget();
        });
        dlg.show();
        // The custom view and size are applied after show(), because AlertDialog installs its own
        // content when first shown, and setting the window content afterwards keeps the custom
        // layout.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = window.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 72% of screenWidth, truncated; for screenWidth 1080 that gives 777 pixels.
        // The height wraps the content.
        params.width = (int) (screenWidth * 0.72);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
    }

    //处理google返回
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        // On success loginType becomes "3" before the account check. A success without an account
        // does nothing further, while a failure calls showMessageDialog.
        if (result.isSuccess()) {
            loginType = "3";
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                // hasOpenid checks the Google account id for a linked account, and it also goes to
                // BindPhoneNumberActivity if none is found.
                googleUserId = acct.getId();
                showLoading(tag, false);
                guardViewModel.hasOpenid(tag, googleUserId);
            }
        } else {
            showMessageDialog(tag);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Each of the three GoogleApiClient callbacks only calls showMessageDialog.
        showMessageDialog(tag);
    }

    @Override
    public void onConnectionSuspended(int i) {
        showMessageDialog(tag);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        showMessageDialog(tag);
    }

    //校验是否拥有这个包
    public boolean isAppInstalled(Context context, String packageName) {
        // A null package name is reported as not installed.
        if (null == packageName) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that, or any other exception, into false. The flag also matches packages
            // uninstalled with their data kept.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Switches the login and code buttons between active and dimmed depending on whether the phone
     * field has text, and attaches the login tap handling.
     */
    TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                clearPhoneImage.setVisibility(View.VISIBLE);
                getCodeButton.setClickable(true);
                loginButton.setClickable(true);
                getCodeButton.setAlpha(1.0f);
                loginButton.setAlpha(1.0f);
                // RxView.clicks installs its own click listener on loginButton, so once text is
                // present taps come here instead of onClick. Each edit that leaves text makes a
                // new subscription, which replaces the previous listener and is added with
                // addDisposable. throttleFirst handles the first tap and drops any others within
                // the next 2 seconds.
                Disposable disposable = RxView.clicks(loginButton)
                        .throttleFirst(2L, TimeUnit.SECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindLifecycle())
                        .subscribe(new Consumer<Unit>() {
                            @Override
                            public void accept(Unit unit) throws Exception {
                                password = passwordEdit.getText().toString().trim();
                                phoneNumber = phoneEdit.getText().toString().trim();
                                if (TextUtils.isEmpty(phoneNumber)) {
                                    AppUtils.showToast(R.string.personal_bindPhoneNumber_input_phone_number);
                                    return;
                                }

                                if (TextUtils.isEmpty(password)) {
                                    AppUtils.showToast(R.string.input_password);
                                    return;
                                }

                                // Checks run in order and stop at the first failure: empty phone,
                                // empty password, then a trimmed password shorter than six
                                // characters, so "12345" is refused and "123456" passes.
                                if (password.length() < 6) {
                                    AppUtils.showToast(R.string.password_tip);
                                    return;
                                }

                                // The prefix is read from countryCodeText, which may still show
                                // the default prefix resource, and joined directly to the number,
                                // so "+81" and "9012" give "+819012". The number is saved for the
                                // next launch before checkPhone, whose answer arrives in
                                // checkPhoneStatus.
                                phonePrefix = countryCodeText.getText().toString().trim();
                                SpUtils.put(AppConstants.phoneKey, phoneNumber);
                                guardViewModel.checkPhone(tag, phonePrefix + phoneNumber);
                            }
                        });
                addDisposable(disposable);
            } else {
                // An empty field hides the clear icon, dims both buttons to 30% opacity and makes
                // them unclickable.
                clearPhoneImage.setVisibility(View.GONE);
                getCodeButton.setClickable(false);
                loginButton.setClickable(false);
                getCodeButton.setAlpha(0.3f);
                loginButton.setAlpha(0.3f);
            }
        }
    };
}
