/*
 * Sectioned-list row for CategoryGoods built on SectionEntity. The header constructor takes a
 * title, and the other wraps one goods category.
 */
package com.dravavik.mall.h.a.category;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CategoryGroup extends SectionEntity<CategoryGoods> {
    private static final long serialVersionUID = -3342335979792260701L;

    public CategoryGroup(boolean isHeader, String header) {
        super(isHeader, header);

    }

    public CategoryGroup(CategoryGoods t) {
        super(t);
    }
}
