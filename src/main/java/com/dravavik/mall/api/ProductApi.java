package com.dravavik.mall.api;

import com.dravavik.mall.bean.order.CheckoutRequest;
import com.dravavik.mall.data.bean.order.OrderInfo;
import com.dravavik.mall.module.model.ApiBinding;
import com.dravavik.mall.module.model.impl.OrderApiImpl;
import com.dravavik.mall.util.AppUtils2.Callbacks.ResponseCallback2;

import java.util.List;

/**
 * Results come back only through the callback. The implementation class named here sits outside
 * this package.
 */
@ApiBinding(OrderApiImpl.class)
public interface ProductApi extends BaseApi {

    void fetchOrderDetail(String token,
                          String orderSn,
                          ResponseCallback2<OrderInfo> callback);

    /**
     * The only call here that hands back a String rather than an order object or a Boolean.
     */
    void submit(String token,
                String goodsId,
                CheckoutRequest request,
                ResponseCallback2<String> callback);

    void fetchDetails(String token,
                      String groupId,
                      ResponseCallback2<Boolean> callback);

    void removeItem(String token, String orderSn, String extra, ResponseCallback2<Boolean> callback);

    void modifyItem(String token, String orderSn, String extra, ResponseCallback2<Boolean> callback);

    /**
     * pageNo and pageSize choose the page. All three ints are positional, so callers must keep
     * this order.
     */
    void loadRecords(String token,
                        int pageNo,
                        int pageSize,
                        int type,
                        ResponseCallback2<List<OrderInfo>> callback);

}
