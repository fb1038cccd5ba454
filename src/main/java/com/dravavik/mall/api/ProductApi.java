package com.dravavik.mall.api;

import com.dravavik.mall.bean.order.CheckoutRequest;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.api.impl.OrderApi;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Declares the order calls bound through ApiBinding to the OrderApi class of the impl package, not
 * to the OrderApi interface of this package.
 */
@ApiBinding(OrderApi.class)
public interface ProductApi extends BaseApi {

    void fetchOrderDetail(String token,
                          String orderSn,
                          ResponseCallback2<OrderInfo> callback);

    /**
     * Besides goodsId, the checkout details travel as one CheckoutRequest, and the reply is a
     * String.
     */
    void createOrder(String token,
                     String goodsId,
                     CheckoutRequest request,
                     ResponseCallback2<String> callback);

    void confirmOrder(String token,
                      String groupId,
                      ResponseCallback2<Boolean> callback);

    /**
     * cancelOrder and payOrder share one signature, orderSn then extra, with a Boolean for
     * success.
     */
    void cancelOrder(String token, String orderSn, String extra, ResponseCallback2<Boolean> callback);

    void payOrder(String token, String orderSn, String extra, ResponseCallback2<Boolean> callback);

    /**
     * pageNo, pageSize and type are all ints, so they are told apart only by position.
     */
    void fetchOrders(String token,
                     int pageNo,
                     int pageSize,
                     int type,
                     ResponseCallback2<List<OrderInfo>> callback);

}
