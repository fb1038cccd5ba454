/*
 * Named list entry with an image that orders itself by an int sort key. onResult fills id, name,
 * image and remark from JSON, while sort, status and nums come only from setters. Sorting a parsed
 * list therefore needs setSort first; otherwise every key stays 0 and all items compare as equal.
 */
package com.dravavik.mall.bean.massage;

import androidx.annotation.NonNull;
import com.dravavik.mall.model.JsonResultListener;
import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonObject;

public class SortableItem implements JsonResultListener, Comparable<SortableItem>, ShopItem {

    private static final long serialVersionUID = 3669910667620340242L;

    private String id;
    private String name;
    private String image;
    private int sort;
    private int status;
    private String nums;
    private String remark;

    public String getNums() {
        return nums;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public void onResult(JsonObject json) {
        id = json.get("id").getAsString();
        name = json.get("name").getAsString();
        // Absent image or remark keys become "", while an absent id or name makes get return null
        // and throws.
        image = json.get("image") == null ? "" : json.get("image").getAsString();
        remark = json.get("remark") != null ? json.get("remark").getAsString() : "";
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public int getSort() {
        return sort;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int compareTo(@NonNull SortableItem oth) {
        // Gives ascending order by sort: 2 against 5 gives -3, so the sort-2 item comes first.
        // Equal keys give 0, which a stable sort such as Collections.sort leaves in their original
        // order.
        return getSort() - oth.getSort();
    }
}
