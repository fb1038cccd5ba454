package com.dravavik.mall.api;

import com.dravavik.mall.model3.CardPayment;
import com.dravavik.mall.model3.CountdownInfo;
import com.dravavik.mall.model3.CouponResponse;
import com.dravavik.mall.module.model.ApiBinding;
import com.dravavik.mall.api.impl.SignApi;
import com.dravavik.mall.util.AppUtils2.Callbacks.ResponseCallback2;

import java.util.List;

/**
 * Each method is asynchronous. The outcome arrives through the trailing callback.
 */
@ApiBinding(SignApi.class)
public interface OrderApi extends BaseApi {

    void fetchBusinessSummary(String token,
                              String userId,
                              ResponseCallback2<CountdownInfo> callback);

    void fetchPage(String token, ResponseCallback2<List<CardPayment>> callback);

    /**
     * Five String arguments in a row are easy to swap. Callers must keep this exact order.
     */
    void registerTree(String token,
                      String payMethod,
                      String address,
                      String coinId,
                      String voucherSn,
                      ResponseCallback2<CouponResponse> callback);

    void loadInviteLink(String token, ResponseCallback2<String> callback);

}
