/*
 * Holds one home-page category node, which nests child nodes of its own type and carries two lists
 * of featured products. It also holds countdown values that only code outside this class sets,
 * through setRemainingTime and setElapsedRealTime. The end time is kept as text and converted to
 * milliseconds each time it is requested. Equality and hashing rest on the image alone, so two
 * nodes with the same image count as equal in sets and maps whatever their ids or children.
 */
package com.dravavik.mall.bean.home;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonElement;

import java.util.List;

public class CategoryNode implements CategoryInfo, ShopItem {
    private static final long serialVersionUID = 8281848845286184684L;
    private String image;
    private List<CategoryNode> children;
    private String id;
    private JsonElement content;
    private int status;
    private String name;
    private int sort;
    private String type;
    private String level;
    private String pid;
    private String subjectId;
    /**
     * Kept as text; getEndTimeMillis parses it anew on each call rather than caching a number.
     */
    private String endTime;
    private int timeUnit;
    /**
     * remainingTime and elapsedRealTime are never computed here; both stay 0 until a caller sets
     * them.
     */
    private long remainingTime;
    private List<FeaturedProduct> sales;
    private long elapsedRealTime;
    private List<FeaturedProduct> glist;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getLevel() {
        return level;
    }

    @Override
    public String getSubjectId() {
        return subjectId;
    }

    @Override
    public long getEndTimeMillis() {
        // Starts at 0 so that a null or non-numeric endTime returns 0. Long.parseLong throws
        // NumberFormatException for both cases, for example for "12.5"; the stack trace is printed
        // and the method does not fail.
        long ret = 0;
        try {
            ret = Long.parseLong(endTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public long getElapsedRealTime() {
        return elapsedRealTime;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Compares only the image field. TextUtils.equals treats two null images as equal, and a
        // null or non-CategoryNode argument gives false.
        if  (obj instanceof CategoryNode){
            return TextUtils.equals(image, ((CategoryNode) obj).getImage());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: equal images give equal hashes, and every node with a null
        // image hashes to 0.
        return image == null ? 0 : image.hashCode();
    }

    public List<FeaturedProduct> getGlist() {
        return glist;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    @Override
    public List<CategoryNode> getChildren() {
        return children;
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
    public int getStatus() {
        return status;
    }

    @Override
    public JsonElement getContent() {
        return content;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public int getSort() {
        return sort;
    }

    public List<FeaturedProduct> getSales() {
        return sales;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }
    public void setElapsedRealTime(long elapsedRealTime) {
        this.elapsedRealTime = elapsedRealTime;
    }
}
