/*
 * Forwards favorite calls to shareApi and reports either a parsed GoodsEntity list or a constant
 * true for the add and remove calls, answering with the request id it was given.
 */
package com.dravavik.mall.api.impl;

import com.dravavik.mall.bean.massage.GoodsEntity;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.api.FavoriteApi;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Wraps the shareApi endpoints. The parameters are passed through to shareApi in the same
 * order.
 */
public class MemberApiImpl extends BaseApiImpl implements FavoriteApi {

    @Override
    public void confirmSubmit(String tag, String saleId, String delStatus, String cartId, ResponseCallback2<Boolean> callback) {
        // confirmSubmit maps to addFavorite; delStatus and cartId go along as given and the body
        // is not read.
        ApiRegistry.shareApi.addFavorite(tag, saleId, delStatus, cartId
                , new ResponseCallbackWrapper(callback, (response, id) -> callback.onResponse(true, id)));
    }

    @Override
    public void fetchItemList(String tag, ResponseCallback2<List<GoodsEntity>> callback) {
        ApiRegistry.shareApi.getFavorites(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // The whole "data" member is read as a list of GoodsEntity.
                    List<GoodsEntity> result = GsonUtils.fromJsonList(response.get("data").toString(), GoodsEntity.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void deleteEntry(String tag, String saleId, ResponseCallback2<Boolean> callback) {
        // deleteEntry maps to removeFavorite and, like confirmSubmit, reports true without looking
        // at "data".
        ApiRegistry.shareApi.removeFavorite(tag, saleId
                , new ResponseCallbackWrapper(callback, (response, id) -> callback.onResponse(true, id)));
    }
}
