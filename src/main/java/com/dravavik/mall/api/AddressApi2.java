/*
 * Declares the sign-in and coupon calls of the promotion service, bound through ApiBinding to
 * PromotionApi. Each method hands its outcome to the ResponseCallback2 given last, typed with the
 * value it yields.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.data.model.shop.CouponSwitch;
import com.dravavik.mall.data.model.shop.GoodsInfo;
import com.dravavik.mall.data.model.shop.TaskInfo;
import com.dravavik.mall.data.model.shop.WithdrawInfo;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.api.impl.PromotionApi;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Every call is asynchronous and takes only the token, apart from receiveCoupon.
 */
@ApiBinding(PromotionApi.class)
public interface AddressApi2 extends BaseApi {
    void fetchSignRecords(String token, ResponseCallback2<List<TaskInfo>> callback);

    void checkSignedToday(String token, ResponseCallback2<Boolean> callback);

    void fetchSignRules(String token, ResponseCallback2<List<CategoryNode>> callback);

    void fetchSignAwards(String token, ResponseCallback2<List<GoodsInfo>> callback);

    void fetchSignAwardItems(String token, ResponseCallback2<List<CouponSwitch>> callback);

    void fetchCoupons(String token, ResponseCallback2<List<WithdrawInfo>> callback);

    /**
     * Yields a single CouponInfo, whereas fetchCoupons yields a list of WithdrawInfo.
     */
    void fetchCouponDetail(String token, ResponseCallback2<CouponInfo> callback);

    /**
     * freightId is the one argument beyond the token, and success is reported as a Boolean.
     */
    void receiveCoupon(String token, String freightId, ResponseCallback2<Boolean> callback);

}
