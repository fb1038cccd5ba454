/*
 * Adapts ApiRegistry.userApi to the ClassifyApi interface. Each of its four methods passes its
 * arguments unchanged to one userApi call. Inside a ResponseCallbackWrapper lambda, it parses the
 * response's data member with GsonUtils before handing the result to the caller's callback. Three
 * calls yield FeaturedProduct or CategoryGoods lists, while fetchItems yields one CategoryItem. No
 * state is kept between calls.
 */
package com.dravavik.mall.api.impl;

import com.dravavik.mall.h.a.category.CategoryGoods;
import com.dravavik.mall.h.a.category.CategoryItem;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.api.ClassifyApi;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.ResponseCallback2;
import com.dravavik.mall.util.GsonUtils;

import java.util.List;

public class RankApiImpl extends BaseApiImpl implements ClassifyApi {
    @Override
    public void fetchReviews(String token,
                              String pageId,
                              int goodsId,
                              int consumeType,
                              ResponseCallback2<List<FeaturedProduct>> callback) {
        // pageId, goodsId and consumeType keep their order into getSales. data must be present,
        // because its toString is called directly.
        ApiRegistry.userApi.getSales(token, pageId, goodsId, consumeType,
                new ResponseCallbackWrapper(callback, (model, requestId) -> {
                    List<FeaturedProduct> products = GsonUtils.fromJsonList(model.get("data").toString(), FeaturedProduct.class);
                    callback.onSuccess(products, requestId);
                }));
    }

    @Override
    public void fetchItems(String token, String bookId, ResponseCallback2<CategoryItem> callback) {
        // bookId is passed on to getCategorysOfL3, and data is parsed as a single CategoryItem
        // object rather than an array.
        ApiRegistry.userApi.getCategorysOfL3(token, bookId, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            CategoryItem goods = GsonUtils.fromJson(model.get("data").toString(), CategoryItem.class);
            callback.onSuccess(goods, requestId);
        }));
    }

    @Override
    public void fetchGroups(String token, ResponseCallback2<List<CategoryGoods>> callback) {
        ApiRegistry.userApi.getCategorys(token, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            List<CategoryGoods> tags = GsonUtils.fromJsonList(model.get("data").toString(), CategoryGoods.class);
            callback.onSuccess(tags, requestId);
        }));
    }

    @Override
    public void fetchProfile(String token, String tags, int type, String content, int listId, int category, ResponseCallback2<List<FeaturedProduct>> callback) {
        // All five filter arguments pass to getSalesSorted in the same order, so callers must not
        // swap the int parameters type, listId and category.
        ApiRegistry.userApi.getSalesSorted(token, tags, type, content, listId, category,
                new ResponseCallbackWrapper(callback, (model, requestId) -> {
            List<FeaturedProduct> products = GsonUtils.fromJsonList(model.get("data").toString(), FeaturedProduct.class);
            callback.onSuccess(products, requestId);
        }));
    }

}
