package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;
import java.util.List;

/**
 * Only promotion_type, condition_value, gift_id, title and promTag have getters. The other
 * fields are held but not readable through this class. Dates and ids stay strings.
 */
public class PromotionInfo implements ShopItem {

    private static final long serialVersionUID = 1147412447392561211L;

    private String promotion_type;
    private List<ConditionValue> condition_value;
    private String start_at;
    private String end_at;
    private String gift_id;
    private String gift_num;
    private String award;
    private String site_id;
    private String id;
    private String title;
    private String promTag;
    private String status;
    private String language;
    private String intime;
    private String scope;
    private String edit_time;

    public String getPromTag() {
        return promTag;
    }

    public String getTitle() {
        return title;
    }

    public String getPromotionType() {
        return promotion_type;
    }

    public List<ConditionValue> getConditionValue() {
        return condition_value;
    }

    public String getGiftId() {
        return gift_id;
    }
}
