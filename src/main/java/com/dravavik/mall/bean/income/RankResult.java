/*
 * Ranking result pairing the current user's own entry with the ranking list. Only self can be
 * replaced through a setter, and ranks is returned as the stored list, or null.
 */
package com.dravavik.mall.bean.income;

import com.dravavik.mall.model.ShopItem;

import java.util.List;

public class RankResult implements ShopItem {

    private static final long serialVersionUID = -4493772518686374988L;
    private RankMember self;
    private List<RankMember> ranks;

    public List<RankMember> getRanks() {
        return ranks;
    }

    public RankMember getSelf() {
        return self;
    }

    public void setSelf(RankMember self) {
        this.self = self;
    }
}
