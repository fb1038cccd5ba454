/*
 * A serializable SaleOwner that returns its two stored strings. It has no constructor arguments or
 * setters, so this class gives no way to set them.
 */
package com.dravavik.mall.model.seckill;

import com.dravavik.mall.model.ShopItem;

public class SaleOwnerInfo implements SaleOwner, ShopItem {
    private static final long serialVersionUID = -2854212791112083470L;
    private String saleName;
    private String avatar;

    public String getSaleName() {
        return saleName;
    }

    public String getAvatar() {
        return avatar;
    }
}
