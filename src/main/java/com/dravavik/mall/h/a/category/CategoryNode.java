/*
 * Read-only view of a category tree node. Its children are CategoryChild, so any tree exposed
 * through it is built from that one concrete type, with images and a glist of FeaturedProduct on
 * each node.
 */
package com.dravavik.mall.h.a.category;

import com.dravavik.mall.bean.home.FeaturedProduct;

import java.util.List;

public interface CategoryNode {
    String getId();

    String getImage();

    String getName();

    List<CategoryImage> getImages();

    String getIcon();

    List<CategoryChild> getChildren();

    List<FeaturedProduct> getGlist();
}
