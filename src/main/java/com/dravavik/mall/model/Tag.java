/*
 * A tag with a name, an optional count string, and positive and checkable flags. Gson fills
 * tagName from the JSON key "name". Equality and hashing use only the name, so two tags that
 * differ only in count or flags are equal and one replaces the other in a hash set.
 */
package com.dravavik.mall.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class Tag implements ShopItem {

    private static final long serialVersionUID = 718024368336022612L;
    @SerializedName("name")
    private String tagName;
    private String count;
    /**
     * The initializers keep both flags true for constructors that don't take them. They also apply
     * under Gson, which calls the no-arg constructor when one exists.
     */
    private boolean positive = true;
    private boolean checkable = true;

    public Tag() {

    }

    public Tag(String tagName) {
        this.tagName = tagName;
    }

    public Tag(String tagName, String count) {
        this.tagName = tagName;
        this.count = count;
        this.positive = true;
    }

    public Tag(String tagName, boolean positive, boolean checkable) {
        this.tagName = tagName;
        this.positive = positive;
        this.checkable = checkable;
    }

    public Tag(String tagName, String count, boolean positive, boolean checkable) {
        this.tagName = tagName;
        this.count = count;
        this.positive = positive;
        this.checkable = checkable;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isPositive() {
        return positive;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof Tag)) {
            return false;
        } else {
            // TextUtils.equals treats two null names as equal, which matches hashCode returning 0
            // for a null name.
            return TextUtils.equals(tagName, ((Tag) obj).getTagName());
        }
    }

    @Override
    public int hashCode() {
        return tagName == null ? 0 : tagName.hashCode();
    }

    public String getCount() {
        return count;
    }

}
