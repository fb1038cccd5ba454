/*
 * Adapts the sign-in and coin calls on ApiRegistry.activityApi to AddressApi2 and cleans the
 * parsed lists before they reach the caller. The list methods drop null entries and return null
 * when the parse yields null or an empty list. fetchSignRecords and fetchCoupons also sort by
 * getSortInt. fetchSignAwardItems and fetchCoupons combine the server data with counters read from
 * SpUtils under AppConstants keys. fetchSignAwardItems marks as on every day up to the stored sign
 * count. fetchCoupons marks an item withdrawable when the stored coin count covers its price.
 */
package com.dravavik.mall.api.impl;

import android.text.TextUtils;

import com.dravavik.mall.R;
import com.dravavik.mall.api.AddressApi2;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.data.model.shop.CouponDetail;
import com.dravavik.mall.data.model.shop.CouponSwitch;
import com.dravavik.mall.data.model.shop.GoodsInfo;
import com.dravavik.mall.data.model.shop.TaskInfo;
import com.dravavik.mall.data.model.shop.WithdrawInfo;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PromotionApi extends BaseApiImpl implements AddressApi2 {

    @Override
    public void fetchSignRecords(String token,
                                 ResponseCallback2<List<TaskInfo>> callback) {
        ApiRegistry.activityApi.dayTasks(token, new ResponseCallbackWrapper(callback, (response, responseCode) -> {
            String data = response.get("data").toString();
            List<TaskInfo> records = GsonUtils.fromJsonList(data, TaskInfo.class);
            // tempRecords stays null when the parse yields null or an empty list, so the caller
            // gets null instead of an empty list.
            List<TaskInfo> tempRecords = null;
            if (records != null && records.size() > 0) {
                tempRecords = new ArrayList<>();
                for (int i = 0; i < records.size(); i++) {
                    TaskInfo record = records.get(i);
                    if (record != null) {
                        tempRecords.add(record);
                    }
                }
            }
            if (tempRecords != null && tempRecords.size() > 0) {
                // Sorts ascending by getSortInt. For example, 3 comes before 5 because 3 - 5 is
                // negative.
                Collections.sort(tempRecords, (o1, o2) ->
                        o1.getSortInt() - o2.getSortInt());
            }
            callback.onResult(tempRecords, responseCode);
        }));
    }

    @Override
    public void checkSignedToday(String mid, ResponseCallback2<Boolean> callback) {
        ApiRegistry.activityApi.isSign(mid, new ResponseCallbackWrapper(callback, (response,
                                                                              responseCode) -> {
            // Defaults to false, so a missing "data" object or a missing "isSign" member reads as
            // not signed.
            boolean signedToday = false;
            JsonObject dataElement = response.getAsJsonObject("data");
            if (dataElement != null) {
                if (dataElement.has("isSign")) {
                    // Only the exact string "1" counts as signed. "0", "true" and "" all give
                    // false.
                    signedToday =
                            TextUtils.equals(dataElement.get("isSign").getAsString(),
                                    "1");
                }
            }
            callback.onResult(signedToday, responseCode);
        }));
    }

    @Override
    public void fetchSignRules(String id, ResponseCallback2<List<CategoryNode>> callback) {
        ApiRegistry.activityApi.signCarousel(id, new ResponseCallbackWrapper(callback, (response,
                                                                             responseCode) -> {
            String data = response.get("data").toString();
            List<CategoryNode> rules = GsonUtils.fromJsonList(data, CategoryNode.class);
            // Drops nulls the same way as fetchSignRecords but does not sort, so the rules keep
            // server order.
            List<CategoryNode> tempRules = null;
            if (rules != null && rules.size() > 0) {
                tempRules = new ArrayList<>();
                for (int i = 0; i < rules.size(); i++) {
                    CategoryNode rule = rules.get(i);
                    if (rule != null) {
                        tempRules.add(rule);
                    }
                }
            }
            callback.onResult(tempRules, responseCode);
        }));
    }

    @Override
    public void fetchSignAwards(String id, ResponseCallback2<List<GoodsInfo>> callback) {
        ApiRegistry.activityApi.coinSales(id, new ResponseCallbackWrapper(callback, (response,
                                                                             responseCode) -> {
            String data = response.get("data").toString();
            List<GoodsInfo> awards = GsonUtils.fromJsonList(data, GoodsInfo.class);
            List<GoodsInfo> tempAwards = null;
            if (awards != null && awards.size() > 0) {
                tempAwards = new ArrayList<>();
                for (int i = 0; i < awards.size(); i++) {
                    GoodsInfo award = awards.get(i);
                    if (award != null) {
                        tempAwards.add(AppUtils.deepCopy(award));
                    }
                }
            }
            callback.onResult(tempAwards, responseCode);
        }));
    }

    @Override
    public void fetchSignAwardItems(String id, ResponseCallback2<List<CouponSwitch>> callback) {
        ApiRegistry.activityApi.everyDaySignAward(id, new ResponseCallbackWrapper(callback, (response,
                                                                             responseCode) -> {
            String data = response.get("data").toString();
            List<CouponSwitch> awardItems = GsonUtils.fromJsonList(data, CouponSwitch.class);

            // The stored sign count is read from SpUtils with a default of "0". Text that does not
            // parse leaves signNum at 0.
            String signNumStr = (String) SpUtils.get(
                    AppConstants.userSignNumKey, "0");
            int signNum = 0;
            if (signNumStr != null) {
                try {
                    signNum = Integer.valueOf(signNumStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            List<CouponSwitch> tempAwardItems = null;
            if (awardItems != null && awardItems.size() > 0) {
                tempAwardItems = new ArrayList<>();
                for (int i = 0; i < awardItems.size(); i++) {
                    CouponSwitch awardItem = awardItems.get(i);
                    if (awardItem != null) {
                        awardItem = AppUtils.deepCopy(awardItem);
                        // Labels are 1-based: position i gets day number i + 1. Positions include
                        // null entries, so a null at index 1 means the next item is labelled day
                        // 3.
                        awardItem.setDayNum(String.format(Locale.getDefault(),
                                AppApplication.getInstance()
                                        .getResources().getString(R.string.sign_signAwardItemDayNum),
                                i + 1));
                        // An item is on when the stored count reaches its day. For example,
                        // signNum 2 turns on days 1 and 2, while day 3 stays off.
                        awardItem.setOn((signNum >= (i + 1)));
                        tempAwardItems.add(awardItem);
                    }
                }
            }

            callback.onResult(tempAwardItems, responseCode);
        }));
    }

    @Override
    public void fetchCoupons(String id, ResponseCallback2<List<WithdrawInfo>> callback) {
        ApiRegistry.activityApi.coinConvertWallet(id, new ResponseCallbackWrapper(callback, (response,
                                                                             responseCode) -> {
            String data = response.get("data").toString();
            List<WithdrawInfo> coupons = GsonUtils.fromJsonList(data, WithdrawInfo.class);
            List<WithdrawInfo> tempCoupons = null;
            if (coupons != null && coupons.size() > 0) {
                tempCoupons = new ArrayList<>();
                for (int i = 0; i < coupons.size(); i++) {
                    WithdrawInfo coupon = coupons.get(i);
                    if (coupon != null) {
                        tempCoupons.add(coupon);
                    }
                }
            }

            // Empty or unparsable stored coin text leaves localCoinNum at 0.
            String localCoinStr = (String) SpUtils.get(
                    AppConstants.userCoinNumKey, "0");
            int localCoinNum = 0;
            if (localCoinStr != null) {
                try {
                    localCoinNum = TextUtils.isEmpty(localCoinStr) ? 0 :
                            Integer.parseInt(localCoinStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (tempCoupons != null && tempCoupons.size() > 0) {
                for (int i = 0; i < tempCoupons.size(); i++) {
                    WithdrawInfo tempCoupon = tempCoupons.get(i);
                    if (tempCoupon != null) {
                        String coinNumStr = tempCoupon.getCoinNumber();
                        int coinNum = 0;
                        if (coinNumStr != null) {
                            try {
                                // A missing, empty or non-numeric coin price counts as 0.
                                coinNum = TextUtils.isEmpty(coinNumStr) ? 0 : Integer.parseInt(coinNumStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // An item is withdrawable when the local coins cover its price. For
                        // example, 50 coins against a price of 30 gives true, and against 80 gives
                        // false.
                        tempCoupon.setCanWithdraw(localCoinNum >= coinNum);
                    }
                }
                // Sorting runs after the flags are set, ascending by getSortInt.
                Collections.sort(tempCoupons, (o1, o2) ->
                        o1.getSortInt() - o2.getSortInt());
            }

            callback.onResult(tempCoupons, responseCode);
        }));
    }

    @Override
    public void fetchCouponDetail(String id, ResponseCallback2<CouponInfo> callback) {
        ApiRegistry.activityApi.everyDaySign(id, new ResponseCallbackWrapper(callback, (response,
                                                                             responseCode) -> {
            // Stays null when "data" has no "coupon" member, and that null is what the caller
            // receives.
            CouponDetail newCouponDetail = null;
            JsonObject dataElement = response.getAsJsonObject("data");
            if (dataElement != null && dataElement.has("coupon")) {

                String data = dataElement.get("coupon").toString();

                // The coupon is parsed as CouponDetail but delivered to a CouponInfo callback,
                // which compiles only if CouponDetail is assignable to CouponInfo.
                newCouponDetail =
                        GsonUtils.fromJson(data, CouponDetail.class);
            }
            callback.onResult(newCouponDetail, responseCode);
        }));
    }

    @Override
    public void receiveCoupon(String couponId, String mid, ResponseCallback2<Boolean> callback) {
        // True is reported once the listener runs, and the reply body is ignored.
        ApiRegistry.activityApi.coinConversion(couponId, mid, new ResponseCallbackWrapper(callback,
                (response, responseCode) -> callback.onResult(true,
                        responseCode)));
    }
}
