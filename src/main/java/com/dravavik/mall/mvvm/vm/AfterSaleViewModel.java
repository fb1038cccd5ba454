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

/**
 * Each after-sale request has its own stream, and every reply is posted as a ModelResult holding
 * either the value or an error built from the exception message.
 */
public class AfterSaleViewModel extends BaseViewModel {
    public MutableLiveData<ModelResult<List<AfterSaleService>>> afterSaleList = new MutableLiveData();
    public MutableLiveData<ModelResult<String>> afterSaleNo = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> submitResult = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> cancelResult = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> confirmResult = new MutableLiveData();
    public MutableLiveData<ModelResult<RefundOrder>> afterSaleDetail = new MutableLiveData();
    public MutableLiveData<ModelResult<RefundReasonList>> applyInfo = new MutableLiveData();

    /**
     * Inside the callbacks the parameter i hides this method's i, so the page arguments are seen
     * only at the getAfterSales call.
     */
    public void loadAfterSales(String str, int i, int i2) {
        getApi(AfterSaleApi.class).listPage(str, i, i2, new ResponseCallback2<List<AfterSaleService>>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                AfterSaleViewModel.this.afterSaleList.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(List<AfterSaleService> list, int i) {
                AfterSaleViewModel.this.afterSaleList.setValue(new ModelResult(list, null));
            }
        });
    }

    public void cancelAfterSale(String str, String str2) {
        getApi(AfterSaleApi.class).mark(str, str2, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                AfterSaleViewModel.this.cancelResult.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int i) {
                AfterSaleViewModel.this.cancelResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    public void confirmAfterSale(String str, String str2) {
        getApi(AfterSaleApi.class).deleteItem(str, str2, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                AfterSaleViewModel.this.confirmResult.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int i) {
                AfterSaleViewModel.this.confirmResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    /**
     * A failure posts null data, so observers must check the error before reading the RefundOrder.
     */
    public void loadAfterSaleDetail(String str, String str2) {
        getApi(AfterSaleApi.class).fetchDetail(str, str2, new ResponseCallback2<RefundOrder>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                AfterSaleViewModel.this.afterSaleDetail.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(RefundOrder refundOrder, int i) {
                AfterSaleViewModel.this.afterSaleDetail.setValue(new ModelResult(refundOrder, null));
            }
        });
    }

    /**
     * The reply is a RefundReasonList posted to applyInfo; submitResult is set only by
     * submitAfterSale.
     */
    public void applyAfterSale(String str, String str2, String str3, String str4) {
        getApi(AfterSaleApi.class).fetchExtra(str, str2, str3, str4, new ResponseCallback2<RefundReasonList>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                AfterSaleViewModel.this.applyInfo.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(RefundReasonList refundReasonList, int i) {
                AfterSaleViewModel.this.applyInfo.setValue(new ModelResult(refundReasonList, null));
            }
        });
    }

    /**
     * onResponse declares its own String str, which hides the first argument, so the value posted
     * to afterSaleNo is the server's string.
     */
    public void requestAfterSaleNo(String str, RefundRequest refundRequest) {
        getApi(AfterSaleApi.class).fetchId(str, refundRequest, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                AfterSaleViewModel.this.afterSaleNo.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(String str, int i) {
                AfterSaleViewModel.this.afterSaleNo.setValue(new ModelResult(str, null));
            }
        });
    }

    /**
     * The server's Boolean is passed through as is. A false reply arrives with a null error, so
     * observers must check both fields.
     */
    public void submitAfterSale(String str, AddressEntity addressEntity, String str2) {
        getApi(AfterSaleApi.class).attach(str, addressEntity, str2, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int i) {
                AfterSaleViewModel.this.submitResult.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int i) {
                AfterSaleViewModel.this.submitResult.setValue(new ModelResult(bool, null));
            }
        });
    }
}
