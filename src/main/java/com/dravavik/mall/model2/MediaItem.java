/*
 * A list entry for a multi-type adapter. getItemType tells the adapter whether the row was built
 * from resource ids (ITEM_INIT) or from a path (ITEM_IMG).
 */
package com.dravavik.mall.model2;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dravavik.mall.model.ShopItem;

public class MediaItem implements MultiItemEntity, ShopItem {

    private static final long serialVersionUID = -1333198449480772220L;
    /**
     * A constructor stores the type it is given as is, whatever data comes with it. The
     * no-argument constructor leaves the type at 0, which matches neither constant.
     */
    public static final int ITEM_INIT = 1;
    public static final int ITEM_IMG = 2;

    private int itemType;
    private String path;
    private int resId;
    private int initTipResId;

    public MediaItem() {

    }

    public int getInitTipResId() {
        return initTipResId;
    }

    public MediaItem(int itemType, String path) {
        this.itemType = itemType;
        this.path = path;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Leaves path null.
     */
    public MediaItem(int itemType, int resId, int initTipResId) {
        this.itemType = itemType;
        this.resId = resId;
        this.initTipResId = initTipResId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setInitTipResId(int initTipResId) {
        this.initTipResId = initTipResId;
    }

    public int getResId() {
        return resId;
    }

    public String getPath() {
        return path;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
