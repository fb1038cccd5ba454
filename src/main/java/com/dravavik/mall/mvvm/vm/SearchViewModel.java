/*
 * Runs product searches and a detail lookup through CouponApi2 and posts each outcome into one of
 * three final LiveData fields. searchProducts feeds productResults, searchFiltered feeds
 * searchResults and loadDetail feeds detail, so the two search kinds never overwrite each other's
 * result. Each result is ModelResult(value, null) on success or ModelResult(null, Throwable) with
 * only the exception message on failure.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.SearchHistory;
import com.dravavik.mall.api.CouponApi2;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class SearchViewModel extends BaseViewModel {
    public final MutableLiveData<ModelResult<List<FeaturedProduct>>> searchResults = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<SearchHistory>> detail = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<List<FeaturedProduct>>> productResults = new MutableLiveData<>();

    public void searchProducts(String query, String category, int codeName, int dateOptions)
    {
        // The four arguments are passed in order to fetchProductsByCategory; the int values
        // codeName and dateOptions are not checked here.
        getApi(CouponApi2.class).fetchProductsByCategory(query, category, codeName, dateOptions, new ResponseCallback2<List<FeaturedProduct>>() {
            @Override
            public void onResponse(List<FeaturedProduct> products, int i) {
                ModelResult<List<FeaturedProduct>> result = new ModelResult<>(products, null);
                productResults.setValue(result);
            }

            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                // Replacing the value with null on failure means observers lose the previous list
                // unless they kept it themselves.
                ModelResult<List<FeaturedProduct>> result = new ModelResult<>(null, new Throwable(e.getMessage()));
                productResults.setValue(result);
            }
        });
    }
    public void searchFiltered(String query, String category, int names, String keywords, int dateOrga, int dateOptions) {
        // All six arguments are forwarded in order; results go to searchResults, so a filtered
        // search does not replace an unfiltered one in productResults.
        getApi(CouponApi2.class).fetchFilteredProducts(query, category, names, keywords, dateOrga, dateOptions, new ResponseCallback2<List<FeaturedProduct>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<FeaturedProduct>> result = new ModelResult<>(null, new Throwable(e.getMessage()));
                searchResults.setValue(result);
            }

            @Override
            public void onResponse(List<FeaturedProduct> products, int i) {
                ModelResult<List<FeaturedProduct>> result = new ModelResult<>(products, null);
                searchResults.setValue(result);
            }
        });
    }
    public void loadDetail(String id) {
        // The id is passed to fetchCategory and the SearchHistory returned is stored in detail.
        getApi(CouponApi2.class).fetchCategory(id, new ResponseCallback2<SearchHistory>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<SearchHistory> result = new ModelResult<>(null, new Throwable(e.getMessage()));
                detail.setValue(result);
            }

            @Override
            public void onResponse(SearchHistory history, int i) {
                ModelResult<SearchHistory> result = new ModelResult<>(history, null);
                detail.setValue(result);
            }
        });
    }
}
