/*
 * Declares category requests bound through ApiBinding to RankApiImpl; each takes a token first,
 * returns nothing and delivers its result to a ResponseCallback2.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.api.impl.RankApiImpl;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.h.a.category.CategoryGoods;
import com.dravavik.mall.h.a.category.CategoryItem;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Category tree and category goods requests.
 */
@ApiBinding(RankApiImpl.class)
public interface ClassifyApi extends BaseApi {
    void fetchReviews(String token, String pageId, int goodsId, int consumeType, ResponseCallback2<List<FeaturedProduct>> callback);

    void fetchItems(String token, String bookId, ResponseCallback2<CategoryItem> callback);

    void fetchGroups(String token, ResponseCallback2<List<CategoryGoods>> callback);

    /**
     * Mixes String and int filters; like fetchReviews, it delivers a list of FeaturedProduct.
     */
    void fetchProfile(String token, String tags, int type, String content, int listId, int category, ResponseCallback2<List<FeaturedProduct>> callback);
}
