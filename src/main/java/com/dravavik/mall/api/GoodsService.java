/*
 * Declares home page requests bound through ApiBinding to the GoodsApi class of the api.impl
 * package, a BaseApiImpl subclass distinct from the GoodsApi interface here. Results come back
 * only through each method's ResponseCallback2.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.api.impl.GoodsApi;
import com.dravavik.mall.bean.home.Countdown;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.PopPair;
import com.dravavik.mall.bean.home.SalesBanner;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Home page requests: blocks, pop-ups, subject goods, recommendations and flash-sale sessions.
 */
@ApiBinding(GoodsApi.class)
public interface GoodsService extends BaseApi {
    void fetchGoodsPage(String token, String categoryId, int status, String tradeStatus, int page, int pageSize, String goodsId, ResponseCallback2<SalesBanner> callback);

    /**
     * Delivers a raw Gson JsonObject, leaving its parsing to the caller.
     */
    void fetchHomeBlocks(String token, String mid, ResponseCallback2<JsonObject> callback);

    void fetchGoodsList(String token, int type, int status, ResponseCallback2<List<FeaturedProduct>> callback);

    void fetchBanner(String id, ResponseCallback2<PopPair> callback);

    /**
     * Takes an id, a start String and int width and height, and delivers a SalesBanner as
     * fetchGoodsPage does.
     */
    void fetchGoodsSpec(String id, String start, int width, int height, ResponseCallback2<SalesBanner> callback);

    void fetchCountdownGoods(String token, String type, ResponseCallback2<List<Countdown>> callback);
}
