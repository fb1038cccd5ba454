/*
 * Pairs a count with a list of TradeRecord entries. The count has a setter, but the list can only
 * be read here.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;
import java.util.List;

public class AwardGroup implements ShopItem {

    private static final long serialVersionUID = -9002191536702705276L;

    private int num;

    private List<TradeRecord> awardList;

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public List<TradeRecord> getAwardList() {
        return awardList;
    }
}
