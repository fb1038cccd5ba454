/*
 * Wraps the after-sale endpoints of the "afterSale" module. Each method copies its arguments into
 * an ordered LinkedHashMap and sends it, with an action name, through a new client from
 * createService. Every string argument is null-checked and replaced by "", so the server receives
 * empty values rather than nulls; the only exception is the sId of updateAfterSaleAddress. The
 * orderId, saleId and skuId keys are shared by the info and apply calls, and sId is shared by the
 * detail, cancel, delete and address calls.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.bean.order.RefundRequest;
import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 售后
 */

public class AfterSaleApi extends BaseApi {
    private static final String MODULE = "afterSale";
    private static final String APPLY = "applyAfterSale";
    private static final String INFO = "afterSaleInfo";
    private static final String LIST = "afterSaleList";
    private static final String DETAIL = "afterSaleDetial";
    private static final String UPDATE_ADDRESS = "updateAddress";
    private static final String CANCEL = "cancel";
    private static final String DELETE_SALE_ORDER = "delSaleOrder";

    /**
     * 申请售后
     */
    public void applyAfterSale(String tag, RefundRequest requestEntity, ResponseCallback callback) {
        // Each RefundRequest field is always sent, with null turned into "", so every apply
        // carries the same eight keys. refundImg is a single string and is passed as it is.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderId", requestEntity.getOrderId() == null ? "" : requestEntity.getOrderId());
        params.put("saleId", requestEntity.getSaleId() == null ? "" : requestEntity.getSaleId());
        params.put("skuId", requestEntity.getSkuId() == null ? "" : requestEntity.getSkuId());
        params.put("type", requestEntity.getType() == null ? "" : requestEntity.getType());
        params.put("reason", requestEntity.getReason() == null ? "" : requestEntity.getReason());
        params.put("reasonDec", requestEntity.getReasonDec() == null ? "" : requestEntity.getReasonDec());
        params.put("refundDec", requestEntity.getRefundDec() == null ? "" : requestEntity.getRefundDec());
        params.put("refundImg", requestEntity.getRefundImg() == null ? "" : requestEntity.getRefundImg());
        createService().request(tag, MODULE, APPLY, params, callback);
    }

    /**
     * 取消售后单
     */
    public void cancelAfterSale(String tag, String sid, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // Cancel and delete use the same "sId" key and the same null-to-"" rule, and differ only
        // in the action name.
        params.put("sId", sid == null ? "" : sid);
        createService().request(tag, MODULE, CANCEL, params, callback);
    }

    /**
     * 删除售后单
     */
    public void deleteAfterSale(String tag, String sid, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sId", sid == null ? "" : sid);
        createService().request(tag, MODULE, DELETE_SALE_ORDER, params, callback);
    }

    /**
     * 售后列表
     */
    public void getAfterSaleList(String tag, int pageNumber, int pageSize, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // Page and size are sent as decimal text: pageNumber 2 and pageSize 20 give "2" and "20".
        // No range check is made here.
        params.put("page", "" + pageNumber);
        params.put("size", "" + pageSize);
        createService().request(tag, MODULE, LIST, params, callback);
    }

    /**
     * 获取申请页面信息
     */
    public void getAfterSaleInfo(String tag, String orderId, String saleId, String skuId,
                                 ResponseCallback callback) {
        // These use the same three key names as applyAfterSale, so the info request and the later
        // submission name the order line the same way.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderId", orderId == null ? "" : orderId);
        params.put("saleId", saleId == null ? "" : saleId);
        params.put("skuId", skuId == null ? "" : skuId);
        createService().request(tag, MODULE, INFO, params, callback);
    }

    /**
     * 获取售后详情
     */
    public void getAfterSaleDetail(String tag, String sId, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sId", sId == null ? "" : sId);
        createService().request(tag, MODULE, DETAIL, params, callback);
    }

    /**
     * 更改售后单地址信息
     */
    public void updateAfterSaleAddress(String tag, AddressEntity addressEntity, String sId,
                                       ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // Unlike every other field here, sId is put as given, so a null sId goes into the map as
        // null.
        params.put("sId", sId);
        params.put("name", addressEntity.getReceiver() == null ? "" : addressEntity.getReceiver());
        params.put("phone", addressEntity.getPhone() == null ? "" : addressEntity.getPhone());
        params.put("country", addressEntity.getCountry() == null ? "" : addressEntity.getCountry());
        // The state goes under the key "states", and the receiver goes under "name".
        params.put("states", addressEntity.getState() == null ? "" : addressEntity.getState());
        params.put("city", addressEntity.getCity() == null ? "" : addressEntity.getCity());
        params.put("county", addressEntity.getCounty() == null ? "" : addressEntity.getCounty());
        params.put("address", addressEntity.getAddress() == null ? "" : addressEntity.getAddress());
        createService().request(tag, MODULE, UPDATE_ADDRESS, params, callback);
    }

}
