/*
 * Client for the guard module, which handles app start, login by phone code, password or openId,
 * registration, logout and password changes. Each method builds an ordered parameter map, or
 * passes null or an empty map, and makes one createService().request call with the shared module
 * name and its method constant, and results arrive only through the callback. Null handling
 * differs per method: some replace null arguments with empty strings before sending, others put
 * the arguments in unchanged.
 */
package com.dravavik.mall.api2;

import android.os.Build;

import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class GuardApi extends BaseApi {
    private static final String module = "guard";

    private static final String mobileLoginMethod = "mobilelogin"; // 手机登陆
    private static final String appStartMethod = "appStart"; // 启动应用
    private static final String registerMethod = "register"; // 注册
    private static final String hasOpenidMethod = "hasOpenid"; // 是否存在openid
    private static final String thirdLoginMethod = "thirdLogin"; // 第三方登陆
    private static final String loginMethod = "login"; // 密码登陆
    private static final String changePwdMethod = "changePwd"; // 重设密码
    private static final String checkPhoneMethod = "checkPhone"; // 检查手机号
    private static final String logoutMethod = "logout"; // 退出登陆
    private static final String updatePwdMethod = "updatePwd"; // 修改密码
    private static final String addNewPwdMethod = "addNewPwd"; // 设置新密码
    private static final String hasPwdMethod = "hasPwd"; // 是否存在密码
    private static final String virtualLoginMethod = "virtualLogin"; // 虚拟登陆

    public void startApp(final String tag, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // os_type is always the literal "1"; os_version is the device's Android release string
        // from Build.VERSION.RELEASE, and app_version is read from AppApplication.versionName at
        // call time.
        params.put("os_type", "1");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("app_version", AppApplication.versionName);

        createService().request(tag, module, appStartMethod, params, callback);
    }


    /**
     * 手机号直接登录
     */
    public void mobileLogin(final String tag, final String phone, final String captcha, final String invite_code, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // Each null argument becomes "" so all three keys are always present; the invite code goes
        // under the key virtual and the captcha under validCode.
        params.put("phone", phone == null ? "" : phone);
        params.put("virtual", invite_code == null ? "" : invite_code);
        params.put("validCode", captcha == null ? "" : captcha);

        createService().request(tag, module, mobileLoginMethod, params, callback);
    }

    public void hasOpenid(final String tag, final String open_id, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // A null open_id is sent as "" rather than left out.
        params.put("openId", open_id == null ? "" : open_id);
        createService().request(tag, module, hasOpenidMethod, params, callback);
    }


    public void virtualLogin(final String tag, final ResponseCallback callback) {
        // Sends an empty map rather than null; this call takes no user data.
        Map<String, String> params = new LinkedHashMap<>();
        createService().request(tag, module, virtualLoginMethod, params, callback);
    }

    public void logout(final String tag, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // Like virtualLogin, it passes an empty map instead of null.
        createService().request(tag, module, logoutMethod, params, callback);
    }


    public void register(final String tag, final String phone, final String pass, final String captcha, final String invite_code, final ResponseCallback callback) {
        // Uses the same null-to-empty rule as mobileLogin, with password added; LinkedHashMap
        // keeps the keys in the order phone, password, validCode, virtual.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone == null ? "" : phone);
        params.put("password", pass == null ? "" : pass);
        params.put("validCode", captcha == null ? "" : captcha);
        params.put("virtual", invite_code == null ? "" : invite_code);

        createService().request(tag, module, registerMethod, params, callback);
    }

    public void checkPhone(final String tag, final String phone, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // No substitution happens here: a null phone is stored as a null value.
        params.put("phone", phone);
        createService().request(tag, module, checkPhoneMethod, params, callback);
    }

    public void updatePwd(final String tag, final String old_pass, final String new_pass, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The old password is sent under password and the new one under newpassword.
        params.put("password", old_pass);
        params.put("newpassword", new_pass);
        createService().request(tag, module, updatePwdMethod, params, callback);
    }

    public void thirdLogin(final String tag, final String type, final String open_id, final String phone, final String captcha, final String invite_code, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // All five arguments are put in unchanged, so any null argument stays a null value, unlike
        // the null-to-empty handling in mobileLogin and register.
        params.put("type", type);
        params.put("openId", open_id);
        params.put("phone", phone);
        params.put("validCode", captcha);
        params.put("virtual", invite_code);

        createService().request(tag, module, thirdLoginMethod, params, callback);
    }


    public void hasPwd(final String tag, final ResponseCallback callback) {
        // Passes null instead of a map because this call sends no arguments.
        createService().request(tag, module, hasPwdMethod, null, callback);
    }

    public void login(final String tag, final String phone, final String pwd, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("password", pwd);
        createService().request(tag, module, loginMethod, params, callback);
    }

    /**
     * This call uses the key newPassword, while updatePwd uses newpassword; each method spells its
     * keys its own way, so keep them exactly as written.
     */
    public void changePwd(final String tag, final String phone, final String code, final String pwd, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("validCode", code);
        params.put("newPassword", pwd);

        createService().request(tag, module, changePwdMethod, params, callback);
    }

    public void addNewPwd(final String tag, final String password, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The single password entry is sent as given, with no null substitution.
        params.put("password", password);
        createService().request(tag, module, addNewPwdMethod, params, callback);
    }


}
