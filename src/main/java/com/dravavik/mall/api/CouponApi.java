/*
 * Declares coupon requests bound to CouponApiImpl, each answering through a ResponseCallback2.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.api.impl.CouponApiImpl;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * The customer's coupons and receiving a coupon.
 */
@ApiBinding(CouponApiImpl.class)
public interface CouponApi extends BaseApi {
    /**
     * Takes a coupon number and password and reports only a Boolean.
     */
    void fetchEvent(String token, String couponNo, String couponPassword, ResponseCallback2<Boolean> callback);

    void fetchDetail(String token, ResponseCallback2<List<CouponInfo>> callback);
}
