/*
 * Each of the seven public methods sends one AfterSaleApi request and publishes the outcome into
 * its own MutableLiveData, one stream per request kind. A success gives ModelResult(value, null),
 * and a failure gives ModelResult(null, Throwable) holding only the exception message. No method
 * here reads a stream or a result that another method produced, so any ordering between requests
 * is left to the caller.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.bean.order.AfterSaleService;
import com.dravavik.mall.bean.order.RefundOrder;
import com.dravavik.mall.bean.order.RefundReasonList;
import com.dravavik.mall.bean.order.RefundRequest;
import com.dravavik.mall.api.AfterSaleApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class AfterSaleViewModel extends BaseViewModel {
    /**
     * Each listPage reply replaces the previous value instead of appending to it, so a caller that
     * shows several pages must gather them itself.
     */
    public MutableLiveData<ModelResult<List<AfterSaleService>>> afterSaleList = new MutableLiveData();
    public MutableLiveData<ModelResult<String>> afterSaleNo = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> submitResult = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> cancelResult = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> confirmResult = new MutableLiveData();
    /**
     * The detail stream and the apply-info stream each hold only the latest result, so two quick
     * lookups for different ids leave whichever response arrived last.
     */
    public MutableLiveData<ModelResult<RefundOrder>> afterSaleDetail = new MutableLiveData();
    public MutableLiveData<ModelResult<RefundReasonList>> applyInfo = new MutableLiveData();

    /**
     * The page arguments are used only at the listPage call.
     */
    public void loadAfterSales(String tag, int i, int i2) {
        // No bounds check is done here, so zero or negative values reach the API as given.
        getApi(AfterSaleApi.class).listPage(tag, i, i2, new ResponseCallback2<List<AfterSaleService>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                AfterSaleViewModel.this.afterSaleList.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<AfterSaleService> list, int id) {
                AfterSaleViewModel.this.afterSaleList.setValue(new ModelResult(list, null));
            }
        });
    }

    /**
     * The Boolean reply goes into cancelResult unchanged, so a false from the server is still
     * delivered as data with a null error.
     */
    public void cancelAfterSale(String tag, String str2) {
        getApi(AfterSaleApi.class).mark(tag, str2, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                AfterSaleViewModel.this.cancelResult.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int id) {
                AfterSaleViewModel.this.cancelResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    /**
     * As with cancel, observers must check the Boolean itself, because a null error alone does not
     * mean the value is true.
     */
    public void confirmAfterSale(String tag, String str2) {
        getApi(AfterSaleApi.class).deleteItem(tag, str2, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                AfterSaleViewModel.this.confirmResult.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int id) {
                AfterSaleViewModel.this.confirmResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    public void loadAfterSaleDetail(String tag, String str2) {
        getApi(AfterSaleApi.class).fetchDetail(tag, str2, new ResponseCallback2<RefundOrder>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                AfterSaleViewModel.this.afterSaleDetail.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(RefundOrder refundOrder, int id) {
                AfterSaleViewModel.this.afterSaleDetail.setValue(new ModelResult(refundOrder, null));
            }
        });
    }

    /**
     * The three strings are passed on in order, and the reply fills applyInfo, not
     * afterSaleDetail.
     */
    public void applyAfterSale(String tag, String str2, String str3, String str4) {
        getApi(AfterSaleApi.class).fetchExtra(tag, str2, str3, str4, new ResponseCallback2<RefundReasonList>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                AfterSaleViewModel.this.applyInfo.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(RefundReasonList refundReasonList, int id) {
                AfterSaleViewModel.this.applyInfo.setValue(new ModelResult(refundReasonList, null));
            }
        });
    }

    /**
     * The value posted to afterSaleNo is the server's string (result), not the request tag.
     */
    public void requestAfterSaleNo(String tag, RefundRequest refundRequest) {
        getApi(AfterSaleApi.class).fetchId(tag, refundRequest, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                AfterSaleViewModel.this.afterSaleNo.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(String result, int id) {
                AfterSaleViewModel.this.afterSaleNo.setValue(new ModelResult(result, null));
            }
        });
    }

    /**
     * afterSaleNo is not read here; whatever str2 carries comes from the caller, and the result
     * goes to submitResult.
     */
    public void submitAfterSale(String tag, AddressEntity addressEntity, String str2) {
        getApi(AfterSaleApi.class).attach(tag, addressEntity, str2, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                // This uses the same message-only conversion as the other onError methods, so a
                // null message gives an error with no text.
                AfterSaleViewModel.this.submitResult.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int id) {
                AfterSaleViewModel.this.submitResult.setValue(new ModelResult(bool, null));
            }
        });
    }
}
