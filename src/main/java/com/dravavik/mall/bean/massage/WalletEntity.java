/*
 * Read-only WalletInfo holder of coupons, wallet, history and favorites as strings; no method
 * assigns them, so the getters return null until the fields are filled from outside.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;

public class WalletEntity implements WalletInfo, ShopItem {

    private static final long serialVersionUID = 4948269086787118609L;

    /**
     * 优惠券
     */
    private String coupons;
    /**
     * 钱包
     */
    private String wallet;
    private String history;
    /**
     * 收藏夹
     */
    private String favorite;

    @Override
    public String getCoupons() {
        return coupons;
    }

    @Override
    public String getHistory() {
        return history;
    }

    @Override
    public String getWallet() {
        return wallet;
    }

    @Override
    public String getFavorite() {
        return favorite;
    }
}
