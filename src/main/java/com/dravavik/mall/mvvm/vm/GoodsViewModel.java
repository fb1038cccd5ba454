package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.model2.EvaluationInfo;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.model2.UserProfile;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.api.GoodsApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Each public LiveData holds the latest outcome of one request. Its load method replaces the value
 * with a ModelResult that carries either the response or the error, with the other side null.
 * LiveData keeps its last value, so an observer that attaches later gets the previous result at
 * once.
 */
public class GoodsViewModel extends BaseViewModel {
    
    /**
     * detail and coinGoodsDetail have the same type but are filled by different calls, loadDetail
     * and loadCoinGoodsDetail. Observe the one whose request was issued.
     */
    public MutableLiveData<ModelResult<GoodsDetail>> detail = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<UserProfile>>> groupBuys = new MutableLiveData<>();
    public MutableLiveData<ModelResult<EvaluationInfo>> info = new MutableLiveData<>();
    /**
     * recommendedGoods is filled only by loadRecommendedGoods and couponGoods only by
     * loadCouponGoods.
     */
    public MutableLiveData<ModelResult<List<FeaturedProduct>>> recommendedGoods = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<FeaturedProduct>>> couponGoods = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<UserProfile>>> recommendations = new MutableLiveData<>();
    public MutableLiveData<ModelResult<GoodsDetail>> coinGoodsDetail = new MutableLiveData<>();

    /**
     * Calling this again before the earlier reply arrives leaves info holding whichever reply
     * comes back last, not the one requested last.
     */
    public void loadInfo(String a, String b, int c, int d, String e) {
        getApi(GoodsApi.class).getRewrites(a, b, c, d, e, new ResponseCallback2<EvaluationInfo>() {
            // Inside the callback, e is the Exception parameter, which shadows this method's
            // String argument e.
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                // Only the message survives, and it may be null. The exception type and stack
                // trace are dropped.
                ModelResult<EvaluationInfo> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                info.setValue(r);
            }

            @Override
            public void onResponse(EvaluationInfo x, int i) {
                // setValue must run on the main thread, so this depends on the callback arriving
                // there. Use postValue if delivery moves to another thread.
                ModelResult<EvaluationInfo> r = new ModelResult<>(x, null);
                info.setValue(r);
            }
        });
    }

    public void loadGroupBuys(String a, String b) {
        getApi(GoodsApi.class).getGbuys(a, b, new ResponseCallback2<List<UserProfile>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<UserProfile>> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                groupBuys.setValue(r);
            }

            @Override
            public void onResponse(List<UserProfile> x, int i) {
                ModelResult<List<UserProfile>> r = new ModelResult<>(x, null);
                groupBuys.setValue(r);
            }
        });
    }

    public void loadRecommendedGoods(String a, String b) {
        getApi(GoodsApi.class).getRecommendSales(a, b, new ResponseCallback2<List<FeaturedProduct>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<FeaturedProduct>> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                recommendedGoods.setValue(r);
            }

            @Override
            public void onResponse(List<FeaturedProduct> x, int i) {
                ModelResult<List<FeaturedProduct>> r = new ModelResult<>(x, null);
                recommendedGoods.setValue(r);
            }
        });
    }

    public void loadDetail(String a, String b) {
        getApi(GoodsApi.class).getSale(a, b, new ResponseCallback2<GoodsDetail>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<GoodsDetail> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                detail.setValue(r);
            }

            @Override
            public void onResponse(GoodsDetail x, int i) {
                ModelResult<GoodsDetail> r = new ModelResult<>(x, null);
                detail.setValue(r);
            }
        });
    }

    public void loadRecommendations(String a, String b) {
        getApi(GoodsApi.class).getSaleShopping(a, b, new ResponseCallback2<List<UserProfile>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<UserProfile>> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                recommendations.setValue(r);
            }

            @Override
            public void onResponse(List<UserProfile> x, int i) {
                ModelResult<List<UserProfile>> r = new ModelResult<>(x, null);
                recommendations.setValue(r);
            }
        });
    }

    /**
     * Each reply replaces couponGoods rather than appending to it, so keeping earlier pages is
     * up to the observer.
     */
    public void loadCouponGoods(String a, String b, int c, String d, int e, int f) {
        getApi(GoodsApi.class).couponSales(a, b, c, d, e, f, new ResponseCallback2<List<FeaturedProduct>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<FeaturedProduct>> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                couponGoods.setValue(r);
            }

            @Override
            public void onResponse(List<FeaturedProduct> x, int i) {
                // x is not checked, so a null reply is stored with neither data nor error.
                ModelResult<List<FeaturedProduct>> r = new ModelResult<>(x, null);
                couponGoods.setValue(r);
            }
        });
    }

    public void loadCoinGoodsDetail(String a, String b) {
        getApi(GoodsApi.class).getCoinSale(a, b, new ResponseCallback2<GoodsDetail>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<GoodsDetail> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                coinGoodsDetail.setValue(r);
            }

            @Override
            public void onResponse(GoodsDetail x, int i) {
                ModelResult<GoodsDetail> r = new ModelResult<>(x, null);
                coinGoodsDetail.setValue(r);
            }
        });
    }
}
