/*
 * Read access to an evaluation set: its tags and its items.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.Tag;
import java.util.List;

public interface EvaluationInfo {

    List<Tag> getTags();

    List<EvaluationItem> getEvaluationItems();
}
