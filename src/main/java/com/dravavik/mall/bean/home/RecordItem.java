/*
 * Describes one record entry: name, ids, image, an int status and two prices held as strings but
 * set from ints. A check flag that only setCheck changes sits beside the data fields.
 */
package com.dravavik.mall.bean.home;

import com.dravavik.mall.model.ShopItem;

public class RecordItem implements ShopItem {
    private static final long serialVersionUID = -3186624223657520918L;
    private String finalPrice;
    private String name;
    /**
     * Defaults to false and is never set from the price or status fields.
     */
    private boolean check;
    private String saleId;
    private String id;
    private int status;
    private String price;
    private String image;


    public String getFinalPrice() {
        return finalPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getSaleId() {
        return saleId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }


    /**
     * Stores the decimal text of the int, so setFinalPrice(1999) gives "1999"; setPrice works the
     * same way. Neither setter adds a decimal point or a currency sign.
     */
    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice+"";
    }

    public void setPrice(int Price) {
        this.price = Price+"";
    }

    public String getPrice() {
        return price;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
