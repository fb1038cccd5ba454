/*
 * Gathers the values for a refund request in one ShopItem: the order, sale and SKU ids, a request
 * type, reason text fields and an image string. It is built through setters and read through
 * getters. Every field is a string stored unchanged, and nothing here requires or checks any
 * field, so an unset field stays null.
 */
package com.dravavik.mall.bean.order;

import com.dravavik.mall.model.ShopItem;

public class RefundRequest implements ShopItem {
    private static final long serialVersionUID = -5612972329373465310L;
    private String orderId;
    private String reason;
    private String reasonDec;
    private String refundDec;
    private String refundImg;
    private String saleId;
    /**
     * Identifies the SKU by a single id, whereas RefundOrder keeps sku, skuDec and skuNum instead.
     */
    private String skuId;
    private String type;

    public String getOrderId() {
        return orderId;
    }

    public String getReason() {
        return reason;
    }

    public String getReasonDec() {
        return reasonDec;
    }

    public String getRefundDec() {
        return refundDec;
    }

    public String getRefundImg() {
        return refundImg;
    }

    public String getSaleId() {
        return saleId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getType() {
        return type;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReasonDec(String reasonDec) {
        this.reasonDec = reasonDec;
    }

    public void setRefundDec(String refundDec) {
        this.refundDec = refundDec;
    }

    public void setRefundImg(String refundImg) {
        this.refundImg = refundImg;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
