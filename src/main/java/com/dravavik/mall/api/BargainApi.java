/*
 * Declares bargain requests bound to ShopApiImpl; results come back through ResponseCallback2,
 * with fetchProfile delivering a raw Gson JsonObject for the caller to read.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.api.impl.ShopApiImpl;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.model.seckill.SeckillItem;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Bargain requests.
 */
@ApiBinding(ShopApiImpl.class)
public interface BargainApi extends BaseApi {
    void fetchProfile(String token, ResponseCallback2<JsonObject> callback);

    /**
     * Paged by pageNo and pageSize into a list of SeckillItem.
     */
    void fetchRecords(String token, int pageNo, int pageSize, ResponseCallback2<List<SeckillItem>> callback);

    void applyFeeCharge(String token, String goodsId, String specId, String addressId, ResponseCallback2<Boolean> callback);

    void fetchDetail(String token, String goodsId, ResponseCallback2<SeckillItem> callback);
}
