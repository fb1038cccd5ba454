/*
 * Carries a money amount as a string together with a list of ReasonItem entries, each pairing an
 * int id with display text and a selected flag that callers set.
 */
package com.dravavik.mall.bean.order;

import com.dravavik.mall.model.ShopItem;

import java.util.List;

public class RefundReasonList implements ShopItem {
    private static final long serialVersionUID = -7423578087919125509L;
    private String money;
    private List<ReasonItem> reason;

    public String getMoney() {
        return money;
    }

    public List<ReasonItem> getReason() {
        return reason;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setReason(List<ReasonItem> reason) {
        this.reason = reason;
    }

    /**
     * Static nested class, so a ReasonItem can be created without an enclosing RefundReasonList.
     * Unlike its container, it does not implement ShopItem and declares no serialVersionUID.
     */
    public static class ReasonItem {
        private int reasonId;
        private String reasonText;
        private boolean selected;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getReasonText() {
            return reasonText;
        }

        public boolean isSelected() {
            return selected;
        }

        public int getReasonId() {
            return reasonId;
        }

        public void setReasonId(int reasonId) {
            this.reasonId = reasonId;
        }

        public void setReasonText(String reasonText) {
            this.reasonText = reasonText;
        }
    }
}
