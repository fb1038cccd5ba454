/*
 * Adapts ApiRegistry.goodsApi to the CouponApi interface and unwraps each response inside a
 * ResponseCallbackWrapper lambda. Redeeming a coupon reads a status flag from the body to choose
 * between onSuccess and onFailure. The coupon list is parsed from data.
 */
package com.dravavik.mall.api.impl;

import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.bean.massage.CouponItem;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.api.CouponApi;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.dravavik.mall.util.GsonUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CouponApiImpl extends BaseApiImpl implements CouponApi {

    @Override
    public void fetchEvent(String token, String couponNo, String couponPassword, ResponseCallback2<Boolean> callback) {
        // Only a status that parses to 1 counts as success. A missing data object, a missing
        // status, or a status that Integer.parseInt rejects leaves status at 0. Because status is
        // read through toString, a JSON number 1 parses, but a JSON string "1" keeps its quotes
        // and fails.
        ApiRegistry.goodsApi.receiveCoupon(token, couponNo, couponPassword, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            JsonObject data = model.getAsJsonObject("data");
            int status = 0;
            String msg = null;
            if (data != null) {
                if (data.has("status")) {
                    try {
                        status = Integer.parseInt(data.get("status").toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (data.has("msg")) {
                    msg = data.get("msg").getAsString();
                }
            }

            if (status == 1) {
                callback.onSuccess(true, requestId);
                AppUtils.showToast(msg);
            } else {
                // The failure carries msg, which is null when the body had none.
                callback.onFailure(null, null, new Exception(msg), requestId);
            }
        }));
    }

    @Override
    public void fetchDetail(String token, ResponseCallback2<List<CouponInfo>> callback) {
        ApiRegistry.goodsApi.getCustCoupons(token, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            String jsonStr = model.get("data").toString();
            // Starts empty, so the callback gets an empty list rather than null when nothing
            // parses.
            List filterList = new ArrayList<>();

            List<CouponItem> couponItems = GsonUtils.fromJsonList(jsonStr, CouponItem.class);
            if (couponItems != null && couponItems.size() > 0) {
                filterList.addAll(couponItems);
            }

            callback.onSuccess(filterList, requestId);
        }));
    }
}
