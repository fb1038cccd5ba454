/*
 * Read-only category icon entry with id, icon, name and level strings; CategoryItem uses it for
 * its flat list of children.
 */
package com.dravavik.mall.h.a.category;

import com.dravavik.mall.model.ShopItem;

public class CategoryIcon implements ShopItem {
    private static final long serialVersionUID = 5165185929335284872L;
    private String id;
    private String icon;
    private String name;
    private String level;

    public String getIcon() {
        return icon;
    }

    public String getLevel() {
        return level;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
