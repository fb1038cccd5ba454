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

/**
 * Each cart request has its own stream. cartSummary is set only by loadCart and cartItems only by
 * loadCartItems, so observers of one never receive results of the other.
 */
public class CartViewModel extends BaseViewModel {
    public MutableLiveData<ModelResult<List<ProductItem>>> cartItems = new MutableLiveData();
    public MutableLiveData<ModelResult<CartSummary>> cartSummary = new MutableLiveData();
    public MutableLiveData<ModelResult<String>> cartKey = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> updateResult = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> deleteResult = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> batchResult = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> toggleResult = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> checkedResult = new MutableLiveData();
    public MutableLiveData<ModelResult<PriceSummary>> productDetail = new MutableLiveData();

    public void loadCart(String str) {
        getApi(AccountApi.class).fetchClassify(str, new ResponseCallback2<CartSummary>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                CartViewModel.this.cartSummary.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(CartSummary cartSummary, int i) {
                CartViewModel.this.cartSummary.setValue(new ModelResult(cartSummary, null));
            }
        });
    }

    /**
     * onResponse declares its own String str, which hides the first argument, so the posted value
     * is the server's string.
     */
    public void loadCartKey(String str) {
        getApi(AccountApi.class).fetchSeals(str, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                CartViewModel.this.cartKey.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(String str, int i) {
                CartViewModel.this.cartKey.setValue(new ModelResult(str, null));
            }
        });
    }

    public void loadCartItems(String str, String str2) {
        getApi(AccountApi.class).fetchCount(str, str2, new ResponseCallback2<List<ProductItem>>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                CartViewModel.this.cartItems.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(List<ProductItem> list, int i) {
                CartViewModel.this.cartItems.setValue(new ModelResult(list, null));
            }
        });
    }

    /**
     * The server's Boolean is passed through as is. A false reply arrives with no error, so
     * observers must check both fields.
     */
    public void updateItem(String str, String str2, String str3) {
        getApi(AccountApi.class).login(str, str2, str3, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                CartViewModel.this.updateResult.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int i) {
                CartViewModel.this.updateResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    /**
     * All calls share deleteResult, so a slow reply from an earlier delete can replace the outcome
     * of a newer one.
     */
    public void deleteItem(String str, String str2, String str3) {
        getApi(AccountApi.class).submitComment(str, str2, str3, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                CartViewModel.this.deleteResult.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int i) {
                CartViewModel.this.deleteResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    /**
     * All five strings go straight to batchUpdate unchecked, so null or empty values reach the API
     * unchanged.
     */
    public void batchUpdate(String str, String str2, String str3, String str4, String str5) {
        getApi(AccountApi.class).fetchIp(str, str2, str3, str4, str5, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                CartViewModel.this.batchResult.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int i) {
                CartViewModel.this.batchResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    /**
     * The detail arrives as a PriceSummary on productDetail and shares no stream with the cart
     * loads.
     */
    public void loadProductDetail(String str, String str2) {
        getApi(AccountApi.class).fetchPayCoupon(str, str2, new ResponseCallback2<PriceSummary>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                CartViewModel.this.productDetail.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(PriceSummary priceSummary, int i) {
                CartViewModel.this.productDetail.setValue(new ModelResult(priceSummary, null));
            }
        });
    }

    /**
     * Inside the callbacks the int parameter i hides this method's i, so the outer value is seen
     * only by toggleItem.
     */
    public void toggleItem(String str, String str2, int i) {
        getApi(AccountApi.class).fetchCheckToken(str, str2, i, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                CartViewModel.this.toggleResult.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int i) {
                CartViewModel.this.toggleResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    /**
     * checkedResult is set only here. With overlapping calls, the last reply to arrive is what
     * observers see.
     */
    public void setChecked(String str, String str2) {
        getApi(AccountApi.class).dailyClockIn(str, str2, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                CartViewModel.this.checkedResult.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int i) {
                CartViewModel.this.checkedResult.setValue(new ModelResult(bool, null));
            }
        });
    }
}
