/*
 * Goods record implementing GoodsInfo with id, sale id, name, prices, image, status, tags and a
 * selection flag. Only tags and the check flag have setters; the other fields are assigned from
 * outside these methods and read back as strings.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.model.Tag;
import com.google.gson.JsonObject;
import java.util.List;

public class GoodsEntity implements GoodsInfo, ShopItem {

    private static final long serialVersionUID = -5990218731243660968L;
    private String id;
    private String saleId;
    private String name;
    private String price;
    private String finalPrice;
    private String image;
    private String status;
    /**
     * Selection flag, false until setCheck runs.
     */
    private boolean check;
    private List<Tag> tags;

    @Override
    public void onResult(JsonObject json) {
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through getTags.
     */
    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public boolean isCheck() {
        return check;
    }

    public String getSaleId() {
        return saleId;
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

    public String getImage() {
        return image;
    }


    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getPrice() {
        return price;
    }
}
