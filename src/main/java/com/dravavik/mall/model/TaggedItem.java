/*
 * Wraps a single tag string fixed at construction and exposed only through getTag.
 */
package com.dravavik.mall.model;

/**
 * 带有tag的商品元素
 */
public class TaggedItem implements ShopItem{
    private static final long serialVersionUID = -2789497030457853096L;
    private String tag;

    public TaggedItem(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
