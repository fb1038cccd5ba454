/*
 * Loads and updates member data through MemberApi, obtained from the inherited getApi, and
 * publishes each response into a public LiveData field for screens to observe. Methods are
 * independent: each starts one asynchronous call whose callback writes a single field, on success
 * as ModelResult(value, null) and on failure as ModelResult(null, Throwable) keeping only the
 * exception's message. saveProfile differs on failure, storing false with the exception itself.
 * Which field a method writes does not always follow from the method's name, so the comments on
 * each method state its target.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.massage.AuthToken;
import com.dravavik.mall.bean.massage.CategoryEntity;
import com.dravavik.mall.bean.massage.CodeNameItem;
import com.dravavik.mall.bean.massage.CodeNameOption;
import com.dravavik.mall.bean.massage.CurrencyEntity;
import com.dravavik.mall.bean.massage.OrderEntity;
import com.dravavik.mall.bean.massage.RegisterStatus;
import com.dravavik.mall.bean.massage.ShareContent;
import com.dravavik.mall.api.MemberApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class PersonalViewModel extends BaseViewModel {
    /**
     * orderList is written by loadOrders, addressList by loadFavorites, favorites by toggle and
     * coupons by loadCoupons.
     */
    public MutableLiveData<ModelResult<List<CategoryEntity>>> orderList = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<CurrencyEntity>>> addressList = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<CodeNameItem>>> favorites = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<CodeNameOption>>> coupons = new MutableLiveData<>();
    /**
     * profile is written by loadProfile and account by toggleSetting; both carry an OrderEntity,
     * so an observer knows which request answered only by the field that fired.
     */
    public MutableLiveData<ModelResult<OrderEntity>> profile = new MutableLiveData<>();
    public MutableLiveData<ModelResult<OrderEntity>> account = new MutableLiveData<>();
    /**
     * saveResult is written by saveProfile and toggleResult by loadAddresses; on failure the first
     * holds false with the original exception, the second null with a message-only Throwable.
     */
    public MutableLiveData<ModelResult<Boolean>> saveResult = new MutableLiveData<>();
    /**
     * stats is written by loadStats, settings by saveSettings, info by loadInfo and history by
     * loadHistory.
     */
    public MutableLiveData<ModelResult<AuthToken>> stats = new MutableLiveData<>();
    public MutableLiveData<ModelResult<ShareContent>> settings = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> toggleResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<RegisterStatus>> info = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<CategoryNode>>> history = new MutableLiveData<>();
    public MutableLiveData<ModelResult<RegisterStatus>> detail = new MutableLiveData<>();

    public void loadOrders(String token) {
        // Sends the token to fetchBanners and stores the returned CategoryEntity list in
        // orderList; an empty list passes through unchanged.
        getApi(MemberApi.class).fetchBanners(token, new ResponseCallback2<List<CategoryEntity>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<CategoryEntity>> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                // setValue must be called on the main thread, so this relies on ResponseCallback2
                // delivering onError and onResponse there.
                orderList.setValue(modelResult);
            }

            @Override
            public void onResponse(List<CategoryEntity> categoryEntities, int i) {
                ModelResult<List<CategoryEntity>> modelResult = new ModelResult<>(categoryEntities, null);
                orderList.setValue(modelResult);
            }
        });
    }
    public void loadProfile(String token, String uid, String email) {
        // token, uid and email are forwarded to loginByPassword in that order; the OrderEntity
        // reply goes to profile, not account.
        getApi(MemberApi.class).loginByPassword(token, uid, email, new ResponseCallback2<OrderEntity>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<OrderEntity> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                profile.setValue(modelResult);
            }

            @Override
            public void onResponse(OrderEntity orderEntity, int i) {
                ModelResult<OrderEntity> modelResult = new ModelResult<>(orderEntity, null);
                profile.setValue(modelResult);
            }
        });
    }
    public void loadCoupons(String token, String codeName, String codes) {
        // codeName and codes go to fetchRecommend unchanged; the CodeNameOption list it returns is
        // stored in coupons.
        getApi(MemberApi.class).fetchRecommend(token, codeName, codes, new ResponseCallback2<List<CodeNameOption>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                // Keeps only e's message, so observers cannot inspect the exception's type or
                // stack trace.
                ModelResult<List<CodeNameOption>> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                coupons.setValue(modelResult);

            }

            @Override
            public void onResponse(List<CodeNameOption> codeNameOptions, int i) {
                ModelResult<List<CodeNameOption>> modelResult = new ModelResult<>(codeNameOptions, null);
                coupons.setValue(modelResult);
            }
        });
    }
    public void loadStats(String token, String pageStats, String completedStats, String inProgressStats) {
        // The three status strings are forwarded after the token in the order received, and the
        // AuthToken reply is stored in stats.
        getApi(MemberApi.class).fetchPaymentInfo(token, pageStats, completedStats, inProgressStats, new ResponseCallback2<AuthToken>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<AuthToken> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                stats.setValue(modelResult);
            }

            @Override
            public void onResponse(AuthToken authToken, int i) {
                ModelResult<AuthToken> modelResult = new ModelResult<>(authToken, null);
                stats.setValue(modelResult);
            }
        });
    }
    public void toggleSetting(String token, String key) {
        // The key is sent to fetchUserAddress and the OrderEntity it returns is stored in account,
        // so loadProfile and this method share a result type but not a field.
        getApi(MemberApi.class).fetchUserAddress(token, key, new ResponseCallback2<OrderEntity>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<OrderEntity> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                account.setValue(modelResult);
            }

            @Override
            public void onResponse(OrderEntity orderEntity, int i) {
                ModelResult<OrderEntity> modelResult = new ModelResult<>(orderEntity, null);
                account.setValue(modelResult);
            }
        });
    }

    public void loadFavorites(String token) {
        // fetchNavigation's CurrencyEntity list is stored in addressList; this method never writes
        // favorites.
        getApi(MemberApi.class).fetchNavigation(token, new ResponseCallback2<List<CurrencyEntity>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<CurrencyEntity>> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                addressList.setValue(modelResult);
            }

            @Override
            public void onResponse(List<CurrencyEntity> currencyEntities, int i) {
                ModelResult<List<CurrencyEntity>> modelResult = new ModelResult<>(currencyEntities, null);
                addressList.setValue(modelResult);
            }
        });
    }
    public void toggle(String token, String itemId) {
        // itemId goes to fetchSubjects and the CodeNameItem list it returns is stored in
        // favorites.
        getApi(MemberApi.class).fetchSubjects(token, itemId, new ResponseCallback2<List<CodeNameItem>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<CodeNameItem>> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                favorites.setValue(modelResult);
            }

            @Override
            public void onResponse(List<CodeNameItem> codeNameItems, int i) {
                ModelResult<List<CodeNameItem>> modelResult = new ModelResult<>(codeNameItems, null);
                favorites.setValue(modelResult);
            }
        });
    }
    public void saveSettings(String token, String uid, String codeEmail) {
        // uid and codeEmail go to updateAddress; the ShareContent reply is stored in settings.
        getApi(MemberApi.class).updateAddress(token, uid, codeEmail, new ResponseCallback2<ShareContent>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<ShareContent> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                settings.setValue(modelResult);
            }

            @Override
            public void onResponse(ShareContent shareContent, int i) {
                ModelResult<ShareContent> modelResult = new ModelResult<>(shareContent, null);
                settings.setValue(modelResult);
            }
        });
    }
    public void loadAddresses(String token, String itemId) {
        // itemId goes to bindPhone and the Boolean reply is stored in toggleResult, leaving
        // saveResult to saveProfile alone.
        getApi(MemberApi.class).bindPhone(token, itemId, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<Boolean> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                toggleResult.setValue(modelResult);
            }

            @Override
            public void onResponse(Boolean aBoolean, int i) {
                ModelResult<Boolean> modelResult = new ModelResult<>(aBoolean, null);
                toggleResult.setValue(modelResult);
            }
        });
    }
    public void loadHistory(String token) {
        // fetchCarousels' CategoryNode list is stored in history.
        getApi(MemberApi.class).fetchCarousels(token, new ResponseCallback2<List<CategoryNode>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<CategoryNode>> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                history.setValue(modelResult);
            }

            @Override
            public void onResponse(List<CategoryNode> categoryNodes, int i) {
                ModelResult<List<CategoryNode>> modelResult = new ModelResult<>(categoryNodes, null);
                history.setValue(modelResult);
            }
        });
    }
    public void saveProfile(String token, String uid, String key, String value) {
        // uid, key and value are forwarded to deleteAddress in that order, and the Boolean reply
        // is stored in saveResult.
        getApi(MemberApi.class).deleteAddress(token, uid, key, value, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                // Failure is reported as false together with the original exception.
                ModelResult<Boolean> modelResult = new ModelResult<>(false, e);
                // Because the value is false rather than null, an observer reading only the
                // Boolean cannot tell a failed call from a server answer of false and must check
                // the error, which here keeps the exception's type and stack trace.
                saveResult.setValue(modelResult);
            }

            @Override
            public void onResponse(Boolean aBoolean, int i) {
                // A null Boolean from the server is stored as is, giving a result with neither a
                // value nor an error.
                ModelResult<Boolean> modelResult = new ModelResult<>(aBoolean, null);
                saveResult.setValue(modelResult);
            }
        });
    }
    public void loadInfo(String token, String uid, String key, String value) {
        // Takes the same four arguments as saveProfile but sends them to fetchCoupon; the
        // RegisterStatus reply is stored in info.
        getApi(MemberApi.class).fetchCoupon(token, uid, key, value, new ResponseCallback2<RegisterStatus>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<RegisterStatus> modelResult = new ModelResult<>(null, new Throwable(e.getMessage()));
                info.setValue(modelResult);
            }

            @Override
            public void onResponse(RegisterStatus registerStatus, int i) {
                ModelResult<RegisterStatus> modelResult = new ModelResult<>(registerStatus, null);
                info.setValue(modelResult);
            }
        });
    }

}
