/*
 * Adapts the account endpoints of ApiRegistry.guardApi to typed callbacks. Each method forwards
 * the caller's tag and arguments to the guardApi method of the same name, wrapping the caller's
 * ResponseCallback2 in a ResponseCallbackWrapper together with a lambda. That lambda receives the
 * parsed JsonObject response and a request id, turns the "data" member into the result type and
 * hands it to callback.onResponse with the same id. The result takes one of three shapes: the
 * whole "data" object converted by GsonUtils, one string member read with an empty-string default,
 * or a constant true that ignores the body.
 */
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
 * Declares no fields; each call builds its own wrapper and lambda, so requests share no parsing
 * state within this class.
 */
public class AccountApiImpl2 extends BaseApiImpl implements AccountApi2 {
    @Override
    public void addNewPwd(String tag, String password, ResponseCallback2<ApiResult> callback) {
        ApiRegistry.guardApi.addNewPwd(tag, password
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // Re-serialises the "data" member with toString and lets GsonUtils build an
                    // ApiResult from that text; the response has to carry a "data" key, because
                    // JsonObject.get returns null for a missing one.
                    ApiResult result = GsonUtils.fromJson(response.get("data").toString(), ApiResult.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void mobileLogin(String tag, String phone, String captcha, String inviteCode, ResponseCallback2<RegisterStatus> callback) {
        ApiRegistry.guardApi.mobileLogin(tag, phone, captcha, inviteCode
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // The same "data"-to-RegisterStatus conversion is used by mobileLogin,
                    // virtualLogin, hasOpenid, thirdLogin and login, so a change to RegisterStatus
                    // fields reaches all five.
                    RegisterStatus result = GsonUtils.fromJson(response.get("data").toString(), RegisterStatus.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void updatePwd(String tag, String oldPass, String newPass, ResponseCallback2<ApiResult> callback) {
        ApiRegistry.guardApi.updatePwd(tag, oldPass, newPass
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    ApiResult result = GsonUtils.fromJson(response.get("data").toString(), ApiResult.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void register(String tag, String phone, String pass, String captcha, String inviteCode, ResponseCallback2<String> callback) {
        // The arguments go through in their declared order.
        ApiRegistry.guardApi.register(tag, phone, pass, captcha, inviteCode
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // The "token" member is handed on under the name wallet; it stays "" when
                    // "data" is absent or has no "token" key, so the callback gets an empty string
                    // rather than null in those cases.
                    String wallet = "";
                    JsonObject data = response.getAsJsonObject("data");
                    if (data != null) {
                        if (data.has("token")) {
                            // getAsString also accepts a numeric token, so 123 arrives as "123".
                            wallet = data.get("token").getAsString();
                        }
                    }
                    // The id is handed back unchanged, as in every method here.
                    callback.onResponse(wallet, id);
                }));
    }

    @Override
    public void virtualLogin(String tag, ResponseCallback2<RegisterStatus> callback) {
        ApiRegistry.guardApi.virtualLogin(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    RegisterStatus result = GsonUtils.fromJson(response.get("data").toString(), RegisterStatus.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void startApp(String tag, ResponseCallback2<DeviceInfo> callback) {
        // This calls startApp but parses the result as DeviceInfo.
        ApiRegistry.guardApi.startApp(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    DeviceInfo result = GsonUtils.fromJson(response.get("data").toString(), DeviceInfo.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void hasOpenid(String tag, String openId, ResponseCallback2<RegisterStatus> callback) {
        ApiRegistry.guardApi.hasOpenid(tag, openId
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    RegisterStatus result = GsonUtils.fromJson(response.get("data").toString(), RegisterStatus.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void checkPhone(String tag, String phone, ResponseCallback2<String> callback) {
        ApiRegistry.guardApi.checkPhone(tag, phone
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // The "status" member is read as text and returned unchanged with "" as its
                    // default; unlike checkStatus in WalletApiImpl, no comparison with "1" is made
                    // here.
                    String sign_respon = "";
                    JsonObject data = response.getAsJsonObject("data");
                    if (data != null) {
                        if (data.has("status")) {
                            sign_respon = data.get("status").getAsString();
                        }
                    }
                    callback.onResponse(sign_respon, id);
                }));
    }

    @Override
    public void thirdLogin(String tag, String type, String openId, String phone, String captcha, String inviteCode, ResponseCallback2<RegisterStatus> callback) {
        // The six arguments keep their order, with type and openId ahead of the phone, captcha and
        // invite code used by the other login calls.
        ApiRegistry.guardApi.thirdLogin(tag, type, openId, phone, captcha, inviteCode
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    RegisterStatus result = GsonUtils.fromJson(response.get("data").toString(), RegisterStatus.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void changePwd(String tag, String phone, String code, String pwd, ResponseCallback2<Boolean> callback) {
        // Success is reported as a constant true without reading the body, so the callback learns
        // only that the response reached this lambda.
        ApiRegistry.guardApi.changePwd(tag, phone, code, pwd
                , new ResponseCallbackWrapper(callback, (response, id) -> callback.onResponse(true, id)));
    }

    @Override
    public void login(String tag, String phone, String pwd, ResponseCallback2<RegisterStatus> callback) {
        ApiRegistry.guardApi.login(tag, phone, pwd
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    RegisterStatus result = GsonUtils.fromJson(response.get("data").toString(), RegisterStatus.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void hasPwd(String tag, ResponseCallback2<String> callback) {
        ApiRegistry.guardApi.hasPwd(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // Reads the same "status" key as checkPhone, with the same "" default.
                    String sign_respon = "";
                    JsonObject data = response.getAsJsonObject("data");
                    if (data != null) {
                        if (data.has("status")) {
                            sign_respon = data.get("status").getAsString();
                        }
                    }
                    callback.onResponse(sign_respon, id);
                }));
    }

    @Override
    public void logout(String tag, ResponseCallback2<Boolean> callback) {
        // Like changePwd, logout answers true and ignores whatever "data" holds.
        ApiRegistry.guardApi.logout(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> callback.onResponse(true, id)));
    }
}
