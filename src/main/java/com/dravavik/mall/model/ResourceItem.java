/*
 * Holds three int ids named for an image, a title and a subtitle. They are set together in the
 * constructor, and each can be replaced on its own through a setter. Nothing here resolves or
 * checks them, so any int, including 0, is kept as given.
 */
package com.dravavik.mall.model;

/**
 * 资源商品元素
 */
public class ResourceItem implements ShopItem {
    private static final long serialVersionUID = -6510148452248744625L;
    private int imageResId;
    private int titleResId;
    private int subTitleResId;

    public ResourceItem(int imageResId, int titleResId, int subTitleResId) {
        this.imageResId = imageResId;
        this.titleResId = titleResId;
        this.subTitleResId = subTitleResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getSubTitleResId() {
        return subTitleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setSubTitleResId(int subTitleResId) {
        this.subTitleResId = subTitleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }
}
