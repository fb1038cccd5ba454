/*
 * Holds one after-sale service record entirely as strings: the item's name and image, the service
 * and record ids, a type, a state, a reason description, a price and SKU details. Every field has
 * a getter and a setter that store and return the value unchanged. No parsing or validation
 * happens here, so numbers such as price and skuNum stay text until a caller converts them.
 */
package com.dravavik.mall.bean.order;

import com.dravavik.mall.model.ShopItem;

public class AfterSaleService implements ShopItem {
    private static final long serialVersionUID = -4098871008040611585L;
    private String saleImg;
    private String saleName;
    /**
     * serviceId and id are separate fields with their own setters; nothing here keeps them in step
     * or derives one from the other.
     */
    private String serviceId;
    private String type;
    private String skuDec;
    private String skuNum;
    private String id;
    private String reasonDec;
    /**
     * Kept as text; no rounding, currency handling or format check happens here.
     */
    private String price;
    private String state;

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSaleImg() {
        return saleImg;
    }

    public String getSaleName() {
        return saleName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSkuDec(String skuDec) {
        this.skuDec = skuDec;
    }

    public String getId() {
        return id;
    }

    public void setSkuNum(String skuNum) {
        this.skuNum = skuNum;
    }

    public String getType() {
        return type;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public String getReasonDec() {
        return reasonDec;
    }

    public void setReasonDec(String reasonDec) {
        this.reasonDec = reasonDec;
    }

    public void setSaleImg(String saleImg) {
        this.saleImg = saleImg;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public String getSkuDec() {
        return skuDec;
    }

    public String getSkuNum() {
        return skuNum;
    }

    public String getState() {
        return state;
    }
}
