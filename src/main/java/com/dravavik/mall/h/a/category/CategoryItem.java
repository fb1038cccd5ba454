/*
 * Top-level category read through Gson. The SerializedName annotations map the JSON keys parent_id
 * and coll_id onto parentId and collId; by default the other fields use their own names as keys.
 * Its children are flat CategoryIcon entries rather than nested categories, and topSales lists
 * FeaturedProduct items. Every field has a getter that returns the stored value, lists included,
 * with no defaults applied.
 */
package com.dravavik.mall.h.a.category;

import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryItem implements ShopItem {
    private  static final long serialVersionUID = -1051982674872140021L;
    private String id;
    private String status;
    private String name;
    private String image;
    @SerializedName("parent_id")
    private String parentId;
    private String remark;
    private String sort;
    private String tags;
    private List<CategoryIcon> children;

    @SerializedName("coll_id")
    private String collId;
    private List<FeaturedProduct> topSales;
    private String icon;
    /**
     * content is a plain String here, unlike the JsonElement used by CategoryGoods and
     * CategoryImage, so only a JSON string or scalar fits this key.
     */
    private String content;


    private String level;
    private List<CategoryImage> images;

    public List<CategoryIcon> getChildren() {
        return children;
    }

    public String getCollId() {
        return collId;
    }

    public String getContent() {
        return content;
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

    public String getLevel() {
        return level;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRemark() {
        return remark;
    }

    public String getSort() {
        return sort;
    }

    public String getTags() {
        return tags;
    }

    public List<FeaturedProduct> getTopSales() {
        return topSales;
    }
}
