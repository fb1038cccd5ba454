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
     * detail and goodsDetail have the same type but are filled by different calls, loadDetail and
     * loadGoodsDetail. Observe the one whose request was issued.
     */
    public MutableLiveData<ModelResult<GoodsDetail>> detail = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<UserProfile>>> goodsList = new MutableLiveData<>();
    public MutableLiveData<ModelResult<EvaluationInfo>> info = new MutableLiveData<>();
    /**
     * comments is filled only by loadComments and pagedComments only by loadPagedComments.
     */
    public MutableLiveData<ModelResult<List<FeaturedProduct>>> comments = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<FeaturedProduct>>> pagedComments = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<UserProfile>>> recommendations = new MutableLiveData<>();
    public MutableLiveData<ModelResult<GoodsDetail>> goodsDetail = new MutableLiveData<>();

    /**
     * Calling this again before the earlier reply arrives leaves info holding whichever reply
     * comes back last, not the one requested last.
     */
    public void loadInfo(String a, String b, int c, int d, String e) {
        getApi(GoodsApi.class).fetchTagsAndList(a, b, c, d, e, new ResponseCallback2<EvaluationInfo>() {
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

    public void loadGoodsList(String a, String b) {
        getApi(GoodsApi.class).fetchBannerList(a, b, new ResponseCallback2<List<UserProfile>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<UserProfile>> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                goodsList.setValue(r);
            }

            @Override
            public void onResponse(List<UserProfile> x, int i) {
                ModelResult<List<UserProfile>> r = new ModelResult<>(x, null);
                goodsList.setValue(r);
            }
        });
    }

    public void loadComments(String a, String b) {
        getApi(GoodsApi.class).fetchGoodsList(a, b, new ResponseCallback2<List<FeaturedProduct>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<FeaturedProduct>> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                comments.setValue(r);
            }

            @Override
            public void onResponse(List<FeaturedProduct> x, int i) {
                ModelResult<List<FeaturedProduct>> r = new ModelResult<>(x, null);
                comments.setValue(r);
            }
        });
    }

    public void loadDetail(String a, String b) {
        getApi(GoodsApi.class).fetchUserSession(a, b, new ResponseCallback2<GoodsDetail>() {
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
        getApi(GoodsApi.class).fetchNoticeList(a, b, new ResponseCallback2<List<UserProfile>>() {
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
     * Each reply replaces pagedComments rather than appending to it, so keeping earlier pages is
     * up to the observer.
     */
    public void loadPagedComments(String a, String b, int c, String d, int e, int f) {
        getApi(GoodsApi.class).fetchFilteredGoods(a, b, c, d, e, f, new ResponseCallback2<List<FeaturedProduct>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<FeaturedProduct>> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                pagedComments.setValue(r);
            }

            @Override
            public void onResponse(List<FeaturedProduct> x, int i) {
                // x is not checked, so a null reply is stored with neither data nor error.
                ModelResult<List<FeaturedProduct>> r = new ModelResult<>(x, null);
                pagedComments.setValue(r);
            }
        });
    }

    public void loadGoodsDetail(String a, String b) {
        getApi(GoodsApi.class).fetchUserSessionByType(a, b, new ResponseCallback2<GoodsDetail>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<GoodsDetail> r = new ModelResult<>(null, new Throwable(e.getMessage()));
                goodsDetail.setValue(r);
            }

            @Override
            public void onResponse(GoodsDetail x, int i) {
                ModelResult<GoodsDetail> r = new ModelResult<>(x, null);
                goodsDetail.setValue(r);
            }
        });
    }
}
