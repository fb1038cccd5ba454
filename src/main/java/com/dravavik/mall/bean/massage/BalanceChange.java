package com.dravavik.mall.bean.massage;

/**
 * One change of the wallet balance.
 */
public interface BalanceChange {
    /**
     * Record type; "3" is a withdrawal.
     */
    String getType();

    /**
     * "1" income, "2" expense.
     */
    String getChangeType();

    String getContent();

    String getWdId();

    String getAddtime();

    String getFinancialChange();

    /**
     * Withdrawal state: "1" applied, "2" paid, "3" failed.
     */
    String getWdState();
}
