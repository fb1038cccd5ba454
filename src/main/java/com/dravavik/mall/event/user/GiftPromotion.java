/*
 * A promotion group holding a message, tags, a discount, a promotion id and the CartItem list it
 * covers, all read-only. isSelectGift and isGiftStatus each return true only for the exact string
 * "1", so null or any other text reads as false. getSales returns the stored list, not a copy.
 */
package com.dravavik.mall.event.user;

import android.text.TextUtils;

import com.dravavik.mall.model.ShopItem;

import java.util.List;

public class GiftPromotion implements ShopItem {
    private static final long serialVersionUID = -95592219169220258L;
    private String type;
    private String tag;
    private String msg;
    private String giftTag;
    private String discount;
    private List<CartItem> sales;
    private String promId;
    private String canGetGiftNums;
    private String selectGift;
    private String giftStatus;

    public boolean isSelectGift() {
        return TextUtils.equals(selectGift, "1");
    }

    public String getCanGetGiftNums() {
        return canGetGiftNums;
    }

    public String getGiftTag() {
        return giftTag;
    }

    public String getMsg() {
        return msg;
    }

    public String getPromId() {
        return promId;
    }

    public String getDiscount() {
        return discount;
    }

    public List<CartItem> getSales() {
        return sales;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public boolean isGiftStatus() {
        return TextUtils.equals(giftStatus, "1");
    }

}
