/*
 * A product entry whose values are all strings: prices, image, name, sale id and two pairs of
 * count fields. Each has a getter and a setter with no parsing or checks. The only boolean, check,
 * starts false and changes only through setCheck.
 */
package com.dravavik.mall.event.user;

import com.dravavik.mall.model.ShopItem;

public class ProductItem implements ShopItem {
    private static final long serialVersionUID = 4167411428198137371L;
    private String fakeNum;
    private String fakeTotal;
    private String finalPrice;
    private String price;
    private String image;
    private String rviewNum;
    private String rviewTotal;
    private String name;
    private String saleId;

    private boolean check;

    /**
     * Leaves every string null and check false, so an object is filled in through the setters.
     */
    public ProductItem() {

    }

    public String getFakeNum() {
        return fakeNum;
    }

    public String getFakeTotal() {
        return fakeTotal;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * finalPrice and price are separate strings, and nothing here derives one from the other.
     */
    public String getFinalPrice() {
        return finalPrice;
    }

    public String getImage() {
        return image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRviewTotal() {
        return rviewTotal;
    }

    public String getName() {
        return name;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setFakeNum(String fakeNum) {
        this.fakeNum = fakeNum;
    }

    public void setFakeTotal(String fakeTotal) {
        this.fakeTotal = fakeTotal;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public String getRviewNum() {
        return rviewNum;
    }

    public void setRviewNum(String rviewNum) {
        this.rviewNum = rviewNum;
    }

    public void setRviewTotal(String rviewTotal) {
        this.rviewTotal = rviewTotal;
    }

}
