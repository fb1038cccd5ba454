/*
 * Lists, adds and removes favourites in the "favorite" module. Each call goes through a new client
 * from createService, with values put as given into ordered LinkedHashMaps.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 收藏
 */

public class FavoriteApi extends BaseApi {
    private static final String MODULE = "favorite";
    private static final String GET_FAVORITES = "getFavorites";
    private static final String ADD = "add";
    private static final String REMOVE = "remove";

    /**
     * 获取收藏列表
     */
    public void getFavorites(String tag, ResponseCallback callback) {
        createService().request(tag, MODULE, GET_FAVORITES, null, callback);
    }

    /**
     * The map order is saleId, cartId, delStatus, which differs from the order of the arguments;
     * none of them is null-checked.
     */
    public void addFavorite(String tag, String saleId, String delStatus, String cartId,
                            ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("saleId", saleId);
        params.put("cartId", cartId);
        params.put("delStatus", delStatus);
        createService().request(tag, MODULE, ADD, params, callback);
    }

    /**
     * Removing needs only the saleId, under the same key that adding uses.
     */
    public void removeFavorite(String tag, String saleId, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("saleId", saleId);
        createService().request(tag, MODULE, REMOVE, params, callback);
    }

}
