/*
 * Each of the nine public methods sends one AccountApi call with a request tag and writes into its
 * own LiveData stream. A success writes ModelResult(value, null), and a failure writes
 * ModelResult(null, Throwable) carrying the exception message. Nothing is cached between calls.
 * The summary and the item list come from separate requests, so their values can reflect different
 * moments when they are loaded apart.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.event.user.CartSummary;
import com.dravavik.mall.event.user.ProductItem;
import com.dravavik.mall.model2.PriceSummary;
import com.dravavik.mall.api.AccountApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class CartViewModel extends BaseViewModel {
    /**
     * loadCartItems fills the item list and loadCart fills the summary, and neither request
     * updates the other stream.
     */
    public MutableLiveData<ModelResult<List<ProductItem>>> cartItems = new MutableLiveData();
    public MutableLiveData<ModelResult<CartSummary>> cartSummary = new MutableLiveData();
    public MutableLiveData<ModelResult<String>> cartKey = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> updateResult = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> deleteResult = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> batchResult = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> toggleResult = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> checkedResult = new MutableLiveData();
    public MutableLiveData<ModelResult<PriceSummary>> productDetail = new MutableLiveData();

    /**
     * Fills cartSummary from AccountApi.fetchClassify, and the reply is stored as delivered,
     * including null.
     */
    public void loadCart(String tag) {
        getApi(AccountApi.class).fetchClassify(tag, new ResponseCallback2<CartSummary>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                CartViewModel.this.cartSummary.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(CartSummary cartSummary, int id) {
                CartViewModel.this.cartSummary.setValue(new ModelResult(cartSummary, null));
            }
        });
    }

    /**
     * The posted value is the server's string (result), not the request tag.
     */
    public void loadCartKey(String tag) {
        getApi(AccountApi.class).fetchSeals(tag, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                CartViewModel.this.cartKey.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(String result, int id) {
                CartViewModel.this.cartKey.setValue(new ModelResult(result, null));
            }
        });
    }

    /**
     * str2 is forwarded to fetchCount, and the reply list replaces any earlier cartItems value
     * instead of merging with it.
     */
    public void loadCartItems(String tag, String str2) {
        getApi(AccountApi.class).fetchCount(tag, str2, new ResponseCallback2<List<ProductItem>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                CartViewModel.this.cartItems.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<ProductItem> list, int id) {
                CartViewModel.this.cartItems.setValue(new ModelResult(list, null));
            }
        });
    }

    /**
     * Both strings are passed in order to AccountApi.login. A false reply arrives in updateResult
     * as a success value, so observers must check the Boolean.
     */
    public void updateItem(String tag, String str2, String str3) {
        getApi(AccountApi.class).login(tag, str2, str3, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                CartViewModel.this.updateResult.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int id) {
                CartViewModel.this.updateResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    /**
     * deleteResult gets the raw Boolean from submitComment. A network failure is reported as an
     * error, while a false reply is reported as data.
     */
    public void deleteItem(String tag, String str2, String str3) {
        getApi(AccountApi.class).submitComment(tag, str2, str3, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                CartViewModel.this.deleteResult.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int id) {
                CartViewModel.this.deleteResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    /**
     * The four strings are forwarded unchanged and in order, with no combining or checking done
     * here before fetchIp.
     */
    public void batchUpdate(String tag, String str2, String str3, String str4, String str5) {
        getApi(AccountApi.class).fetchIp(tag, str2, str3, str4, str5, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                CartViewModel.this.batchResult.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int id) {
                CartViewModel.this.batchResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    /**
     * The PriceSummary reply fills productDetail. This stream is separate from cartSummary, so
     * totals read from each can differ.
     */
    public void loadProductDetail(String tag, String str2) {
        getApi(AccountApi.class).fetchPayCoupon(tag, str2, new ResponseCallback2<PriceSummary>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                CartViewModel.this.productDetail.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(PriceSummary priceSummary, int id) {
                CartViewModel.this.productDetail.setValue(new ModelResult(priceSummary, null));
            }
        });
    }

    /**
     * The int argument i is used only by the fetchCheckToken call; the callbacks get the request
     * id.
     */
    public void toggleItem(String tag, String str2, int i) {
        getApi(AccountApi.class).fetchCheckToken(tag, str2, i, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                CartViewModel.this.toggleResult.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int id) {
                CartViewModel.this.toggleResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    /**
     * checkedResult keeps only the latest reply, like the other Boolean streams. After quick
     * repeated calls it shows the last answer to arrive, which need not belong to the last request
     * sent.
     */
    public void setChecked(String tag, String str2) {
        getApi(AccountApi.class).dailyClockIn(tag, str2, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                // e.getMessage() can be null, which leaves an error whose message is null, so
                // observers should not depend on the text.
                CartViewModel.this.checkedResult.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int id) {
                CartViewModel.this.checkedResult.setValue(new ModelResult(bool, null));
            }
        });
    }
}
