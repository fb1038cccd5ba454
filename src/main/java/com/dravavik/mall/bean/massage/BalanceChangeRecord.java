/*
 * Implements BalanceChange as a read-only record of one balance change: type, change type,
 * content, add time, financial change and the two wd fields, all kept as raw strings. No setter or
 * parser in this class assigns them, so values come from outside these methods and each getter
 * returns its field unchanged, or null if never set.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;

public class BalanceChangeRecord implements BalanceChange, ShopItem {

    private static final long serialVersionUID = -7663404971157199050L;

    private String type;
    private String changeType;
    private String content;
    private String wdId;
    private String addtime;
    private String financialChange;
    private String wdState;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getChangeType() {
        return changeType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getWdId() {
        return wdId;
    }

    @Override
    public String getAddtime() {
        return addtime;
    }

    @Override
    public String getFinancialChange() {
        return financialChange;
    }

    @Override
    public String getWdState() {
        return wdState;
    }

}
