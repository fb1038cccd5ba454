/*
 * Implements AfterSaleApi on top of ApiRegistry.categoryApi: each method passes the token and its
 * arguments to one after-sale request and adapts the reply for the caller's ResponseCallback2
 * through a ResponseCallbackWrapper. The delete, cancel and address-update requests report true.
 * The other requests read the response's data member and parse it with GsonUtils into the
 * requested type: a list, a single object or an id.
 */
package com.dravavik.mall.model.api.impl;

import com.dravavik.mall.api.impl.BaseApiImpl;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.bean.order.AfterSaleService;
import com.dravavik.mall.bean.order.RefundOrder;
import com.dravavik.mall.bean.order.RefundReasonList;
import com.dravavik.mall.bean.order.RefundRequest;
import com.dravavik.mall.api.AfterSaleApi;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.ResponseCallback2;
import com.dravavik.mall.util.GsonUtils;
import com.google.gson.JsonObject;

import java.util.List;

public class AfterSaleApiImpl extends BaseApiImpl implements AfterSaleApi {
    @Override
    public void deleteItem(String token, String s_id, ResponseCallback2<Boolean> callback) {
        ApiRegistry.categoryApi.deleteAfterSale(token, s_id, new ResponseCallbackWrapper(callback, (response, code) -> callback.onSuccess(true, code)));
    }

    @Override
    public void fetchId(String token, RefundRequest refundRequest, ResponseCallback2<String> callback) {
        ApiRegistry.categoryApi.applyAfterSale(token, refundRequest, new ResponseCallbackWrapper(callback, (response, code) -> {
            JsonObject data = response.getAsJsonObject("data");

            // The id defaults to an empty string, so a reply whose data is absent or lacks sId
            // still reaches onSuccess, with "" in place of an id.
            String s_Id = "";
            if (null != data && data.has("sId")) {
                s_Id = data.get("sId").getAsString();
            }
            callback.onSuccess(s_Id, code);
        }));
    }

    @Override
    public void listPage(String token, int currentPage, int pageSize, ResponseCallback2<List<AfterSaleService>> callback) {
        ApiRegistry.categoryApi.getAfterSaleList(token, currentPage, pageSize, new ResponseCallbackWrapper(callback, (response, code) -> {
            String data = response.get("data").toString();
            // The page is parsed as a list of after-sale services; currentPage and pageSize are
            // passed to the request unchanged.
            List<AfterSaleService> list = GsonUtils.fromJsonList(data, AfterSaleService.class);
            callback.onSuccess(list, code);
        }));
    }

    @Override
    public void mark(String token, String s_id, ResponseCallback2<Boolean> callback) {
        ApiRegistry.categoryApi.cancelAfterSale(token, s_id, new ResponseCallbackWrapper(callback, (response, code) -> callback.onSuccess(true, code)));
    }

    @Override
    public void fetchDetail(String token, String s_id, ResponseCallback2<RefundOrder> callback) {
        ApiRegistry.categoryApi.getAfterSaleDetail(token, s_id, new ResponseCallbackWrapper(callback, (response, code) -> {
            String data = response.get("data").toString();
            // Unlike the list requests, the data here is parsed as one RefundOrder object.
            RefundOrder refundOrder = GsonUtils.fromJson(data, RefundOrder.class);
            callback.onSuccess(refundOrder, code);
        }));
    }

    @Override
    public void attach(String token, AddressEntity addressEntity, String refundId, ResponseCallback2<Boolean> callback) {
        ApiRegistry.categoryApi.updateAfterSaleAddress(token, addressEntity, refundId, new ResponseCallbackWrapper(callback, (response, code) -> callback.onSuccess(true, code)));
    }

    @Override
    public void fetchExtra(String token, String fOrderId, String bonusId, String pageIndex, ResponseCallback2<RefundReasonList> callback) {
        ApiRegistry.categoryApi.getAfterSaleInfo(token, fOrderId, bonusId, pageIndex, new ResponseCallbackWrapper(callback, (response, code) -> {
            String data = response.get("data").toString();
            // The four lookup values go through as given, pageIndex included as a string, and the
            // data is parsed into a single RefundReasonList.
            RefundReasonList reasonList = GsonUtils.fromJson(data, RefundReasonList.class);
            callback.onSuccess(reasonList, code);
        }));
    }
}
