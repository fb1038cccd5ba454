/*
 * Holds one withdrawal option: an id, a sort key parsed to int, and a coin amount and a wallet
 * amount read from snake_case keys. A canWithdraw flag is set by callers.
 */
package com.dravavik.mall.data.model.shop;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.annotations.SerializedName;

public class WithdrawInfo implements ShopItem {
    private static final long serialVersionUID = -9118573074886050632L;
    private boolean canWithdraw;
    private String id;
    private String sort;
    @SerializedName("coin_number")
    private String coinNumber;
    @SerializedName("wallet_number")
    private String walletNumber;

    /**
     * @return the coinNumber
     */
    public String getCoinNumber() {
        return coinNumber;
    }

    public int getSortInt() {
        // Null, non-numeric or out-of-int-range sort text gives 0, e.g. "12" gives 12 and "abc"
        // gives 0.
        int i = 0;
        try {
            i = Integer.valueOf(sort);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * @return the walletNumber
     */
    public String getWalletNumber() {
        return walletNumber;
    }

    public boolean isCanWithdraw() {
        return canWithdraw;
    }

    public String getId() {
        return id;
    }

    public void setCanWithdraw(boolean canWithdraw) {
        this.canWithdraw = canWithdraw;
    }
}
