/*
 * Mutable bundle of shared content: a platform type, image, title, text and URL, each a string
 * with a getter and setter and no validation.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;

public class ShareContent implements ShopItem {

    private static final long serialVersionUID = 2277037513815759073L;

    /**
     * Kept as text; no method here interprets its value.
     */
    private String platformType;
    private String img;
    private String title;
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        // Stores the string without checking its form, so null or a malformed URL pass through
        // unchanged.
        this.url = url;
    }
}
