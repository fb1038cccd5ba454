/*
 * Handles the order screens: listing, detail, paying, cancelling, refunding and confirming, each
 * through one ProductApi call. Each method builds a ResponseCallback2 that wraps the data or the
 * exception message in a ModelResult and sets it on the field for that action, so each field keeps
 * only the latest result. Cancelling calls confirmOrder, refunding calls cancelOrder, confirming
 * calls payOrder and paying calls createOrder. A change to one ProductApi method therefore affects
 * the action that calls it here.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.bean.order.CheckoutRequest;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.api.ProductApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class OrderViewModel extends BaseViewModel {

    /**
     * There is one field per action, so results of cancel, refund and confirm never overwrite one
     * another. Boolean results are null on failure and must not be unboxed before checking the
     * error.
     */
    public final MutableLiveData<ModelResult<List<OrderInfo>>> orderListData = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<OrderInfo>> orderDetailData = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<String>> orderNoData = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<Boolean>> cancelResultData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> confirmResultData = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<Boolean>> refundResultData = new MutableLiveData<>();


    /**
     * Loads one page of orders for a customer, filtered by orderStatus; each page replaces the
     * previous value in orderListData.
     */
    public void loadOrders(String customerNode, int orderStatus, int pageNo, int pageSize) {
        ProductApi productApi = getApi(ProductApi.class);
        ResponseCallback2<List<OrderInfo>> responseCallback2 = new ResponseCallback2<List<OrderInfo>>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                orderListData.setValue(new ModelResult<List<OrderInfo>>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(List<OrderInfo> orderInfos, int status) {
                orderListData.setValue(new ModelResult<List<OrderInfo>>(orderInfos, null));
            }
        };
        productApi.fetchOrders(customerNode, orderStatus, pageNo, pageSize, responseCallback2);
    }


    /**
     * Cancels an order with a reason through ProductApi.confirmOrder and publishes the Boolean to
     * cancelResultData.
     */
    public void cancelOrder(String orderNodeId, String cancelReason) {
        ProductApi productApi = getApi(ProductApi.class);
        ResponseCallback2<Boolean> responseCallback2 = new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                cancelResultData.setValue(new ModelResult<Boolean>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(Boolean cancelled, int status) {
                cancelResultData.setValue(new ModelResult<Boolean>(cancelled, null));
            }
        };
        productApi.confirmOrder(orderNodeId, cancelReason, responseCallback2);
    }

    /**
     * Fetches one order for systemNode and personNode into orderDetailData.
     */
    public void loadOrderDetail(String systemNode, String personNode) {
        ProductApi productApi = getApi(ProductApi.class);
        ResponseCallback2<OrderInfo> responseCallback2 = new ResponseCallback2<OrderInfo>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                orderDetailData.setValue(new ModelResult<OrderInfo>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(OrderInfo orderInfo, int status) {
                orderDetailData.setValue(new ModelResult<OrderInfo>(orderInfo, null));
            }
        };
        productApi.fetchOrderDetail(systemNode, personNode, responseCallback2);
    }

    /**
     * Requests a refund for the order through ProductApi.cancelOrder; the Boolean lands in
     * refundResultData.
     */
    public void refundOrder(String personId, String orderNoNode, String refundNode) {
        ProductApi productApi = getApi(ProductApi.class);
        ResponseCallback2<Boolean> responseCallback2 = new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                refundResultData.setValue(new ModelResult<Boolean>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(Boolean refunded, int status) {
                refundResultData.setValue(new ModelResult<Boolean>(refunded, null));
            }
        };
        productApi.cancelOrder(personId, orderNoNode, refundNode, responseCallback2);
    }

    /**
     * Confirms the order for a batch number through ProductApi.payOrder into confirmResultData.
     */
    public void confirmOrder(String personId, String orderNoNode, String batchNo) {
        ProductApi productApi = getApi(ProductApi.class);
        ResponseCallback2<Boolean> responseCallback2 = new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                confirmResultData.setValue(new ModelResult<Boolean>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(Boolean confirmed, int status) {
                confirmResultData.setValue(new ModelResult<Boolean>(confirmed, null));
            }
        };
        productApi.payOrder(personId, orderNoNode, batchNo, responseCallback2);
    }

    /**
     * Submits the CheckoutRequest for the order through ProductApi.createOrder. The returned
     * String goes to orderNoData, and failure sets null data there with the exception's message.
     */
    public void payOrder(String personId, String orderNoNode, CheckoutRequest paymentInfo) {
        ProductApi productApi = getApi(ProductApi.class);
        ResponseCallback2<String> responseCallback2 = new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                orderNoData.setValue(new ModelResult<String>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(String paidOrderNo, int status) {
                orderNoData.setValue(new ModelResult<String>(paidOrderNo, null));
            }
        };
        productApi.createOrder(personId, orderNoNode, paymentInfo, responseCallback2);
    }

}
