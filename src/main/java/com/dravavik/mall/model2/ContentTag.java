/*
 * Three read-only strings, content, strong and tag. GoodsDetail returns this type for its feature,
 * subtitle and title tags.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;

public class ContentTag implements ShopItem {

    private static final long serialVersionUID = 6554929179733327965L;

    private String content;
    private String strong;
    private String tag;

    public String getContent() {
        return content;
    }

    public String getStrong() {
        return strong;
    }

    public String getTag() {
        return tag;
    }
}
