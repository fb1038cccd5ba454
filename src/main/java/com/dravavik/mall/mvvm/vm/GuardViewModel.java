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
    
    public MutableLiveData<ModelResult<DeviceInfo>> guardInfo = new MutableLiveData<>();
    /**
     * sessionId, verifyCode and nickname all carry String results from separate requests, so
     * observers must pick them by field, not by type.
     */
    public MutableLiveData<ModelResult<String>> sessionId = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> enabled = new MutableLiveData<>();
    public MutableLiveData<ModelResult<RegisterStatus>> guardRecord = new MutableLiveData<>();
    public MutableLiveData<ModelResult<RegisterStatus>> guardStatus = new MutableLiveData<>();
    public MutableLiveData<ModelResult<RegisterStatus>> guardHistory = new MutableLiveData<>();
    public MutableLiveData<ModelResult<RegisterStatus>> guardSettings = new MutableLiveData<>();
    public MutableLiveData<ModelResult<RegisterStatus>> guardOverview = new MutableLiveData<>();
    /**
     * guardEntries and guardSummary carry ApiResult. The record, status, history, settings and
     * overview fields carry RegisterStatus.
     */
    public MutableLiveData<ModelResult<ApiResult>> guardEntries = new MutableLiveData<>();
    public MutableLiveData<ModelResult<ApiResult>> guardSummary = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> checkPassed = new MutableLiveData<>();
    public MutableLiveData<ModelResult<String>> verifyCode = new MutableLiveData<>();
    public MutableLiveData<ModelResult<String>> nickname = new MutableLiveData<>();
    
    /**
     * Filled only by checkPermission. The method name does not follow the field name.
     */
    public MutableLiveData<ModelResult<Boolean>> hasPermission = new MutableLiveData<>();

    public void loadGuardInfo(String a) {
        getApi(AccountApi2.class).fetchDeviceInfo(a, new ResponseCallback2<DeviceInfo>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                // Only the message is kept; the original exception's type and stack trace are
                // lost. The message may be null, so observers should not rely on it for display.
                ModelResult<DeviceInfo> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                guardInfo.setValue(r);
            }

            @Override
            public void onResponse(DeviceInfo x, int i) {
                // setValue must run on the main thread. This depends on ResponseCallback2
                // delivering replies there; use postValue if that changes.
                ModelResult<DeviceInfo> r = new ModelResult<>(x, null);
                guardInfo.setValue(r);
            }
        });
    }

    public void loadGuardRecord(String a, String b, String c, String d) {
        getApi(AccountApi2.class).bindBankCard(a, b, c, d, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                guardRecord.setValue(r);
            }

            @Override
            public void onResponse(RegisterStatus x, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(x, null);
                guardRecord.setValue(r);
            }
        });
    }

    public void loadGuardStatus(String a, String b) {
        getApi(AccountApi2.class).fetchMemberInfo(a, b, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                guardStatus.setValue(r);
            }

            @Override
            public void onResponse(RegisterStatus x, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(x, null);
                guardStatus.setValue(r);
            }
        });
    }

    public void loadGuardOverview(String a) {
        getApi(AccountApi2.class).fetchSettings(a, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                guardOverview.setValue(r);
            }

            @Override
            public void onResponse(RegisterStatus x, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(x, null);
                guardOverview.setValue(r);
            }
        });
    }

    public void loadSessionId(String a, String b, String c, String d, String e) {
        getApi(AccountApi2.class).fetchTokenValue(a, b, c, d, e, new ResponseCallback2<String>() {
            // Here e is the Exception parameter, which shadows loadSessionId's fifth String
            // argument.
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<String> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                sessionId.setValue(r);
            }

            @Override
            public void onResponse(String x, int i) {
                // The String is stored unchecked, so a null or empty reply still counts as success
                // because the error is null.
                ModelResult<String> r = new ModelResult<>(x, null);
                sessionId.setValue(r);
            }
        });
    }

    public void loadVerifyCode(String a, String b) {
        getApi(AccountApi2.class).fetchVerifyStatus(a, b, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<String> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                verifyCode.setValue(r);
            }

            @Override
            public void onResponse(String x, int i) {
                ModelResult<String> r = new ModelResult<>(x, null);
                verifyCode.setValue(r);
            }
        });
    }

    public void checkPermission(String a) {
        getApi(AccountApi2.class).checkRegistration(a, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<Boolean> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                hasPermission.setValue(r);
            }

            @Override
            public void onResponse(Boolean x, int i) {
                // The Boolean is stored boxed and unchecked. A null reply leaves both data and
                // error null, so check before unboxing.
                ModelResult<Boolean> r = new ModelResult<>(x, null);
                hasPermission.setValue(r);
            }
        });
    }

    public void loadGuardHistory(String a, String b, String c, String d, String e, String f) {
        getApi(AccountApi2.class).submitBankInfo(a, b, c, d, e, f, new ResponseCallback2<RegisterStatus>() {
            // Here e is the Exception parameter, which shadows loadGuardHistory's fifth String
            // argument. Any use of that argument belongs outside the callback.
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                guardHistory.setValue(r);
            }

            @Override
            public void onResponse(RegisterStatus x, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(x, null);
                guardHistory.setValue(r);
            }
        });
    }

    public void loadNickname(String a) {
        getApi(AccountApi2.class).fetchCaptchaText(a, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<String> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                nickname.setValue(r);
            }

            @Override
            public void onResponse(String x, int i) {
                ModelResult<String> r = new ModelResult<>(x, null);
                nickname.setValue(r);
            }
        });
    }

    public void loadGuardSettings(String a, String b, String c) {
        getApi(AccountApi2.class).fetchProfileByPhone(a, b, c, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                guardSettings.setValue(r);
            }

            @Override
            public void onResponse(RegisterStatus x, int i) {
                ModelResult<RegisterStatus> r = new ModelResult<>(x, null);
                guardSettings.setValue(r);
            }
        });
    }

    public void loadGuardEntries(String a, String b, String c) {
        getApi(AccountApi2.class).fetchPaymentRecord(a, b, c, new ResponseCallback2<ApiResult>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<ApiResult> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                guardEntries.setValue(r);
            }

            @Override
            public void onResponse(ApiResult x, int i) {
                ModelResult<ApiResult> r = new ModelResult<>(x, null);
                guardEntries.setValue(r);
            }
        });
    }

    /**
     * Fills checkPassed through AccountApi2.verifyCode. The four arguments are passed on in the
     * same order without checks.
     */
    public void loadCheckPassed(String a, String b, String c, String d) {
        getApi(AccountApi2.class).verifyCode(a, b, c, d, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<Boolean> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                checkPassed.setValue(r);
            }

            @Override
            public void onResponse(Boolean x, int i) {
                // As with hasPermission, a null Boolean is stored as success, so observers must
                // null-check before unboxing.
                ModelResult<Boolean> r = new ModelResult<>(x, null);
                checkPassed.setValue(r);
            }
        });
    }

    public void loadGuardSummary(String a, String b) {
        getApi(AccountApi2.class).fetchAccountDetail(a, b, new ResponseCallback2<ApiResult>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<ApiResult> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                guardSummary.setValue(r);
            }

            @Override
            public void onResponse(ApiResult x, int i) {
                ModelResult<ApiResult> r = new ModelResult<>(x, null);
                guardSummary.setValue(r);
            }
        });
    }
}
