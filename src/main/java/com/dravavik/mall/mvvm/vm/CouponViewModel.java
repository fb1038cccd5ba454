/*
 * Exposes two coupon requests to the UI as LiveData. fetchCoupons and redeemCoupon each pass a
 * ResponseCallback2 to the CouponApi returned by getApi, and that callback turns the outcome into
 * one ModelResult posted on the matching field. On success the ModelResult holds the data with a
 * null error; on failure it holds null data with a Throwable. Nothing is returned directly, so
 * screens observe couponsResult and redeemResult and read whichever value arrived last.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.api.CouponApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class CouponViewModel extends BaseViewModel {

    public final MutableLiveData<ModelResult<List<CouponInfo>>> couponsResult = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<Boolean>> redeemResult = new MutableLiveData<>();

    public void fetchCoupons(String userId) {
        getApi(CouponApi.class).fetchDetail(userId, new ResponseCallback2<List<CouponInfo>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                // Only the message of e survives, so its type and stack trace are dropped; a null
                // message gives a Throwable whose message is also null.
                couponsResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<CouponInfo> response, int id) {
                couponsResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    public void redeemCoupon(String userId, String storeId, String couponCode) {
        getApi(CouponApi.class).fetchEvent(userId, storeId, couponCode, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                redeemResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean response, int id) {
                redeemResult.setValue(new ModelResult<>(response, null));
            }
        });
    }
}
