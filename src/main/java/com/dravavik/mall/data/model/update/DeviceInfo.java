/*
 * Holds a device id and a login flag kept as text, readable only, since the class has no setters.
 */
package com.dravavik.mall.data.model.update;

import com.dravavik.mall.model.ShopItem;

public class DeviceInfo implements ShopItem {

    private static final long serialVersionUID = -6454954991363510188L;

    private String deviceId;

    private String isLogin;

    public String getDeviceId() {
        return deviceId;
    }

    public String getIsLogin() {
        return isLogin;
    }
}
