/*
 * Drives account actions by turning each one into a single AccountApi2 request: app start, the
 * login variants, registration, phone and password checks, password changes and logout. Each
 * public method starts its request through getApi and returns at once. The callback later sets
 * that action's own MutableLiveData to a ModelResult. On success the ModelResult holds the reply;
 * on failure it holds a null reply plus a Throwable built from the exception message. No field is
 * read by these methods and none depends on another having run, so calls may come in any order,
 * and a repeated call overwrites its field with the reply that arrives last.
 */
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

public class GuardViewModel extends BaseViewModel {
    
    /**
     * Set only by startApp; it holds a DeviceInfo on success.
     */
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
    /**
     * Filled by changePwd; a false reply arrives as a success result with a null error, so
     * observers must read the Boolean itself and not just the error.
     */
    public MutableLiveData<ModelResult<Boolean>> changePwdResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<String>> checkPhoneStatus = new MutableLiveData<>();
    public MutableLiveData<ModelResult<String>> hasPwdStatus = new MutableLiveData<>();
    
    /**
     * Filled only by logout.
     */
    public MutableLiveData<ModelResult<Boolean>> logoutResult = new MutableLiveData<>();

    /**
     * As in every method here, the tag is passed through unchanged as the first argument of the
     * API call.
     */
    public void startApp(String tag) {
        getApi(AccountApi2.class).startApp(tag, new ResponseCallback2<DeviceInfo>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                // The stored Throwable keeps only e's message, so the exception type and cause are
                // lost, and the message is null when e had none; every onError below wraps errors
                // the same way.
                startAppInfo.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(DeviceInfo result, int id) {
                // setValue must run on the main thread or LiveData throws, so every callback here
                // relies on ResponseCallback2 delivering on it.
                startAppInfo.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * phone, captcha and inviteCode go to AccountApi2.mobileLogin in that order with no local
     * checks, so an empty inviteCode is sent as given.
     */
    public void mobileLogin(String tag, String phone, String captcha, String inviteCode) {
        getApi(AccountApi2.class).mobileLogin(tag, phone, captcha, inviteCode, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                mobileLoginResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(RegisterStatus result, int id) {
                mobileLoginResult.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * Its reply has the same RegisterStatus type as the login methods, but it is stored in its own
     * field, hasOpenidResult.
     */
    public void hasOpenid(String tag, String openId) {
        getApi(AccountApi2.class).hasOpenid(tag, openId, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                hasOpenidResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(RegisterStatus result, int id) {
                hasOpenidResult.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * Sends only the tag, with no phone, password or captcha.
     */
    public void virtualLogin(String tag) {
        getApi(AccountApi2.class).virtualLogin(tag, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                virtualLoginResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(RegisterStatus result, int id) {
                virtualLoginResult.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * Unlike the login methods, this one gets a String reply, stored in registerToken, rather than
     * a RegisterStatus.
     */
    public void register(String tag, String phone, String password, String captcha, String inviteCode) {
        getApi(AccountApi2.class).register(tag, phone, password, captcha, inviteCode, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                registerToken.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(String result, int id) {
                registerToken.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * The reply String goes into checkPhoneStatus as it is, and the observer decides what its
     * value means.
     */
    public void checkPhone(String tag, String phone) {
        getApi(AccountApi2.class).checkPhone(tag, phone, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                checkPhoneStatus.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(String result, int id) {
                checkPhoneStatus.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * On failure, logoutResult gets a null value with an error, which differs from a false reply
     * that arrives with a null error.
     */
    public void logout(String tag) {
        getApi(AccountApi2.class).logout(tag, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                logoutResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean result, int id) {
                logoutResult.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * Six String arguments go to AccountApi2.thirdLogin in the order received, with type and
     * openId between tag and phone, so a swapped pair would still compile.
     */
    public void thirdLogin(String tag, String type, String openId, String phone, String captcha, String inviteCode) {
        getApi(AccountApi2.class).thirdLogin(tag, type, openId, phone, captcha, inviteCode, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                thirdLoginResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(RegisterStatus result, int id) {
                thirdLoginResult.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * Needs only the tag; the reply goes to hasPwdStatus as a String, not a Boolean.
     */
    public void hasPwd(String tag) {
        getApi(AccountApi2.class).hasPwd(tag, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                hasPwdStatus.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(String result, int id) {
                hasPwdStatus.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * The phone and password are sent as given, and the result shares the RegisterStatus type with
     * the other login fields.
     */
    public void login(String tag, String phone, String password) {
        getApi(AccountApi2.class).login(tag, phone, password, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                loginResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(RegisterStatus result, int id) {
                loginResult.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * oldPassword comes before newPassword both in this signature and in the API call; since both
     * are Strings, a swapped order would still compile.
     */
    public void updatePwd(String tag, String oldPassword, String newPassword) {
        getApi(AccountApi2.class).updatePwd(tag, oldPassword, newPassword, new ResponseCallback2<ApiResult>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                updatePwdResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(ApiResult result, int id) {
                updatePwdResult.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * Fills changePwdResult through AccountApi2.changePwd. The four arguments are passed on in the
     * same order without checks.
     */
    public void changePwd(String tag, String phone, String code, String password) {
        getApi(AccountApi2.class).changePwd(tag, phone, code, password, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                changePwdResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean result, int id) {
                // As with logoutResult, a null Boolean is stored as success, so observers must
                // null-check before unboxing.
                changePwdResult.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * Takes a single password with no old one and, like updatePwd, reports an ApiResult, stored in
     * addNewPwdResult.
     */
    public void addNewPwd(String tag, String password) {
        getApi(AccountApi2.class).addNewPwd(tag, password, new ResponseCallback2<ApiResult>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                addNewPwdResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(ApiResult result, int id) {
                addNewPwdResult.setValue(new ModelResult<>(result, null));
            }
        });
    }
}
