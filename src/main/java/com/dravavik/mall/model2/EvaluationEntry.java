/*
 * Backs EvaluationItem with string fields. Only level, name, content, options, images, portrait
 * and date have getters.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class EvaluationEntry implements ShopItem, EvaluationItem {

    private static final long serialVersionUID = 8044863568448303845L;

    private String id;
    private String level;
    private String type;
    private String options;
    private String content;
    private String reply;
    private String phone;
    /**
     * Gson fills portrait from the JSON key "avatar", not "portrait". Renaming the field keeps the
     * mapping, but changing the annotation breaks it.
     */
    @SerializedName("avatar")
    private String portrait;
    private String name;
    /**
     * In the same way, the JSON key "adate" lands in date.
     */
    @SerializedName("adate")
    private String date;
    /**
     * Held as a string here, unlike the boolean in AddressData and the int in SpecGroup.
     */
    private String hasPic;
    private int sort;

    private List<String> images;

    @Override
    public String getLevel() {
        return level;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getOptions() {
        return options;
    }

    @Override
    public List<String> getImages() {
        return images;
    }

    @Override
    public String getPortrait() {
        return portrait;
    }

    @Override
    public String getDate() {
        return date;
    }
}
