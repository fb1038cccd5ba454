/*
 * Read-only view of coupon, history, wallet and favorite values as strings.
 */
package com.dravavik.mall.bean.massage;

public interface WalletInfo {

    String getCoupons();
    String getHistory();
    String getWallet();
    String getFavorite();
}
