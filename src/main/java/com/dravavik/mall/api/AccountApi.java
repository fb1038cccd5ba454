/*
 * Declares requests that return nothing and hand each typed result to a ResponseCallback2;
 * ApiBinding names AccountApiImpl as the implementation that ModelProxyFactory reads at run time.
 * Every method takes a token as its first argument.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.api.impl.AccountApiImpl;
import com.dravavik.mall.event.user.CartSummary;
import com.dravavik.mall.event.user.ProductItem;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.model2.PriceSummary;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Cart requests.
 */
@ApiBinding(AccountApiImpl.class)
public interface AccountApi extends BaseApi {
    void fetchPayCoupon(String token, String spuId, ResponseCallback2<PriceSummary> callback);

    void fetchClassify(String token, ResponseCallback2<CartSummary> callback);

    /**
     * Takes four strings after the token and reports only a Boolean through the callback.
     */
    void fetchIp(String token, String bookSn, String version, String companyPersonal, String companyOwner, ResponseCallback2<Boolean> callback);

    void fetchCount(String token, String searchContent, ResponseCallback2<List<ProductItem>> callback);

    void fetchSeals(String token, ResponseCallback2<String> callback);

    void submitComment(String token, String orderSn, String commentScore, ResponseCallback2<Boolean> callback);

    void dailyClockIn(String token, String orderSn, ResponseCallback2<Boolean> callback);

    /**
     * verificationCode is an int, unlike the string arguments everywhere else in this interface.
     */
    void fetchCheckToken(String token, String orderSn, int verificationCode, ResponseCallback2<Boolean> callback);

    void login(String token, String tagId, String extra, ResponseCallback2<Boolean> callback);
}
