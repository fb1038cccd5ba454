/*
 * Holds a list of tags and a list of evaluation items behind EvaluationInfo. Each setter keeps the
 * list reference it is given, so later changes the caller makes to that list show through the
 * getters.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.model.Tag;
import java.util.List;

public class EvaluationData implements ShopItem, EvaluationInfo {

    private static final long serialVersionUID = -4247493874815433240L;

    private List<Tag> tags;
    private List<EvaluationItem> evaluationItems;

    public void setEvaluationItems(List<EvaluationItem> evaluationItems) {
        this.evaluationItems = evaluationItems;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    @Override
    public List<Tag> getTags() {
        return tags;
    }

    @Override
    public List<EvaluationItem> getEvaluationItems() {
        return evaluationItems;
    }
}
