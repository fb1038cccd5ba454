/*
 * Starts asynchronous order, verification and code requests through the API objects returned by
 * the inherited getApi, and publishes each outcome into one public LiveData field that screens
 * observe. Each of the five fields is written by exactly one method: submitPayment feeds payment,
 * loadOrders feeds orders, verify feeds verified, loadOrderDetail feeds payResult and requestCode
 * feeds code. On success a callback stores ModelResult(value, null); on failure it stores
 * ModelResult(null, Throwable) carrying only the exception's message. A LiveData keeps just its
 * latest value, so when two calls to one method overlap, whichever response arrives last is the
 * one observers keep.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.model3.CardPayment;
import com.dravavik.mall.model3.CountdownInfo;
import com.dravavik.mall.model3.CouponResponse;
import com.dravavik.mall.api.CustApi;
import com.dravavik.mall.api.OrderApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class PaymentViewModel extends BaseViewModel {
    /**
     * The fields are public and not final; observers read the value and the error from the same
     * ModelResult, and a new observer at once receives the last one stored.
     */
    public MutableLiveData<ModelResult<List<CardPayment>>> orders = new MutableLiveData<>();
    public MutableLiveData<ModelResult<CountdownInfo>> payResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<CouponResponse>> payment = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> verified = new MutableLiveData<>();
    public MutableLiveData<ModelResult<String>> code = new MutableLiveData<>();

    public void submitPayment(String token, String orderId, String payAmount, String payMethod, String currency)
    {
        // The five strings are passed to addToCart in the order received; the method returns at
        // once and payment is only filled when the callback runs.
        getApi(OrderApi.class).addToCart(token, orderId, payAmount, payMethod, currency, new ResponseCallback2<CouponResponse>() {
            @Override
            public void onResponse(CouponResponse couponResponse, int i) {
                ModelResult<CouponResponse> modelResult = new ModelResult<>(couponResponse, null);
                // setValue must run on the main thread, so every callback in this class depends on
                // ResponseCallback2 delivering there; a null body still produces a result with no
                // error.
                payment.setValue(modelResult);
            }

            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                // Only the message text is kept: the exception's type and stack trace are dropped,
                // and a message of null gives an error whose message is null too.
                ModelResult<CouponResponse> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                payment.setValue(modelResult);
            }
        });
    }
    public void loadOrders(String token) {
        getApi(OrderApi.class).fetchComments(token, new ResponseCallback2<List<CardPayment>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<CardPayment>> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                orders.setValue(modelResult);
            }

            @Override
            public void onResponse(List<CardPayment> cardPayments, int i) {
                ModelResult<List<CardPayment>> modelResult = new ModelResult<>(cardPayments, null);
                orders.setValue(modelResult);
            }
        });
    }
    public void verify(String token, String code) {
        getApi(CustApi.class).checkStatus(token, code, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<Boolean> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                verified.setValue(modelResult);
            }

            @Override
            public void onResponse(Boolean aBoolean, int i) {
                ModelResult<Boolean> modelResult = new ModelResult<>(aBoolean, null);
                verified.setValue(modelResult);
            }
        });
    }
    public void loadOrderDetail(String token, String orderNo) {
        getApi(OrderApi.class).fetchPrice(token, orderNo, new ResponseCallback2<CountdownInfo>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<CountdownInfo> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                payResult.setValue(modelResult);
            }

            @Override
            public void onResponse(CountdownInfo countdownInfo, int i) {
                ModelResult<CountdownInfo> modelResult = new ModelResult<>(countdownInfo, null);
                payResult.setValue(modelResult);
            }
        });
    }
    public void requestCode(String token) {
        getApi(OrderApi.class).fetchShareContent(token, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<String> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                code.setValue(modelResult);
            }

            @Override
            public void onResponse(String Response , int i) {
                ModelResult<String> modelResult = new ModelResult<>(Response, null);
                code.setValue(modelResult);
            }
        });
    }
}
