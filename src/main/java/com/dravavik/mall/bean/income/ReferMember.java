/*
 * One referred member with id, name, phone and register time, all strings returned as stored.
 * registerTime is never parsed, so its text format is whatever was stored.
 */
package com.dravavik.mall.bean.income;

import com.dravavik.mall.model.ShopItem;

public class ReferMember implements ShopItem {
    private static final long serialVersionUID = 6477856503379409347L;
    private String id;
    private String name;
    private String phone;
    private String registerTime;

    public String getPhone() {
        return phone;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
