/*
 * Mutable referral info holding a code, a description and an invite link. Each has a plain getter
 * and setter with no checks, so null or empty values pass through unchanged.
 */
package com.dravavik.mall.bean.income;

import com.dravavik.mall.model.ShopItem;

public class ReferInfo implements ShopItem {
    private static final long serialVersionUID = -1786063214538378187L;

    private String referCode;
    private String referDec;
    private String referUrl;

    /**
     * 推荐码
     *
     * @return
     */
    public String getReferCode() {
        return referCode;
    }

    /**
     * 推荐描述
     *
     * @return
     */
    public String getReferDec() {
        return referDec;
    }

    /**
     * 邀请链接
     *
     * @return
     */
    public String getReferUrl() {
        return referUrl;
    }

    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }

    public void setReferDec(String referDec) {
        this.referDec = referDec;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }
}
