package com.dravavik.mall.api;

import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.SearchHistory;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.api.impl.CategoryApi;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Declares the category-browsing calls bound through ApiBinding to CategoryApi. Both product
 * queries yield FeaturedProduct lists, while fetchCategory yields one SearchHistory.
 */
@ApiBinding(CategoryApi.class)
public interface CouponApi2 extends BaseApi {

    /**
     * Pages through products by bookId. pageNo and pageSize are plain ints, so only their position
     * tells them apart.
     */
    void fetchProductsByCategory(String token,
                                 String bookId,
                                 int pageNo,
                                 int pageSize,
                                 ResponseCallback2<List<FeaturedProduct>> callback);

    /**
     * The Strings and ints alternate here. bookId comes after pageId, unlike in
     * fetchProductsByCategory, so swapped arguments can still compile.
     */
    void fetchFilteredProducts(String token,
                               String secondCategoryId,
                               int pageId,
                               String bookId,
                               int pageSize,
                               int sortType,
                               ResponseCallback2<List<FeaturedProduct>> callback);

    /**
     * Takes only the token and yields a single object rather than a list.
     */
    void fetchCategory(String token, ResponseCallback2<SearchHistory> callback);
}
