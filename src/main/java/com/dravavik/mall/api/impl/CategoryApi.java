/*
 * Routes search calls through ApiRegistry.searchApi for the CouponApi2 interface. Each method
 * forwards its arguments unchanged and passes a listener inside a ResponseCallbackWrapper. That
 * listener parses the reply's "data" member with GsonUtils into either one SearchHistory or a list
 * of FeaturedProduct. It then passes the result, with the response code, to the caller's callback.
 */
package com.dravavik.mall.api.impl;

import com.dravavik.mall.api.CouponApi2;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.SearchHistory;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

public class CategoryApi extends BaseApiImpl implements CouponApi2 {
    @Override
    public void fetchCategory(String token, ResponseCallback2<SearchHistory> callback) {
        // The hot-keyword reply is parsed as a single SearchHistory object, not as a list.
        ApiRegistry.searchApi.getHotKeywords(token, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> {
                    SearchHistory data =
                            GsonUtils.fromJson(responseObject.get("data")
                                    .toString(), SearchHistory.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchProductsByCategory(String id, String type, int page, int pageSize,
                                        ResponseCallback2<List<FeaturedProduct>> callback) {
        // page and pageSize go to the server unchanged and no paging state is kept here, so the
        // caller must track which page comes next.
        ApiRegistry.searchApi.search(id, type, page, pageSize,
                new ResponseCallbackWrapper(callback, (responseObject, responseCode) -> {
                    List<FeaturedProduct> data =
                            GsonUtils.fromJsonList(responseObject.get("data")
                                    .toString(), FeaturedProduct.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchFilteredProducts(String id, String mid, int page, String name, int width,
                                      int height, ResponseCallback2<List<FeaturedProduct>> callback) {
        // Parses the same way as fetchProductsByCategory, but through searchSorted with extra
        // name, width and height arguments. The list is returned as parsed.
        ApiRegistry.searchApi.searchSorted(id, mid, page, name, width, height,
                new ResponseCallbackWrapper(callback, (responseObject, responseCode) -> {
                    List<FeaturedProduct> data =
                            GsonUtils.fromJsonList(responseObject.get("data")
                                    .toString(), FeaturedProduct.class);
                    callback.onResult(data, responseCode);
                }));
    }
}
