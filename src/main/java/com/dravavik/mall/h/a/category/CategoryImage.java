/*
 * Category image holding its category id, image, raw JSON content and an id; equality depends on
 * the image string alone.
 */
package com.dravavik.mall.h.a.category;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.dravavik.mall.model.ShopItem;

public class CategoryImage implements ShopItem {
    private static final long serialVersionUID = 1044665802085451879L;

    private String id;
    private String categoryId;
    private String image;
    private JsonElement content;
    private String collId;

    public String getCategoryId() {
        return categoryId;
    }

    public JsonElement getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof CategoryImage)) {
            return false;
        }

        // Compared through the null-safe TextUtils.equals. Two entries with different ids but the
        // same image are equal, and so are two entries with null images. Any non-CategoryImage,
        // including null, is never equal.
        return TextUtils.equals(image, ((CategoryImage) obj).getImage());
    }

    public String getId() {
        return id;
    }
}
