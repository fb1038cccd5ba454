/*
 * Loads goods data for the screens that observe it. Each load method starts one GoodsApi request
 * through getApi and returns at once. When that request's callback fires, it publishes the outcome
 * into the method's own MutableLiveData field. Every field holds a ModelResult that carries either
 * the reply with a null error, or a null reply with a Throwable built from the exception message.
 * The methods share no state besides these fields and need no call order; a repeated call just
 * overwrites its field with whichever reply arrives last.
 */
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

public class GoodsViewModel extends BaseViewModel {
    
    /**
     * detail and coinGoodsDetail have the same type but are filled by different calls, loadDetail
     * and loadCoinGoodsDetail. Observe the one whose request was issued.
     */
    public MutableLiveData<ModelResult<GoodsDetail>> detail = new MutableLiveData<>();
    /**
     * Filled only by loadGroupBuys; it shares its element type with recommendations, which only
     * loadRecommendations fills.
     */
    public MutableLiveData<ModelResult<List<UserProfile>>> groupBuys = new MutableLiveData<>();
    /**
     * Holds one value at a time, so loading a second page of evaluations replaces the first rather
     * than adding to it.
     */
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
     * page, pageSize and reviewTag go to getRewrites in that order with no range check here, so a
     * page of 0 or a negative size is sent as given.
     */
    public void loadInfo(String tag, String saleId, int page, int pageSize, String reviewTag) {
        getApi(GoodsApi.class).getRewrites(tag, saleId, page, pageSize, reviewTag, new ResponseCallback2<EvaluationInfo>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                // Only the message of e survives: the new Throwable drops its type, cause and
                // stack trace, and its message is null when e had none.
                info.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(EvaluationInfo result, int id) {
                // setValue is LiveData's main-thread setter and throws on any other thread, so
                // this depends on ResponseCallback2 reporting on the main thread.
                info.setValue(new ModelResult<>(result, null));
            }
        });
    }

    public void loadGroupBuys(String tag, String saleId) {
        getApi(GoodsApi.class).getGbuys(tag, saleId, new ResponseCallback2<List<UserProfile>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                groupBuys.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<UserProfile> result, int id) {
                groupBuys.setValue(new ModelResult<>(result, null));
            }
        });
    }

    public void loadRecommendedGoods(String tag, String saleId) {
        getApi(GoodsApi.class).getRecommendSales(tag, saleId, new ResponseCallback2<List<FeaturedProduct>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                recommendedGoods.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<FeaturedProduct> result, int id) {
                recommendedGoods.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * If loadDetail runs twice before the replies come back, detail ends up with whichever reply
     * lands last, which need not be the one for the latest saleId.
     */
    public void loadDetail(String tag, String saleId) {
        getApi(GoodsApi.class).getSale(tag, saleId, new ResponseCallback2<GoodsDetail>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                detail.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(GoodsDetail result, int id) {
                // The id argument of the callback is ignored here and in each other callback in
                // this class.
                detail.setValue(new ModelResult<>(result, null));
            }
        });
    }

    public void loadRecommendations(String tag, String saleId) {
        getApi(GoodsApi.class).getSaleShopping(tag, saleId, new ResponseCallback2<List<UserProfile>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                recommendations.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<UserProfile> result, int id) {
                recommendations.setValue(new ModelResult<>(result, null));
            }
        });
    }

    /**
     * Each reply replaces couponGoods rather than appending to it, so keeping earlier pages is
     * up to the observer.
     */
    public void loadCouponGoods(String tag, String couponId, int sortKey, String sortType, int page, int pageSize) {
        getApi(GoodsApi.class).couponSales(tag, couponId, sortKey, sortType, page, pageSize, new ResponseCallback2<List<FeaturedProduct>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                couponGoods.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<FeaturedProduct> result, int id) {
                // result is not checked, so a null reply is stored with neither data nor error.
                couponGoods.setValue(new ModelResult<>(result, null));
            }
        });
    }

    public void loadCoinGoodsDetail(String tag, String saleId) {
        getApi(GoodsApi.class).getCoinSale(tag, saleId, new ResponseCallback2<GoodsDetail>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                coinGoodsDetail.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(GoodsDetail result, int id) {
                coinGoodsDetail.setValue(new ModelResult<>(result, null));
            }
        });
    }
}
