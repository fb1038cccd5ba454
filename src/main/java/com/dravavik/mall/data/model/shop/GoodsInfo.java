/*
 * Describes one sale item through getters: prices, image, name, sale id and a coin count. The coin
 * count is normalized to an integer string.
 */
package com.dravavik.mall.data.model.shop;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.annotations.SerializedName;

public class GoodsInfo implements ShopItem {

    private static final long serialVersionUID = 3957766959456937626L;

    /**
     * Gson reads this from the coinNumber key, not the field name.
     */
    @SerializedName("coinNumber")
    private String coinNum;

    private String finalPrice;
    private String image;
    private String price;
    private String saleId;
    private String name;

    /**
     * @return the coinNum
     */
    public String getCoinNum() {
        // The count is reparsed and re-rendered, falling back to "0" on null or non-integer text:
        // "15" stays "15", "007" becomes "7", and "1.5" becomes "0".
        int i = 0;
        try {
            i = Integer.parseInt(coinNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "" + i;
    }

    /**
     * @return the finalPrice
     */
    public String getFinalPrice() {
        return finalPrice;
    }

    /**
     * @return the image
     */
    public String getImage() {
        return image;
    }

    /**
     * @return the price
     */
    public String getPrice() {
        return price;
    }

    /**
     * @return the saleId
     */
    public String getSaleId() {
        return saleId;
    }

    public String getName() {
        return name;
    }
}
