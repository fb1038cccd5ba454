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
    void fetchAccountDetail(String param, String text, ResponseCallback2<ApiResult> callback);

    void bindBankCard(String param, String text, String text2, String text3, ResponseCallback2<RegisterStatus> callback);

    void fetchPaymentRecord(String param, String text, String text2, ResponseCallback2<ApiResult> callback);

    void fetchTokenValue(String text, String param, String text2, String text3, String text4, ResponseCallback2<String> callback);

    void fetchSettings(String param, ResponseCallback2<RegisterStatus> callback);

    void fetchDeviceInfo(String param, ResponseCallback2<DeviceInfo> callback);

    void fetchMemberInfo(String param, String text, ResponseCallback2<RegisterStatus> callback);

    void fetchVerifyStatus(String param, String text, ResponseCallback2<String> callback);

    void submitBankInfo(String param, String text, String text2, String text3, String text4, String text5, ResponseCallback2<RegisterStatus> callback);

    void verifyCode(String param, String text, String text2, String text3, ResponseCallback2<Boolean> callback);

    void fetchProfileByPhone(String param, String text, String text2, ResponseCallback2<RegisterStatus> callback);

    void fetchCaptchaText(String param, ResponseCallback2<String> callback);

    void checkRegistration(String param, ResponseCallback2<Boolean> callback);
}
