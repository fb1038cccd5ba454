/*
 * Holds a message text and a status text as a ShopItem; both start null and are set and read only
 * through plain accessors, with no checks or defaults.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;

public class ApiResult implements ShopItem {
    private static final long serialVersionUID = 4782091700157558397L;

    private String msg;
    private String status;

    public String getMsg() {
        return this.msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
