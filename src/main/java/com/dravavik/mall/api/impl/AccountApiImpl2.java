package com.dravavik.mall.api.impl;

import com.dravavik.mall.bean.massage.ApiResult;
import com.dravavik.mall.bean.massage.RegisterStatus;
import com.dravavik.mall.data.model.update.DeviceInfo;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.api.AccountApi2;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;

/**
 * Wraps the guardApi endpoints. String results fall back to "" when "data" or the key is absent,
 * and the Boolean calls report true without reading the body.
 */
public class AccountApiImpl2 extends BaseApiImpl implements AccountApi2 {
    @Override
    public void addNewPwd(String param, String text, ResponseCallback2<ApiResult> callback) {
        ApiRegistry.guardApi.addNewPwd(param, text
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> {
                    ApiResult localListEntity = GsonUtils.fromJson(nobject.get("data").toString(), ApiResult.class);
                    callback.onResponse(localListEntity, resultCode);
                }));
    }

    @Override
    public void mobileLogin(String param, String text, String text2, String text3, ResponseCallback2<RegisterStatus> callback) {
        ApiRegistry.guardApi.mobileLogin(param, text, text2, text3
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> {
                    RegisterStatus localListEntity = GsonUtils.fromJson(nobject.get("data").toString(), RegisterStatus.class);
                    callback.onResponse(localListEntity, resultCode);
                }));
    }

    @Override
    public void updatePwd(String param, String text, String text2, ResponseCallback2<ApiResult> callback) {
        ApiRegistry.guardApi.updatePwd(param, text, text2
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> {
                    ApiResult localListEntity = GsonUtils.fromJson(nobject.get("data").toString(), ApiResult.class);
                    callback.onResponse(localListEntity, resultCode);
                }));
    }

    @Override
    public void register(String text, String param, String text2, String text3, String text4, ResponseCallback2<String> callback) {
        // The arguments go through in their declared order, text before param.
        ApiRegistry.guardApi.register(text, param, text2, text3, text4
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> {
                    // Gives "" rather than null when data or token is missing.
                    String wallet = "";
                    JsonObject data = nobject.getAsJsonObject("data");
                    if (data != null) {
                        if (data.has("token")) {
                            wallet = data.get("token").getAsString();
                        }
                    }
                    callback.onResponse(wallet, resultCode);
                }));
    }

    @Override
    public void virtualLogin(String param, ResponseCallback2<RegisterStatus> callback) {
        ApiRegistry.guardApi.virtualLogin(param
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> {
                    RegisterStatus localListEntity = GsonUtils.fromJson(nobject.get("data").toString(), RegisterStatus.class);
                    callback.onResponse(localListEntity, resultCode);
                }));
    }

    @Override
    public void startApp(String param, ResponseCallback2<DeviceInfo> callback) {
        // This calls startApp but parses the result as DeviceInfo.
        ApiRegistry.guardApi.startApp(param
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> {
                    DeviceInfo localListEntity = GsonUtils.fromJson(nobject.get("data").toString(), DeviceInfo.class);
                    callback.onResponse(localListEntity, resultCode);
                }));
    }

    @Override
    public void hasOpenid(String param, String text, ResponseCallback2<RegisterStatus> callback) {
        ApiRegistry.guardApi.hasOpenid(param, text
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> {
                    RegisterStatus localListEntity = GsonUtils.fromJson(nobject.get("data").toString(), RegisterStatus.class);
                    callback.onResponse(localListEntity, resultCode);
                }));
    }

    @Override
    public void checkPhone(String param, String text, ResponseCallback2<String> callback) {
        ApiRegistry.guardApi.checkPhone(param, text
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> {
                    // The status comes back as raw text; "" means data or status was absent.
                    String sign_respon = "";
                    JsonObject data = nobject.getAsJsonObject("data");
                    if (data != null) {
                        if (data.has("status")) {
                            sign_respon = data.get("status").getAsString();
                        }
                    }
                    callback.onResponse(sign_respon, resultCode);
                }));
    }

    @Override
    public void thirdLogin(String param, String text, String text2, String text3, String text4, String text5, ResponseCallback2<RegisterStatus> callback) {
        ApiRegistry.guardApi.thirdLogin(param, text, text2, text3, text4, text5
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> {
                    RegisterStatus localListEntity = GsonUtils.fromJson(nobject.get("data").toString(), RegisterStatus.class);
                    callback.onResponse(localListEntity, resultCode);
                }));
    }

    @Override
    public void changePwd(String param, String text, String text2, String text3, ResponseCallback2<Boolean> callback) {
        ApiRegistry.guardApi.changePwd(param, text, text2, text3
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> callback.onResponse(true, resultCode)));
    }

    @Override
    public void login(String param, String text, String text2, ResponseCallback2<RegisterStatus> callback) {
        ApiRegistry.guardApi.login(param, text, text2
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> {
                    RegisterStatus localListEntity = GsonUtils.fromJson(nobject.get("data").toString(), RegisterStatus.class);
                    callback.onResponse(localListEntity, resultCode);
                }));
    }

    @Override
    public void hasPwd(String param, ResponseCallback2<String> callback) {
        ApiRegistry.guardApi.hasPwd(param
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> {
                    // Reads the same "status" key as checkPhone, with the same "" default.
                    String sign_respon = "";
                    JsonObject data = nobject.getAsJsonObject("data");
                    if (data != null) {
                        if (data.has("status")) {
                            sign_respon = data.get("status").getAsString();
                        }
                    }
                    callback.onResponse(sign_respon, resultCode);
                }));
    }

    @Override
    public void logout(String param, ResponseCallback2<Boolean> callback) {
        ApiRegistry.guardApi.logout(param
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> callback.onResponse(true, resultCode)));
    }
}
