package com.dravavik.mall.api.impl;

import com.dravavik.mall.bean.massage.GoodsEntity;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.api.FavoriteApi;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Wraps the shareApi endpoints. The parameter order here (text before param) is passed through to
 * shareApi as is.
 */
public class MemberApiImpl extends BaseApiImpl implements FavoriteApi {

    @Override
    public void confirmSubmit(String text, String param, String text2, String text3, ResponseCallback2<Boolean> callback) {
        // confirmSubmit and deleteEntry report true without reading the response body.
        ApiRegistry.shareApi.addFavorite(text, param, text2, text3
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> callback.onResponse(true, resultCode)));
    }

    @Override
    public void fetchItemList(String param, ResponseCallback2<List<GoodsEntity>> callback) {
        ApiRegistry.shareApi.getFavorites(param
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> {
                    List<GoodsEntity> localListEntity = GsonUtils.fromJsonList(nobject.get("data").toString(), GoodsEntity.class);
                    callback.onResponse(localListEntity, resultCode);
                }));
    }

    @Override
    public void deleteEntry(String param, String text, ResponseCallback2<Boolean> callback) {
        ApiRegistry.shareApi.removeFavorite(param, text
                , new ResponseCallbackWrapper(callback, (nobject, resultCode) -> callback.onResponse(true, resultCode)));
    }
}
