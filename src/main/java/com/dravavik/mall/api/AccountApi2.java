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
    void addNewPwd(String param, String text, ResponseCallback2<ApiResult> callback);

    void mobileLogin(String param, String text, String text2, String text3, ResponseCallback2<RegisterStatus> callback);

    void updatePwd(String param, String text, String text2, ResponseCallback2<ApiResult> callback);

    void register(String text, String param, String text2, String text3, String text4, ResponseCallback2<String> callback);

    void virtualLogin(String param, ResponseCallback2<RegisterStatus> callback);

    void startApp(String param, ResponseCallback2<DeviceInfo> callback);

    void hasOpenid(String param, String text, ResponseCallback2<RegisterStatus> callback);

    void checkPhone(String param, String text, ResponseCallback2<String> callback);

    void thirdLogin(String param, String text, String text2, String text3, String text4, String text5, ResponseCallback2<RegisterStatus> callback);

    void changePwd(String param, String text, String text2, String text3, ResponseCallback2<Boolean> callback);

    void login(String param, String text, String text2, ResponseCallback2<RegisterStatus> callback);

    void hasPwd(String param, ResponseCallback2<String> callback);

    void logout(String param, ResponseCallback2<Boolean> callback);
}
