package com.dravavik.mall.data.model.shop;

import com.dravavik.mall.model.ShopItem;

public class FinanceRecord implements ShopItem {

    private static final long serialVersionUID = -4079870372611124916L;

    private String addtime;
    private String changeType;
    private String content;
    private String financialChange;
    private String type;
    private String wdId;
    private String wdState;

    /**
     * @return the addtime
     */
    public String getAddtime() {
        return addtime;
    }

    /**
     * @return the changeType
     */
    public String getChangeType() {
        return changeType;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return the financialChange
     */
    public String getFinancialChange() {
        return financialChange;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the wdId
     */
    public String getWdId() {
        return wdId;
    }

    /**
     * @return the wdState
     */
    public String getWdState() {
        return wdState;
    }

    /**
     * @param addtime the addtime to set
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * @param changeType the changeType to set
     */
    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @param financialChange the financialChange to set
     */
    public void setFinancialChange(String financialChange) {
        this.financialChange = financialChange;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @param wdId the wdId to set
     */
    public void setWdId(String wdId) {
        this.wdId = wdId;
    }

    /**
     * @param wdState the wdState to set
     */
    public void setWdState(String wdState) {
        this.wdState = wdState;
    }
}
