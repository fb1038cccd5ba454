/*
 * One cart line whose fields are all strings, including quantity, prices and flags. The getters
 * return the stored text, with three exceptions: getQty parses the quantity, and isGift and
 * isSelected turn "1"-style flags into booleans. setQty and setSelected are the only writers, and
 * setSelected writes the same "1"/"0" form that isSelected reads.
 */
package com.dravavik.mall.event.user;

import android.text.TextUtils;

import com.dravavik.mall.model.ShopItem;

public class CartItem implements ShopItem {

    private static final long serialVersionUID = 6663067563027610327L;
    private String discountPrice;
    private String addtime;
    private String cust_id;
    private String qty;
    private String dev_id;
    private String id;
    private String old_price;
    private String poid;
    private String price;
    private String saleId;
    private String saleName;
    private String saleSpec;
    private String sale_rule;
    private String status;
    private String isGift;
    private String select_status;
    private String sku_img;
    private String prom_price;

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getDevId() {
        return dev_id;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getOldPrice() {
        return old_price;
    }

    public String getPoid() {
        return poid;
    }

    public String getPrice() {
        return price;
    }

    public String getPromPrice() {
        return prom_price;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public int getQty() {
        // A null, empty or non-numeric qty makes parseInt throw NumberFormatException. The
        // exception is printed and 0 is returned, so "3" gives 3 but "3.0" gives 0.
        int q = 0;
        try {
            q = Integer.parseInt(qty);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return q;
    }

    public String getSaleId() {
        return saleId;
    }

    public String getSaleName() {
        return saleName;
    }

    public String getSaleRule() {
        return sale_rule;
    }

    public String getSaleSpec() {
        return saleSpec;
    }

    public String getSkuImg() {
        return sku_img;
    }

    public boolean isGift() {
        // Only the exact string "1" is true. Null, "0" and "true" all read as false.
        return TextUtils.equals(isGift, "1");
    }

    public boolean isSelected() {
        return TextUtils.equals(select_status, "1");
    }

    public void setSelected(boolean isSelect) {
        select_status = isSelect ? "1" : "0";
    }

    public String getCustId() {
        return cust_id;
    }

    public String getAddTime() {
        return addtime;
    }


}
