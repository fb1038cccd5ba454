/*
 * One level rule entry: take-out, two brokerage values, share-sale and level strings, plus an int
 * id. Only id and level have setters; the rest are read as stored, and id is 0 until set.
 */
package com.dravavik.mall.bean.income;

import com.dravavik.mall.model.ShopItem;

public class LevelRule implements ShopItem {
    private static final long serialVersionUID = -4285881131915203573L;

    private String take_out;
    private String brokerage_2;
    private String brokerage_1;
    private String share_sale;
    private String level;
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    public LevelRule() {
    }

    public String getBrokerage2() {
        return brokerage_2;
    }

    public String getLevel() {
        return level;
    }

    public String getShareSale() {
        return share_sale;
    }

    public String getTakeOut() {
        return take_out;
    }

    public int getId() {
        return id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getBrokerage1() {
        return brokerage_1;
    }
}
