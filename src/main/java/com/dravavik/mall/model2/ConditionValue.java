/*
 * Two read-only strings, money and piece. PromotionInfo exposes a list of these as its condition
 * values.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;

public class ConditionValue implements ShopItem {

    private static final long serialVersionUID = 864984435904688378L;

    private String money;
    private String piece;

    public String getMoney() {
        return money;
    }

    public String getPiece() {
        return piece;
    }
}
