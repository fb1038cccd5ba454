package com.dravavik.mall.bean.massage;

/**
 * Read-only view of diff income, lock income, wallet and limit strings.
 */
public interface WalletSummary {

    String getDiffIncome();
    String getLockIncome();
    String getWallet();
    String getLimit();

}
