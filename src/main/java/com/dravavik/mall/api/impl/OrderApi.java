/*
 * Wraps the ApiRegistry.orderApi calls behind ProductApi. The list and detail calls parse the
 * reply's "data" member into OrderInfo beans. createOrder extracts only the new order's "id".
 * cancelOrder, confirmOrder and payOrder report true without reading the body. fetchOrderDetail
 * also copies the server "timestamp" into its result as a string.
 */
package com.dravavik.mall.api.impl;

import com.dravavik.mall.api.ProductApi;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.bean.order.CheckoutRequest;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.mvvm.view.ResponseListener;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;

import java.util.List;

public class OrderApi extends BaseApiImpl implements ProductApi {
    @Override
    public void fetchOrders(String id, int page, int amount, int category,
                            ResponseCallback2<List<OrderInfo>> callback) {
        // page, amount and category go to the server unchanged, and the parsed OrderInfo list is
        // returned as it is.
        ApiRegistry.orderApi.orderLists(id, page, amount, category,
                new ResponseCallbackWrapper(callback, (responseObject, responseCode) -> {
                    List<OrderInfo> data =
                            GsonUtils.fromJsonList(responseObject.get("data")
                                    .toString(), OrderInfo.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchOrderDetail(String id, String mid,
                                 ResponseCallback2<OrderInfo> callback) {
        ApiRegistry.orderApi.getOrderInfo(id, mid, new ResponseCallbackWrapper(callback, (response,
                                                                               responseCode) -> {
            String data = response.get("data").toString();
            // systemTime stays 0 when "timestamp" is missing or not numeric, and it is still set
            // on the result, in that case as "0".
            long systemTime = 0;
            if (response.has("timestamp")) {
                try {
                    systemTime = response.get("timestamp").getAsLong();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            OrderInfo result = GsonUtils.fromJson(data, OrderInfo.class);
            // The long is stored as its decimal text, so 1700 becomes "1700".
            result.setSystemTime(systemTime + "");
            callback.onResult(result, responseCode);

        }));
    }

    @Override
    public void createOrder(String id, String mid, CheckoutRequest request,
                            ResponseCallback2<String> callback) {
        ApiRegistry.orderApi.createOrder(id, mid, request, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> {
                    JsonObject orderId =
                            responseObject.getAsJsonObject("data");
                    // A null "data" object gives a null id. Otherwise the "id" member is read as a
                    // string.
                    callback.onResult(orderId != null ? orderId.get("id")
                            .getAsString() : null, responseCode);
                }));
    }

    @Override
    public void cancelOrder(String id, String mid, String reason, ResponseCallback2<Boolean> callback) {
        ApiRegistry.orderApi.cancelOrder(id, mid, reason, new ResponseCallbackWrapper(callback,
                new ResponseListener() {
                    @Override
                    public void onResponse(JsonObject responseObject,
                                           int responseCode) {
                        callback.onResult(true, responseCode);
                    }
                }));
    }

    @Override
    public void confirmOrder(String id, String mid, ResponseCallback2<Boolean> callback) {
        // confirmOrder calls orderApi.removeOrder and reports only that the reply arrived, as
        // true.
        ApiRegistry.orderApi.removeOrder(id, mid, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> callback.onResult(true,
                        responseCode)));
    }

    @Override
    public void payOrder(String id, String mid, String pid, ResponseCallback2<Boolean> callback) {
        // Calls updateOrderAddress with pid and reports true once the listener runs.
        ApiRegistry.orderApi.updateOrderAddress(id, mid, pid, new ResponseCallbackWrapper(callback,
                (response, responseCode) -> callback.onResult(true,
                        responseCode)));
    }
}
