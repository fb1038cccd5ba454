/*
 * Declares address book requests bound to AddressApiImpl; each takes a token and reports through a
 * ResponseCallback2.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.model.api.impl.AddressApiImpl;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Address book requests.
 */
@ApiBinding(AddressApiImpl.class)
public interface AddressApi extends BaseApi {
    void save(String token, AddressEntity addressEntity, ResponseCallback2<Boolean> callback);

    /**
     * save and remove take a whole AddressEntity, whereas update takes only an address id.
     */
    void remove(String token, AddressEntity addressEntity, ResponseCallback2<Boolean> callback);

    void list(String token, ResponseCallback2<List<AddressEntity>> callback);

    void update(String token, String addressId, ResponseCallback2<Boolean> callback);
}
