/*
 * Read-only view of a home category entry: identifiers, type and level text, display fields, raw
 * JSON content, a sort value, nested CategoryNode children and an end time in milliseconds.
 */
package com.dravavik.mall.bean.home;

import com.google.gson.JsonElement;

import java.util.List;

public interface CategoryInfo {
    String getType();

    String getLevel();

    String getSubjectId();

    long getEndTimeMillis();

    List<CategoryNode> getChildren();

    String getId();

    String getName();

    int getStatus();

    JsonElement getContent();

    String getImage();

    int getSort();
}
