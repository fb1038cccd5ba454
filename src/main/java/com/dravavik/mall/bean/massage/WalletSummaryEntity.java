/*
 * WalletSummary holder with four string fields and no setters; each getter returns its stored
 * value unchanged, or null until something outside these methods assigns it.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;

public class WalletSummaryEntity implements WalletSummary, ShopItem {

    private static final long serialVersionUID = 5205101024226502241L;

    private String diffIncome;
    private String lockIncome;
    private String wallet;
    private String limit;

    @Override
    public String getDiffIncome() {
        return diffIncome;
    }

    @Override
    public String getLockIncome() {
        return lockIncome;
    }

    @Override
    public String getWallet() {
        return wallet;
    }

    @Override
    public String getLimit() {
        return limit;
    }
}
