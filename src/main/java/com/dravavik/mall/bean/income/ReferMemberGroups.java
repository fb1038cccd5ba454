/*
 * Holds referred members as a list of groups, each inner list being one group. getData returns the
 * stored nested list itself, or null when nothing was set.
 */
package com.dravavik.mall.bean.income;

import com.dravavik.mall.model.ShopItem;

import java.util.List;

/**
 * 分组的推荐成员
 */
public class ReferMemberGroups implements ShopItem {
    private static final long serialVersionUID = -916115632958936694L;
    private List<List<ReferMember>> data;

    public List<List<ReferMember>> getData() {
        return data;
    }

    public void setData(List<List<ReferMember>> data) {
        this.data = data;
    }
}
