/*
 * Member-level overview holding the order amount, referral count, level rules, current level, and
 * separate MemberCount blocks for level2 and level3. Only the two MemberCount blocks have setters;
 * the other fields are read as stored.
 */
package com.dravavik.mall.bean.income;

import com.dravavik.mall.model.ShopItem;

import java.util.List;

public class MemberLevelInfo implements ShopItem {
    private static final long serialVersionUID = -8822610908392348457L;

    private String order_amount;
    private String ref_nums;
    private List<LevelRule> rules;

    /**
     * 会员级别
     */
    private String member_lev;
    private MemberCount level2;
    private MemberCount level3;

    public MemberCount getLevel2() {
        return level2;
    }

    public MemberCount getLevel3() {
        return level3;
    }

    public String getMemberLev() {
        return member_lev;
    }

    public String getOrderAmount() {
        return order_amount;
    }

    public String getRefNums() {
        return ref_nums;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object; null
     * when unset.
     */
    public List<LevelRule> getRules() {
        return rules;
    }

    public void setLevel2(MemberCount level2) {
        this.level2 = level2;
    }

    public void setLevel3(MemberCount level3) {
        this.level3 = level3;
    }
}
