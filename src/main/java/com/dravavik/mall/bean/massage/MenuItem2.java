/*
 * Pairs two int resource ids, one for an image and one for a name, set through the two-argument
 * constructor or the setters.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;

public class MenuItem2 implements ShopItem {

    private static final long serialVersionUID = 4310377936308578395L;

    private int imageResId;
    private int nameResId;

    /**
     * Leaves both ids at 0 until the setters run.
     */
    public MenuItem2() {
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public MenuItem2(int imageResId, int nameResId){
        this.imageResId = imageResId;
        this.nameResId = nameResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }
}
