/*
 * Category tree node implementing CategoryNode. Its children are of the same type, so the tree can
 * nest to any depth. Besides name, icon and image, each node carries a list of CategoryImage and a
 * glist of FeaturedProduct. The getters return the stored lists directly, and null when a list is
 * absent.
 */
package com.dravavik.mall.h.a.category;

import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.bean.home.FeaturedProduct;

import java.util.List;

public class CategoryChild implements CategoryNode, ShopItem {
    private static final long serialVersionUID = 2974085675259570053L;
    private String id;
    private String status;
    private String name;
    private String image;
    private String parentId;
    private String remark;
    private String collId;
    private String icon;
    private List<CategoryChild> children;

    private String level;

    private List<CategoryImage> images;
    private String content;
    private List<FeaturedProduct> glist;

    @Override
    public List<CategoryChild> getChildren() {
        return children;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public List<CategoryImage> getImages() {
        return images;
    }

    @Override
    public List<FeaturedProduct> getGlist() {
        return glist;
    }
}
