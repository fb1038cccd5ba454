/*
 * Wallet coin details with a countdown. Stores the remaining time as a seconds string and reports
 * it in milliseconds. The caller stores and reads back a separate elapsed-real-time value.
 */
package com.dravavik.mall.model3;

import com.dravavik.mall.model.ShopItem;

public class CoinCountdown implements CountdownInfo, ShopItem {
    private static final long serialVersionUID = -5901633327206504204L;
    private String isByCoin;
    private String coinNumber;
    private String left_time;
    private String amount;
    /**
     * Only setElapsedRealTime writes this, so it stays 0 until a caller sets it.
     */
    private long elapsedRealTime;

    @Override
    public String getIsByCoin() {
        return isByCoin;
    }
    @Override
    public String getAmount() {
        return amount;
    }

    @Override
    public long getLeftTimeMillis() {
        // Converts seconds to milliseconds. For example, "90" gives 90000. A null or unparsable
        // value is caught and gives 0.
        long result;
        try {
            result = Long.parseLong(left_time);
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result * 1000;
    }

    public String getCountdownTime() {
        // Returns the raw seconds string without parsing or scaling it.
        return left_time;
    }
    @Override
    public long getElapsedRealTime() {
        return elapsedRealTime;
    }

    @Override
    public String getCoinNumber() {
        return coinNumber;
    }

    @Override
    public void setElapsedRealTime(long elapsedRealTime) {
        this.elapsedRealTime = elapsedRealTime;
    }
}
