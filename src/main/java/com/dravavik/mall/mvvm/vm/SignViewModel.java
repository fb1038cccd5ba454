/*
 * Issues eight independent AddressApi2 requests, obtained through the inherited getApi, and
 * publishes each reply into its own final LiveData field. Every field is written by exactly one
 * method, so results from different requests never overwrite one another, while two overlapping
 * calls to the same method leave whichever reply arrived last. Success stores ModelResult(value,
 * null) and failure ModelResult(null, Throwable) with only the exception's message. All methods
 * but checkTask take a single string and pass it straight through; checkTask takes two.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.data.model.shop.CouponSwitch;
import com.dravavik.mall.data.model.shop.GoodsInfo;
import com.dravavik.mall.data.model.shop.TaskInfo;
import com.dravavik.mall.data.model.shop.WithdrawInfo;
import com.dravavik.mall.api.AddressApi2;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class SignViewModel extends BaseViewModel {
    /**
     * tasks is written by loadTasks, records by loadRecords, rewards by loadRewards, calendar by
     * loadCalendar and signList by loadSignList.
     */
    public final MutableLiveData<ModelResult<List<GoodsInfo>>> tasks = new MutableLiveData<>();
    /**
     * signResult is written by checkIn, checkResult by checkTask and status by loadStatus.
     */
    public final MutableLiveData<ModelResult<Boolean>> signResult = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<List<CouponSwitch>>> records = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<List<CategoryNode>>> rewards = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<List<TaskInfo>>> calendar = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<List<WithdrawInfo>>> signList = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<CouponInfo>> status = new MutableLiveData<>();
    public final MutableLiveData<ModelResult<Boolean>> checkResult = new MutableLiveData<>();

    public void checkTask(String taskId, String area) {
        // taskId and area go to receiveCoupon in that order, and its Boolean reply is stored in
        // checkResult.
        getApi(AddressApi2.class).receiveCoupon(taskId, area, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                // Only e's message survives; a null message yields an error whose message is null
                // as well.
                ModelResult<Boolean> result = new ModelResult<>(null, new Throwable(e.getMessage()));
                checkResult.setValue(result);
            }

            @Override
            public void onResponse(Boolean aBoolean, int i) {
                ModelResult<Boolean> result = new ModelResult<>(aBoolean, null);
                // setValue must run on the main thread, so every callback here relies on
                // ResponseCallback2 delivering there; a null reply is stored as a value of null
                // with no error.
                checkResult.setValue(result);
            }
        });
    }
    public void loadSignList(String token) {
        // The token goes to fetchCoupons and the WithdrawInfo list it returns is stored in
        // signList.
        getApi(AddressApi2.class).fetchCoupons(token, new ResponseCallback2<List<WithdrawInfo>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<WithdrawInfo>> result = new ModelResult<>(null, new Throwable(e.getMessage()));
                signList.setValue(result);
            }

            @Override
            public void onResponse(List<WithdrawInfo> list, int i) {
                ModelResult<List<WithdrawInfo>> result = new ModelResult<>(list, null);
                signList.setValue(result);
            }
        });
    }
    public void loadTasks(String code) {
        // code goes to fetchSignAwards; the GoodsInfo list is stored in tasks, with an empty list
        // passed on unchanged.
        getApi(AddressApi2.class).fetchSignAwards(code, new ResponseCallback2<List<GoodsInfo>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<GoodsInfo>> result = new ModelResult<>(null, new Throwable(e.getMessage()));
                tasks.setValue(result);
            }

            @Override
            public void onResponse(List<GoodsInfo> goodsInfos, int i) {
                ModelResult<List<GoodsInfo>> result = new ModelResult<>(goodsInfos, null);
                tasks.setValue(result);
            }
        });
    }
    public void loadCalendar(String date) {
        // The date string is forwarded to fetchSignRecords without any parsing or format check
        // here, and the TaskInfo list is stored in calendar.
        getApi(AddressApi2.class).fetchSignRecords(date, new ResponseCallback2<List<TaskInfo>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<TaskInfo>> result = new ModelResult<>(null, new Throwable(e.getMessage()));
                calendar.setValue(result);
            }

            @Override
            public void onResponse(List<TaskInfo> taskInfos, int i) {
                ModelResult<List<TaskInfo>> result = new ModelResult<>(taskInfos, null);
                calendar.setValue(result);
            }
        });
    }
    public void loadRecords(String token) {
        // fetchSignAwardItems' CouponSwitch list is stored in records.
        getApi(AddressApi2.class).fetchSignAwardItems(token, new ResponseCallback2<List<CouponSwitch>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<CouponSwitch>> result = new ModelResult<>(null, new Throwable(e.getMessage()));
                // On failure the previous list is replaced by a null value, so observers that want
                // to keep showing old data must hold it themselves.
                records.setValue(result);
            }

            @Override
            public void onResponse(List<CouponSwitch> couponSwitches, int i) {
                ModelResult<List<CouponSwitch>> result = new ModelResult<>(couponSwitches, null);
                records.setValue(result);
            }
        });
    }
    public void loadRewards(String id) {
        // The id goes to fetchSignRules and the CategoryNode list is stored in rewards.
        getApi(AddressApi2.class).fetchSignRules(id, new ResponseCallback2<List<CategoryNode>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<List<CategoryNode>> result = new ModelResult<>(null, new Throwable(e.getMessage()));
                rewards.setValue(result);
            }

            @Override
            public void onResponse(List<CategoryNode> categoryNodes, int i) {
                ModelResult<List<CategoryNode>> result = new ModelResult<>(categoryNodes, null);
                rewards.setValue(result);
            }
        });
    }
    public void checkIn(String token) {
        // checkSignedToday's Boolean reply is stored in signResult; nothing here turns a null
        // reply into false, so observers must handle both.
        getApi(AddressApi2.class).checkSignedToday(token, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<Boolean> result = new ModelResult<>(null, new Throwable(e.getMessage()));
                signResult.setValue(result);
            }

            @Override
            public void onResponse(Boolean aBoolean, int i) {
                ModelResult<Boolean> result = new ModelResult<>(aBoolean, null);
                signResult.setValue(result);
            }
        });

    }
    public void loadStatus(String date) {
        // The date is forwarded unchanged to fetchCouponDetail, and the CouponInfo reply is stored
        // in status.
        getApi(AddressApi2.class).fetchCouponDetail(date, new ResponseCallback2<CouponInfo>() {
            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<CouponInfo> result = new ModelResult<>(null, new Throwable(e.getMessage()));
                status.setValue(result);
            }

            @Override
            public void onResponse(CouponInfo couponInfo, int i) {
                ModelResult<CouponInfo> result = new ModelResult<>(couponInfo, null);
                status.setValue(result);
            }
        });
    }
}
