package com.dravavik.mall.api;

import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.data.model.shop.CouponSwitch;
import com.dravavik.mall.data.model.shop.GoodsInfo;
import com.dravavik.mall.data.model.shop.TaskInfo;
import com.dravavik.mall.data.model.shop.WithdrawInfo;
import com.dravavik.mall.module.model.ApiBinding;
import com.dravavik.mall.api.impl.PromotionApi;
import com.dravavik.mall.util.AppUtils2.Callbacks.ResponseCallback2;

import java.util.List;

/**
 * Every call is asynchronous and takes only the token, apart from loadGetCouponPoster.
 */
@ApiBinding(PromotionApi.class)
public interface AddressApi2 extends BaseApi {
    void fetchPage(String token, ResponseCallback2<List<TaskInfo>> callback);

    void fetchProduct(String token, ResponseCallback2<Boolean> callback);

    void fetchProfile(String token, ResponseCallback2<List<CategoryNode>> callback);

    void fetchGoods(String token, ResponseCallback2<List<GoodsInfo>> callback);

    void fetchBestSellers(String token, ResponseCallback2<List<CouponSwitch>> callback);

    void fetchDetails(String token, ResponseCallback2<List<WithdrawInfo>> callback);

    void fetchCouponInfo(String token, ResponseCallback2<CouponInfo> callback);

    /**
     * Takes freightId as well as the token. The only result is a Boolean flag.
     */
    void loadGetCouponPoster(String token, String freightId, ResponseCallback2<Boolean> callback);

}
