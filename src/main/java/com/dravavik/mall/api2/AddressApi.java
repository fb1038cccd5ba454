/*
 * Builds the request parameters for adding, updating, deleting and listing saved addresses under
 * the "address" module, and sends each one through a new client from createService. Parameters go
 * into LinkedHashMaps, so they are sent in the order they are put. Booleans become "1" or "0", and
 * the list call sends null instead of a map.
 */
package com.dravavik.mall.api2;

import android.text.TextUtils;

import com.dravavik.mall.bean.order.AddressContract;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.ResponseCallback;
import com.dravavik.mall.util.SpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 地址
 */

public class AddressApi extends BaseApi {
    private static final String MODULE = "address";
    private static final String ADD = "add";
    private static final String UPDATE = "update";
    private static final String DELETE = "delete";
    private static final String GET_ADDRESS = "getAddress";

    /**
     * 添加地址信息
     */
    public void addAddress(String tag, AddressContract address, ResponseCallback callback) {

        // Adding sends no id and no zip, and it takes state from the address object, unlike
        // updateAddress.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("receiver", address.getReceiver());
        params.put("phone", address.getPhone());
        params.put("city", address.getCity());
        params.put("county", address.getCounty());
        params.put("street", address.getStreet());
        params.put("address", address.getAddress());
        params.put("email", address.getEmail());
        params.put("state", address.getState());
        // isDef true gives "1" and false gives "0".
        params.put("isdef", address.isDef() ? "1" : "0");
        createService().request(tag, MODULE, ADD, params, callback);
    }

    /**
     * 更改地址信息
     */
    public void updateAddress(String tag, AddressContract address, ResponseCallback callback) {
        Map<String, String> param = new LinkedHashMap<>();
        // The state comes from the value stored under AppConstants.stateKey, not from the address.
        // That stored value must be a String or this cast fails, and a missing entry gives the ""
        // default.
        String state = (String) SpUtils.get(AppConstants.stateKey, "");
        // 增加州
        param.put("state", state == null ? "" : state);
        param.put("receiver", address.getReceiver());
        // The id is turned into text by string concatenation so it fits the String map.
        param.put("id", address.getId() + "");
        param.put("phone", address.getPhone());
        param.put("city", address.getCity());
        param.put("county", address.getCounty());
        // TextUtils.isEmpty is true for null or zero length, so a missing street is sent as "".
        // The other fields are put as returned.
        param.put("street", TextUtils.isEmpty(address.getStreet()) ? "" : address.getStreet());
        param.put("address", address.getAddress());
        param.put("zip", address.getZip());
        param.put("email", address.getEmail());
        param.put("isdef", address.isDef() ? "1" : "0");
        createService().request(tag, MODULE, UPDATE, param, callback);
    }

    /**
     * 删除地址
     */
    public void deleteAddress(String tag, String id, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        createService().request(tag, MODULE, DELETE, params, callback);
    }

    /**
     * 获取所有地址
     */
    public void getAddress(String tag, ResponseCallback callback) {
        createService().request(tag, MODULE, GET_ADDRESS, null, callback);
    }
}
