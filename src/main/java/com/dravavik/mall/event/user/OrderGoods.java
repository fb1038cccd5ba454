/*
 * A goods line of an order or cart, mostly strings plus a few ints, with setters for many fields.
 * Gson maps JSON keys to field names as written. So sale_rule and prom_price read keys with
 * underscores, while the custStatus key is renamed into customerStatus. getLogoUrl, getRewrite and
 * getQuantity return fixed defaults here and are overridden by RewritableGoods, so an OrderGoods
 * reference yields real values only for that subclass.
 */
package com.dravavik.mall.event.user;

import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.model.Tag;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderGoods implements ShopItem {

    private static final long serialVersionUID = 1365020247102534469L;

    private String custId;
    private String discountPrice;
    /**
     * Stored as an int and read through isGift, which is true only for 1. The values 0 and 2 both
     * read as false.
     */
    private int isGift;
    private String oldPrice;
    private String coinNumber;
    private String poid;
    private String price;
    /**
     * A plain int, so unlike CartItem no parsing is needed. setQty stores any value, including
     * zero or negative numbers.
     */
    private int qty;
    private String refundStatus;
    private int isRefund;
    private String saleId;
    private String saleName;
    private String sale_rule;
    private String saleSpec;
    private String id;
    private String img;
    private String status;
    private List<Tag> tags;

    /**
     * A boolean that stays false until setCheck changes it.
     */
    private boolean check;
    private String promId;
    private String prom_price;

    public void setCoinNumber(String coinNumber) {
        this.coinNumber = coinNumber;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public boolean isCheck() {
        return check;
    }

    public void setStatus(int status) {
        // The int is stored in its decimal string form, so setStatus(2) makes getStatus return
        // "2".
        this.status = status + "";
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPoid(String poid) {
        this.poid = poid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getId() {
        return id;
    }


    public String getStatus() {
        return status;
    }

    public String getPoid() {
        return poid;
    }

    public String getPrice() {
        return price;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getQty() {
        return qty;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public String getSaleId() {
        return saleId;
    }

    public String getSaleName() {
        return saleName;
    }

    public String getCustId() {
        return custId;
    }

    public String getSaleRule() {
        return sale_rule;
    }

    public String getSaleSpec() {
        return saleSpec;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public boolean isGift() {
        return isGift == 1;
    }

    public String getCoinNumber() {
        return coinNumber;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public void setPromId(String promId) {
        this.promId = promId;
    }

    public void setPromPrice(String prom_price) {
        this.prom_price = prom_price;
    }

    public String getPromId() {
        return promId;
    }

    public String getPromPrice() {
        return prom_price;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public void setSaleRule(String sale_rule) {
        this.sale_rule = sale_rule;
    }

    public void setSaleSpec(String saleSpec) {
        this.saleSpec = saleSpec;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    private String devInfo;
    private String localIp;
    private String remoteIp;
    private String saleFrom;
    private String symbol;
    private String orderTime;
    @SerializedName("custStatus")
    private int customerStatus;
    private String addTime;

    /**
     * Fixed default: an empty string, never null.
     */
    public String getLogoUrl() {
        return "";
    }

    /**
     * Fixed 0 here. RewritableGoods returns its stored isRewrite instead.
     */
    public int getRewrite() {
        return 0;
    }

    /**
     * Fixed 0 here. RewritableGoods returns its stored quantity instead.
     */
    public int getQuantity() {
        return 0;
    }

}
