/*
 * Declares favourite requests bound through ApiBinding to MemberApiImpl, each answering only via a
 * ResponseCallback2.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.api.impl.MemberApiImpl;
import com.dravavik.mall.bean.massage.GoodsEntity;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Favourite goods requests.
 */
@ApiBinding(MemberApiImpl.class)
public interface FavoriteApi extends BaseApi {
    /**
     * Takes a sale id, delStatus and a cart id, all Strings, and reports a Boolean.
     */
    void confirmSubmit(String tag, String saleId, String delStatus, String cartId, ResponseCallback2<Boolean> callback);

    void fetchItemList(String tag, ResponseCallback2<List<GoodsEntity>> callback);

    void deleteEntry(String tag, String saleId, ResponseCallback2<Boolean> callback);
}
