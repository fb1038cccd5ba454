/*
 * Declares goods detail requests bound to GoodsApiImpl; each takes a tag and answers through a
 * ResponseCallback2. getSale and getCoinSale share the GoodsDetail result, and two methods deliver
 * lists of UserProfile.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.api.impl.GoodsApiImpl;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.model2.EvaluationInfo;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.model2.UserProfile;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Goods detail requests: detail, coin goods detail, evaluations, recommendations and coupon goods.
 */
@ApiBinding(GoodsApiImpl.class)
public interface GoodsApi extends BaseApi {
    void getSale(String tag, String saleId, ResponseCallback2<GoodsDetail> callback);

    /**
     * Paged by page and size; reviewTag is passed as a String alongside them.
     */
    void getRewrites(String tag, String saleId, int page, int size, String reviewTag, ResponseCallback2<EvaluationInfo> callback);

    void getCoinSale(String tag, String saleId, ResponseCallback2<GoodsDetail> callback);

    void getGbuys(String tag, String saleId, ResponseCallback2<List<UserProfile>> callback);

    void getSaleShopping(String tag, String saleId, ResponseCallback2<List<UserProfile>> callback);

    void getRecommendSales(String tag, String saleId, ResponseCallback2<List<FeaturedProduct>> callback);

    /**
     * sortKey is an int while sortType is a String; page and size choose the slice of the
     * FeaturedProduct list.
     */
    void couponSales(String tag, String couponId, int sortKey, String sortType, int page, int size, ResponseCallback2<List<FeaturedProduct>> callback);
}
