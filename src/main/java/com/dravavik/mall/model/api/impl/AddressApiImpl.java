/*
 * Implements AddressApi by forwarding each operation, with the token, to an ApiRegistry.addressApi
 * request and wrapping the caller's ResponseCallback2 in a ResponseCallbackWrapper. The success
 * lambda gets the response and a code. save, remove and update report plain true with that code,
 * while list parses the data member into address entities.
 */
package com.dravavik.mall.model.api.impl;

import com.dravavik.mall.api.impl.BaseApiImpl;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.api.AddressApi;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.ResponseCallback2;
import com.dravavik.mall.util.GsonUtils;

import java.util.List;

public class AddressApiImpl extends BaseApiImpl implements AddressApi {
    @Override
    public void save(String token, AddressEntity addressEntity, ResponseCallback2<Boolean> callback) {
        ApiRegistry.addressApi.addAddress(token, addressEntity, new ResponseCallbackWrapper(callback, (response, code) -> callback.onSuccess(true, code)));
    }

    @Override
    public void remove(String token, AddressEntity addressEntity, ResponseCallback2<Boolean> callback) {
        ApiRegistry.addressApi.updateAddress(token, addressEntity, new ResponseCallbackWrapper(callback, (response, code) -> callback.onSuccess(true, code)));
    }

    @Override
    public void list(String token, ResponseCallback2<List<AddressEntity>> callback) {
        ApiRegistry.addressApi.getAddress(token, new ResponseCallbackWrapper(callback, (response, code) -> {
            // The data member is converted to a string and parsed as a list, so an array of
            // addresses becomes a List<AddressEntity> passed on with the same code.
            String data = response.get("data").toString();
            List<AddressEntity> list = GsonUtils.fromJsonList(data, AddressEntity.class);
            callback.onSuccess(list, code);
        }));
    }

    @Override
    public void update(String token, String addressId, ResponseCallback2<Boolean> callback) {
        ApiRegistry.addressApi.deleteAddress(token, addressId, new ResponseCallbackWrapper(callback, (response, code) -> callback.onSuccess(true, code)));
    }
}
