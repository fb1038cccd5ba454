/*
 * One entry of a ranking, with name, phone, avatar, rank and forecast income. It keeps two
 * parallel field sets. The camelCase memberLev, diffIncome and referNum are read by getMemberLev,
 * getDiffIncome and getReferNum. The snake_case member_lev, diff_income and refer_num are read by
 * getMemberLevel, getDiffIncomeValue and getReferNumValue. No getter falls back to the other set,
 * so a caller must use the getter for whichever field was filled.
 */
package com.dravavik.mall.bean.income;

import com.dravavik.mall.model.ShopItem;

public class RankMember implements ShopItem {
    private static final long serialVersionUID = -376520088319412168L;
    private String id;
    private String name;
    private String phone;
    private String avatar;
    /**
     * 会员级别
     */
    private String memberLev;
    private String diffIncome;
    private String forecastIncome;
    private String referNum;


    private String rank;
    private String refer_num;
    private String diff_income;
    private String member_lev;

    public String getAvatar() {
        return avatar;
    }

    public String getDiffIncome() {
        return diffIncome;
    }

    public String getForecastIncome() {
        return forecastIncome;
    }

    public String getDiffIncomeValue() {
        return diff_income;
    }

    public String getMemberLevel() {
        return member_lev;
    }

    public String getReferNumValue() {
        return refer_num;
    }

    public String getMemberLev() {
        return memberLev;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getRank() {
        return rank;
    }

    public String getReferNum() {
        return referNum;
    }
}
