/*
 * Mutable holder for a registration check: a register flag, a status and a token, all plain
 * strings with matching getters and setters.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;

public class RegisterStatus implements ShopItem {

    private static final long serialVersionUID = 262870315822641494L;

    /**
     * Kept as raw text; nothing here converts it to a boolean.
     */
    private String isRegister;
    private String status;
    private String token;

    public String getIsRegister() {
        return isRegister;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatus() {
        return status;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public String getToken() {
        return token;
    }

}
