/*
 * Sectioned-list row for FeaturedProduct built on SectionEntity. The boolean-and-title constructor
 * makes a header row, and the single-argument one wraps a product as an item row.
 */
package com.dravavik.mall.h.a.category;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.dravavik.mall.bean.home.FeaturedProduct;

public class CategorySection extends SectionEntity<FeaturedProduct> {
    private static final long serialVersionUID = 7549015572009510081L;

    public CategorySection(boolean isHeader, String header) {
        super(isHeader, header);

    }

    public CategorySection(FeaturedProduct t) {
        super(t);
    }

}
