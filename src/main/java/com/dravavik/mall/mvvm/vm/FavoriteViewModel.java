/*
 * Drives a favorites screen through FavoriteApi. fetchFavorites posts the GoodsEntity list to
 * favoriteListResult, while addFavorite and removeFavorite report to addResult and removeResult.
 * Each callback posts one ModelResult: data with a null error on success, or null data with a
 * Throwable made from the exception message on failure.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.api.FavoriteApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.bean.massage.GoodsEntity;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class FavoriteViewModel extends BaseViewModel {

    public final MutableLiveData<ModelResult<List<GoodsEntity>>> favoriteListResult = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<Boolean>> addResult = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<Boolean>> removeResult = new MutableLiveData<>();

    public void fetchFavorites(String userId) {
        getApi(FavoriteApi.class).fetchItemList(userId, new ResponseCallback2<List<GoodsEntity>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                favoriteListResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<GoodsEntity> response, int id) {
                favoriteListResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    public void addFavorite(String identifierId, String productId, String type, String extra) {
        getApi(FavoriteApi.class).confirmSubmit(identifierId, productId, type, extra, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                addResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean response, int id) {
                // The response Boolean is not read: any successful response is posted as true, so
                // observers see true even when response is false.
                addResult.setValue(new ModelResult<>(true, null));
            }
        });
    }

    /**
     * Inside the callbacks, the int parameter id shadows this method's String id.
     */
    public void removeFavorite(String id, String itemId) {
        getApi(FavoriteApi.class).deleteEntry(id, itemId, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                removeResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean response, int id) {
                // As in addFavorite, success always posts true, whatever response holds.
                removeResult.setValue(new ModelResult<>(true, null));
            }
        });
    }
}
