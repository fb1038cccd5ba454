/*
 * Feeds category screens. Each of the four methods sends one ClassifyApi request and sets the
 * matching LiveData with ModelResult(data, null) on success or ModelResult(null, Throwable) on
 * failure. goodsPage and goodsList both carry FeaturedProduct lists but are filled by different
 * requests, so observers must watch the stream that matches the method they called.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.h.a.category.CategoryGoods;
import com.dravavik.mall.h.a.category.CategoryItem;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.api.ClassifyApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ClassifyViewModel extends BaseViewModel {
    public MutableLiveData<ModelResult<CategoryItem>> categoryInfo = new MutableLiveData();
    public MutableLiveData<ModelResult<List<FeaturedProduct>>> goodsPage = new MutableLiveData();
    public MutableLiveData<ModelResult<List<FeaturedProduct>>> goodsList = new MutableLiveData();
    public MutableLiveData<ModelResult<List<CategoryGoods>>> subCategories = new MutableLiveData();

    /**
     * str2 is forwarded to fetchItems, and the single CategoryItem reply replaces any earlier
     * categoryInfo.
     */
    public void loadCategory(String tag, String str2) {
        getApi(ClassifyApi.class).fetchItems(tag, str2, new ResponseCallback2<CategoryItem>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                ClassifyViewModel.this.categoryInfo.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(CategoryItem categoryItem, int id) {
                ClassifyViewModel.this.categoryInfo.setValue(new ModelResult(categoryItem, null));
            }
        });
    }

    /**
     * The six arguments go unchanged to getGoodsPage.
     */
    public void loadGoodsPage(String tag, String str2, int i, String str3, int i2, int i3) {
        getApi(ClassifyApi.class).fetchProfile(tag, str2, i, str3, i2, i3, new ResponseCallback2<List<FeaturedProduct>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                // Only the message is carried into the error, so the exception's type is lost.
                ClassifyViewModel.this.goodsPage.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<FeaturedProduct> list, int id) {
                ClassifyViewModel.this.goodsPage.setValue(new ModelResult(list, null));
            }
        });
    }

    /**
     * The two ints go to fetchReviews in order without checks, so a zero or negative value reaches
     * the API unchanged.
     */
    public void loadGoods(String tag, String str2, int i, int i2) {
        getApi(ClassifyApi.class).fetchReviews(tag, str2, i, i2, new ResponseCallback2<List<FeaturedProduct>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                ClassifyViewModel.this.goodsList.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<FeaturedProduct> list, int id) {
                ClassifyViewModel.this.goodsList.setValue(new ModelResult(list, null));
            }
        });
    }

    /**
     * This takes only the tag; the whole sub-category list arrives in one reply and replaces the
     * previous value.
     */
    public void loadSubCategories(String tag) {
        getApi(ClassifyApi.class).fetchGroups(tag, new ResponseCallback2<List<CategoryGoods>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                ClassifyViewModel.this.subCategories.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<CategoryGoods> list, int id) {
                ClassifyViewModel.this.subCategories.setValue(new ModelResult(list, null));
            }
        });
    }
}
