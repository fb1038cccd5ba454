package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.bean.massage.ApiResult;
import com.dravavik.mall.bean.massage.RegisterStatus;
import com.dravavik.mall.data.model.update.DeviceInfo;
import com.dravavik.mall.api.AccountApi2;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Each load method sends one AccountApi2 request and writes the result into one LiveData field,
 * replacing the previous value. A failure stores null data with a Throwable, and a success stores
 * the reply with a null error. The callback's int argument is ignored everywhere. Two calls to the
 * same method in flight end with whichever reply arrives last.
 */
public class GuardViewModel extends BaseViewModel {
    
    public MutableLiveData<ModelResult<DeviceInfo>> startAppInfo = new MutableLiveData<>();
    /**
     * registerToken, checkPhoneStatus and hasPwdStatus all carry String results from separate
     * requests, so observers must pick them by field, not by type.
     */
    public MutableLiveData<ModelResult<String>> registerToken = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> enabled = new MutableLiveData<>();
    public MutableLiveData<ModelResult<RegisterStatus>> mobileLoginResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<RegisterStatus>> hasOpenidResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<RegisterStatus>> thirdLoginResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<RegisterStatus>> loginResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<RegisterStatus>> virtualLoginResult = new MutableLiveData<>();
    /**
     * updatePwdResult and addNewPwdResult carry ApiResult. The mobileLogin, hasOpenid, thirdLogin,
     * login and virtualLogin result fields carry RegisterStatus.
     */
    public MutableLiveData<ModelResult<ApiResult>> updatePwdResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<ApiResult>> addNewPwdResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> changePwdResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<String>> checkPhoneStatus = new MutableLiveData<>();
    public MutableLiveData<ModelResult<String>> hasPwdStatus = new MutableLiveData<>();
    
    /**
     * Filled only by logout.
     */
    public MutableLiveData<ModelResult<Boolean>> logoutResult = new MutableLiveData<>();

    public void startApp(String a) {
        getApi(AccountApi2.class).startApp(a, new ResponseCallback2<DeviceInfo>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                // Only the message is kept; the original exception's type and stack trace are
                // lost. The message may be null, so observers should not rely on it for display.
                ModelResult<DeviceInfo> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                startAppInfo.setValue(r);
            }

            @Override
            public void onResponse(DeviceInfo x, int i) {
                // setValue must run on the main thread. This depends on ResponseCallback2
                // delivering replies there; use postValue if that changes.
                ModelResult<DeviceInfo> r = new ModelResult<>(x, null);
                startAppInfo.setValue(r);
            }
        });
    }

    public void mobileLogin(String a, String b, String c, String d) {
        getApi(AccountApi2.class).mobileLogin(a, b, c, d, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                mobileLoginResult.setValue(r);
            }

            @Override
            public void onResponse(RegisterStatus x, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(x, null);
                mobileLoginResult.setValue(r);
            }
        });
    }

    public void hasOpenid(String a, String b) {
        getApi(AccountApi2.class).hasOpenid(a, b, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                hasOpenidResult.setValue(r);
            }

            @Override
            public void onResponse(RegisterStatus x, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(x, null);
                hasOpenidResult.setValue(r);
            }
        });
    }

    public void virtualLogin(String a) {
        getApi(AccountApi2.class).virtualLogin(a, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                virtualLoginResult.setValue(r);
            }

            @Override
            public void onResponse(RegisterStatus x, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(x, null);
                virtualLoginResult.setValue(r);
            }
        });
    }

    public void register(String a, String b, String c, String d, String e) {
        getApi(AccountApi2.class).register(a, b, c, d, e, new ResponseCallback2<String>() {
            // Here e is the Exception parameter, which shadows register's fifth String
            // argument.
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<String> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                registerToken.setValue(r);
            }

            @Override
            public void onResponse(String x, int i) {
                // The String is stored unchecked, so a null or empty reply still counts as success
                // because the error is null.
                ModelResult<String> r = new ModelResult<>(x, null);
                registerToken.setValue(r);
            }
        });
    }

    public void checkPhone(String a, String b) {
        getApi(AccountApi2.class).checkPhone(a, b, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<String> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                checkPhoneStatus.setValue(r);
            }

            @Override
            public void onResponse(String x, int i) {
                ModelResult<String> r = new ModelResult<>(x, null);
                checkPhoneStatus.setValue(r);
            }
        });
    }

    public void logout(String a) {
        getApi(AccountApi2.class).logout(a, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<Boolean> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                logoutResult.setValue(r);
            }

            @Override
            public void onResponse(Boolean x, int i) {
                // The Boolean is stored boxed and unchecked. A null reply leaves both data and
                // error null, so check before unboxing.
                ModelResult<Boolean> r = new ModelResult<>(x, null);
                logoutResult.setValue(r);
            }
        });
    }

    public void thirdLogin(String a, String b, String c, String d, String e, String f) {
        getApi(AccountApi2.class).thirdLogin(a, b, c, d, e, f, new ResponseCallback2<RegisterStatus>() {
            // Here e is the Exception parameter, which shadows thirdLogin's fifth String
            // argument. Any use of that argument belongs outside the callback.
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                thirdLoginResult.setValue(r);
            }

            @Override
            public void onResponse(RegisterStatus x, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(x, null);
                thirdLoginResult.setValue(r);
            }
        });
    }

    public void hasPwd(String a) {
        getApi(AccountApi2.class).hasPwd(a, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<String> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                hasPwdStatus.setValue(r);
            }

            @Override
            public void onResponse(String x, int i) {
                ModelResult<String> r = new ModelResult<>(x, null);
                hasPwdStatus.setValue(r);
            }
        });
    }

    public void login(String a, String b, String c) {
        getApi(AccountApi2.class).login(a, b, c, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                loginResult.setValue(r);
            }

            @Override
            public void onResponse(RegisterStatus x, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(x, null);
                loginResult.setValue(r);
            }
        });
    }

    public void updatePwd(String a, String b, String c) {
        getApi(AccountApi2.class).updatePwd(a, b, c, new ResponseCallback2<ApiResult>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<ApiResult> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                updatePwdResult.setValue(r);
            }

            @Override
            public void onResponse(ApiResult x, int i) {
                ModelResult<ApiResult> r = new ModelResult<>(x, null);
                updatePwdResult.setValue(r);
            }
        });
    }

    /**
     * Fills changePwdResult through AccountApi2.changePwd. The four arguments are passed on in the
     * same order without checks.
     */
    public void changePwd(String a, String b, String c, String d) {
        getApi(AccountApi2.class).changePwd(a, b, c, d, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<Boolean> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                changePwdResult.setValue(r);
            }

            @Override
            public void onResponse(Boolean x, int i) {
                // As with logoutResult, a null Boolean is stored as success, so observers must
                // null-check before unboxing.
                ModelResult<Boolean> r = new ModelResult<>(x, null);
                changePwdResult.setValue(r);
            }
        });
    }

    public void addNewPwd(String a, String b) {
        getApi(AccountApi2.class).addNewPwd(a, b, new ResponseCallback2<ApiResult>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<ApiResult> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                addNewPwdResult.setValue(r);
            }

            @Override
            public void onResponse(ApiResult x, int i) {
                ModelResult<ApiResult> r = new ModelResult<>(x, null);
                addNewPwdResult.setValue(r);
            }
        });
    }
}
