package com.dravavik.mall.model2;

import java.util.List;

/**
 * EvaluationEntry fills getPortrait and getDate from the JSON keys avatar and adate, not from keys
 * matching these names.
 */
public interface EvaluationItem {

    /**
     * 评价等级
     * @return
     */
    String getLevel();

    /**
     * 评价用户名
     * @return
     */
    String getName();

    /**
     * 评价内容
     * @return
     */
    String getContent();

    /**
     * 评价类型（Tag）
     * @return
     */
    String getOptions();

    /**
     * 评价图片集
     * @return
     */
    List<String> getImages();

    /**
     * 评价用户头像
     * @return
     */
    String getPortrait();

    /**
     * 评价日期
     * @return
     */
    String getDate();
}
