/*
 * Declares start-up, login and password requests bound to AccountApiImpl2 through ApiBinding; each
 * takes a tag first and answers only through its ResponseCallback2. Five of the methods share the
 * RegisterStatus result type, so a caller can handle them with one callback shape.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.api.impl.AccountApiImpl2;
import com.dravavik.mall.bean.massage.ApiResult;
import com.dravavik.mall.bean.massage.RegisterStatus;
import com.dravavik.mall.data.model.update.DeviceInfo;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.util.ResponseCallback2;

/**
 * Start-up, login, registration and password requests.
 */
@ApiBinding(AccountApiImpl2.class)
public interface AccountApi2 extends BaseApi {
    void addNewPwd(String tag, String password, ResponseCallback2<ApiResult> callback);

    void mobileLogin(String tag, String phone, String captcha, String inviteCode, ResponseCallback2<RegisterStatus> callback);

    void updatePwd(String tag, String oldPass, String newPass, ResponseCallback2<ApiResult> callback);

    /**
     * Answers with a String rather than the RegisterStatus of the login-style calls.
     */
    void register(String tag, String phone, String pass, String captcha, String inviteCode, ResponseCallback2<String> callback);

    void virtualLogin(String tag, ResponseCallback2<RegisterStatus> callback);

    /**
     * The only request here whose result is a DeviceInfo.
     */
    void startApp(String tag, ResponseCallback2<DeviceInfo> callback);

    void hasOpenid(String tag, String openId, ResponseCallback2<RegisterStatus> callback);

    void checkPhone(String tag, String phone, ResponseCallback2<String> callback);

    void thirdLogin(String tag, String type, String openId, String phone, String captcha, String inviteCode, ResponseCallback2<RegisterStatus> callback);

    /**
     * Answers with a Boolean, unlike addNewPwd and updatePwd, which hand back an ApiResult.
     */
    void changePwd(String tag, String phone, String code, String pwd, ResponseCallback2<Boolean> callback);

    void login(String tag, String phone, String pwd, ResponseCallback2<RegisterStatus> callback);

    void hasPwd(String tag, ResponseCallback2<String> callback);

    void logout(String tag, ResponseCallback2<Boolean> callback);
}
