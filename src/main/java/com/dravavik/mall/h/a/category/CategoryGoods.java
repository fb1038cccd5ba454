/*
 * Category tree used when managing goods. Children nest as the same type, and content is a Gson
 * JsonElement that may hold any JSON shape. check is the one mutable flag, false until setCheck is
 * called.
 */
package com.dravavik.mall.h.a.category;

import com.google.gson.JsonElement;
import com.dravavik.mall.model.ShopItem;

import java.util.List;

/**
 * 管理商品的分类
 */
public class CategoryGoods implements ShopItem {

    private static final long serialVersionUID = -7261339940580105639L;
    private String id;
    private String name;
    private String parent_id;
    private String level;
    private String remark;
    private String image;
    private List<CategoryImage> images;
    /**
     * Content is kept undecoded as a JsonElement, so callers must check whether it is an object,
     * array, primitive or JSON null before reading it.
     */
    private JsonElement content;
    private List<CategoryGoods> children;
    private String icon;
    private boolean check;

    public List<CategoryGoods> getChildren() {
        return children;
    }

    public JsonElement getContent() {
        return content;
    }

    public boolean isCheck() {
        return check;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public List<CategoryImage> getImages() {
        return images;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
