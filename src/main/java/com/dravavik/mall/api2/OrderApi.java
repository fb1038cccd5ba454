/*
 * Client for the order module: it creates orders from a CheckoutRequest, lists, reads, cancels and
 * removes orders, changes an order's address and fetches the details of an order awaiting payment.
 * Each method builds an ordered string map and makes one createService().request call with the
 * module name and its method constant. Only createOrder serializes an object; the other parameters
 * are identifiers, a reason text or paging numbers.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.bean.order.CheckoutRequest;
import com.dravavik.mall.util.ResponseCallback;
import com.dravavik.mall.util.GsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderApi extends BaseApi {
    private static final String module = "order";//订单模块

    private static final String createMethod = "create"; // 创建订单
    private static final String changeStatusMethod = "changeStatus"; // 改变订单状态

    private static final String getOrderInfoMethod = "getOrderInfo"; // 获取订单信息
    private static final String orderListsMethod = "orderLists"; // 我的订单
    private static final String removeMethod = "remove"; // 删除订单

    private static final String cancelOrderMethod = "cancelOrder"; // 取消订单
    private static final String updateOrderAddressMethod = "updateOrderAddress"; // 修改订单住址
    private static final String waitPayOrderInfoMethod = "waitPayOrderInfo"; // 等待付款订单


    public void createOrder(final String tag, final String type, CheckoutRequest request, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        // The whole CheckoutRequest is serialized to a JSON string by GsonUtils and sent as the
        // single "data" value next to the type.
        params.put("data", GsonUtils.toJson(request));
        createService().request(tag, module, createMethod, params, callback);
    }

    public void updateOrderAddress(final String tag, final String orderId, final String address_id, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderId", orderId);
        // The address_id argument goes out under the camel-case key addressId.
        params.put("addressId", address_id);
        createService().request(tag, module, updateOrderAddressMethod, params, callback);
    }

    public void removeOrder(final String tag, final String order_id, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderId", order_id);
        createService().request(tag, module, removeMethod, params, callback);
    }

    public void cancelOrder(final String tag, final String order_id, final String reason, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderId", order_id);
        // The reason text is sent as given and may be null.
        params.put("reason", reason);
        createService().request(tag, module, cancelOrderMethod, params, callback);
    }

    public void waitPayOrderInfo(final String tag, final String order_id, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderId", order_id);
        // Like getOrderInfo, this call sends only the orderId key.
        createService().request(tag, module, waitPayOrderInfoMethod, params, callback);
    }

    public void getOrderInfo(final String tag, final String order_id, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderId", order_id);
        createService().request(tag, module, getOrderInfoMethod, params, callback);
    }

    public void orderLists(final String tag, final int status, final int page, final int size, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The ints become decimal strings by concatenation, so status 0, page 1 and size 20 are
        // sent as "0", "1" and "20".
        params.put("status", "" + status);
        params.put("page", "" + page);
        params.put("size", "" + size);
        createService().request(tag, module, orderListsMethod, params, callback);
    }

}
