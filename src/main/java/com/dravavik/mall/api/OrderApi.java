package com.dravavik.mall.api;

import com.dravavik.mall.model3.CardPayment;
import com.dravavik.mall.model3.CountdownInfo;
import com.dravavik.mall.model3.CouponResponse;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.api.impl.SignApi;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Declares the calls bound through ApiBinding to SignApi: a price lookup by userId, a comment
 * list, an add-to-cart request and a share text.
 */
@ApiBinding(SignApi.class)
public interface OrderApi extends BaseApi {

    void fetchPrice(String token,
                    String userId,
                    ResponseCallback2<CountdownInfo> callback);

    void fetchComments(String token, ResponseCallback2<List<CardPayment>> callback);

    /**
     * Four Strings follow the token in the order payMethod, address, coinId, voucherSn, and the
     * reply is a CouponResponse.
     */
    void addToCart(String token,
                   String payMethod,
                   String address,
                   String coinId,
                   String voucherSn,
                   ResponseCallback2<CouponResponse> callback);

    void fetchShareContent(String token, ResponseCallback2<String> callback);

}
