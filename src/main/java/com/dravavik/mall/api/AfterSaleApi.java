/*
 * Declares refund and return requests bound to AfterSaleApiImpl through ApiBinding; each takes a
 * token first and hands its typed result to a ResponseCallback2 rather than returning it.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.bean.order.AfterSaleService;
import com.dravavik.mall.bean.order.RefundOrder;
import com.dravavik.mall.bean.order.RefundReasonList;
import com.dravavik.mall.bean.order.RefundRequest;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.model.api.impl.AfterSaleApiImpl;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * After-sale (refund and return) requests.
 */
@ApiBinding(AfterSaleApiImpl.class)
public interface AfterSaleApi extends BaseApi {
    void deleteItem(String token, String s_id, ResponseCallback2<Boolean> callback);

    /**
     * Sends a whole RefundRequest and receives a String result.
     */
    void fetchId(String token, RefundRequest refundRequest, ResponseCallback2<String> callback);

    /**
     * Paged: currentPage and pageSize choose the slice of AfterSaleService entries delivered.
     */
    void listPage(String token, int currentPage, int pageSize, ResponseCallback2<List<AfterSaleService>> callback);

    void mark(String token, String s_id, ResponseCallback2<Boolean> callback);

    void fetchDetail(String token, String s_id, ResponseCallback2<RefundOrder> callback);

    void attach(String token, AddressEntity addressEntity, String refundId, ResponseCallback2<Boolean> callback);

    /**
     * pageIndex is passed as a String here, unlike the int paging of listPage.
     */
    void fetchExtra(String token, String fOrderId, String bonusId, String pageIndex, ResponseCallback2<RefundReasonList> callback);
}
