/*
 * Sends coupon requests through a new client from createService. The user's coupon list goes to
 * the "coupon" module, and claiming a coupon goes to the "activity" module.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 优惠券
 */
public class CouponApi extends BaseApi {
    private static final String MODULE = "coupon";
    private static final String ACTIVITY = "activity";
    private static final String GET_CUST_COUPONS = "getCustCoupons";
    private static final String RECEIVE_COUPON = "receiveCoupon";

    /**
     * 获取用户领取的优惠券
     */
    public void getCustCoupons(String tag, ResponseCallback callback) {
        createService().request(tag, MODULE, GET_CUST_COUPONS, null, callback);
    }

    /**
     * 领取优惠券
     */
    public void receiveCoupon(String tag, String couponId, String couponType, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("couponId", couponId);
        params.put("type", couponType);

        // Claiming is routed to ACTIVITY, not MODULE, with the coupon id under "couponId" and its
        // type under "type".
        createService().request(tag, ACTIVITY, RECEIVE_COUPON, params, callback);
    }
}
