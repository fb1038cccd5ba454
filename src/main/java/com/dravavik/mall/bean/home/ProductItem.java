/*
 * Describes one product listing in which every value, prices and counts included, is stored as a
 * string, so callers convert before doing arithmetic. Gson annotations map the JSON keys rviewNum
 * and rviewTotal onto the review fields. FeaturedProduct extends this class without change, so any
 * field added here reaches it too.
 */
package com.dravavik.mall.bean.home;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.annotations.SerializedName;

public class ProductItem implements ShopItem {
    private static final long serialVersionUID = -3891960523678773879L;
    private String currencyId;
    private String discount;
    private String fakeNum;
    private String fakeTotal;
    private String finalPrice;
    private String image;
    private String name;
    private String price;
    /**
     * Gson reads the key rviewNum into this field; the Java name can change freely, but the key
     * must match the payload or the review count stays null.
     */
    @SerializedName("rviewNum")
    private String reviewNum;
    @SerializedName("rviewTotal")
    private String reviewTotal;
    private String saleId;
    private String stock;

    public String getCurrencyId() {
        return currencyId;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getFakeTotal() {
        return fakeTotal;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public String getImage() {
        return image;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPrice() {
        return price;
    }

    public String getReviewNum() {
        return reviewNum;
    }

    public String getName() {
        return name;
    }

    public String getReviewTotal() {
        return reviewTotal;
    }

    public String getSaleId() {
        return saleId;
    }

    public String getStock() {
        return stock;
    }

    /**
     * Takes an int but stores its decimal text, so setCurrencyId(3) makes getCurrencyId return
     * "3".
     */
    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId+"";
    }

    public String getFakeNum() {
        return fakeNum;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
