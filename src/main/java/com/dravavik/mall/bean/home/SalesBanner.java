/*
 * Pairs one banner string with a list of FeaturedProduct entries. setSales stores the list
 * reference it is given, so later changes to that list show through getSales.
 */
package com.dravavik.mall.bean.home;

import com.dravavik.mall.model.ShopItem;

import java.util.List;

public class SalesBanner implements ShopItem {
    private static final long serialVersionUID = 1202682352783391047L;
    private String banner;
    private List<FeaturedProduct> sales;

    public String getBanner() {
        return banner;
    }

    public List<FeaturedProduct> getSales() {
        return sales;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setSales(List<FeaturedProduct> sales) {
        this.sales = sales;
    }
}
