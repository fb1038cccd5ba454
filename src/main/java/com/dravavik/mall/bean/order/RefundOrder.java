/*
 * Holds one refund order record entirely as strings: customer and contact details, an address
 * split into country, city, county and street text, the sold item with its SKU, the refund
 * reasons, amounts and image, and a set of timestamps. Every field has both a getter and a setter
 * that store and return the value unchanged. Because nothing is parsed, formatted or validated,
 * numeric and time values stay as the text they arrived as, and any field never set stays null.
 */
package com.dravavik.mall.bean.order;

import com.dravavik.mall.model.ShopItem;

public class RefundOrder implements ShopItem {
    private static final long serialVersionUID = -3127314275811687433L;
    /**
     * Stored as text like every amount in this class; convert it before adding it to other
     * amounts.
     */
    private String sendFee;
    private String serviceId;

    /**
     * id, orderId, serviceId, saleId and custId are separate identifiers; none is derived from
     * another, so each must be set on its own.
     */
    private String custId;
    /**
     * cancelTime, applyTime, payTime, checkTime and delTime are all plain strings; nothing here
     * parses, orders or compares them, so their format is whatever the source supplies.
     */
    private String cancelTime;
    private String name;
    private String phone;
    /**
     * county and country are different fields, written by setCounty and setCountry respectively;
     * mixing the two setters up silently puts a value in the wrong field.
     */
    private String county;
    /**
     * failReason, reason, reasonDec and refundDec are four independent text fields; setting one
     * leaves the others unchanged.
     */
    private String failReason;
    private String applyTime;
    private String address;
    private String sku;
    private String skuDec;
    private String skuNum;
    private String orderId;
    private String country;
    /**
     * Text, not a boolean; compare it as a string, since no getter converts it.
     */
    private String isDel;
    private String price;
    private String reasonDec;
    private String refundPay;
    /**
     * A single string, like the field of the same name in RefundRequest.
     */
    private String refundImg;
    private String reason;
    private String payTime;
    private String type;
    private String states;
    /**
     * refundMoney, refundPay, price and sendFee are independent strings; no total or difference is
     * computed from them here.
     */
    private String refundMoney;
    private String id;
    private String delTime;
    private String checkTime;
    private String saleName;
    private String refundDec;
    private String saleId;
    private String city;
    private String saleImg;
    /**
     * state and states are distinct fields with their own getters and setters; changing one never
     * touches the other.
     */
    private String state;

    public String getSendFee() {
        return sendFee;
    }

    public String getAddress() {
        return address;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCounty() {
        return county;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public String getReasonDec() {
        return reasonDec;
    }

    public String getCustId() {
        return custId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRefundImg() {
        return refundImg;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSaleId() {
        return saleId;
    }

    public String getSaleImg() {
        return saleImg;
    }

    public String getSaleName() {
        return saleName;
    }

    public void setRefundImg(String refundImg) {
        this.refundImg = refundImg;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSku() {
        return sku;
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

    public String getStates() {
        return states;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getDelTime() {
        return delTime;
    }

    public void setDelTime(String delTime) {
        this.delTime = delTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRefundDec() {
        return refundDec;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRefundPay() {
        return refundPay;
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

    public void setStates(String states) {
        this.states = states;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    public void setRefundPay(String refundPay) {
        this.refundPay = refundPay;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public void setSaleImg(String saleImg) {
        this.saleImg = saleImg;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public void setSendFee(String sendFee) {
        this.sendFee = sendFee;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSkuDec(String skuDec) {
        this.skuDec = skuDec;
    }

    public void setSkuNum(String skuNum) {
        this.skuNum = skuNum;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }
}
