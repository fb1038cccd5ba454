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
    void confirmSubmit(String text, String param, String text2, String text3, ResponseCallback2<Boolean> callback);

    void fetchItemList(String param, ResponseCallback2<List<GoodsEntity>> callback);

    void deleteEntry(String param, String text, ResponseCallback2<Boolean> callback);
}
