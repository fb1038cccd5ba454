/*
 * Adapts ApiRegistry.noticeApi to the BargainApi interface and prepares sale items for a
 * countdown. The list and detail calls read the server timestamp from the response and parse data
 * into SeckillGoods. They drop items whose special or left price fails to parse. On each kept item
 * they store the server start time, the remaining time and the device's
 * SystemClock.elapsedRealtime. The list is then ordered with running sales first, while the
 * remaining two calls pass the response through or report true.
 */
package com.dravavik.mall.api.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dravavik.mall.model.seckill.SeckillGoods;
import com.dravavik.mall.model.seckill.SeckillItem;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.api.BargainApi;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.ResponseCallback2;
import com.dravavik.mall.util.GsonUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShopApiImpl extends BaseApiImpl implements BargainApi {
    @Override
    public void fetchProfile(String token, ResponseCallback2<JsonObject> callback) {
        // The whole response object, not only its data member, goes to the caller through the
        // method reference.
        ApiRegistry.noticeApi.getFreeCustsAndBanners(token, new ResponseCallbackWrapper(callback, callback::onSuccess));
    }

    @Override
    public void fetchRecords(String token, int pageNo, int pageSize, ResponseCallback2<List<SeckillItem>> callback) {
        ApiRegistry.noticeApi.getBargainSales(token, pageNo, pageSize, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            // Falls back to 0 when the response has no timestamp or it cannot be read as a long.
            // With 0, every item whose endTime is positive counts as still running.
            long timestamp;
            if (model.has("timestamp")) {
                try {
                    timestamp = model.get("timestamp").getAsLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    timestamp = 0L;
                }
            } else {
                timestamp = 0L;
            }
            // The list sits one level deeper, under data.data, and each SeckillGoods is iterated
            // as a SeckillItem. A null parse result reaches the callback as null. An empty result,
            // or one where every item is dropped, gives an empty list.
            List<SeckillGoods> items = GsonUtils.fromJsonList(model.getAsJsonObject("data").get("data").toString(), SeckillGoods.class);
            List<SeckillItem> list = null;
            if (items != null) {
                list = new ArrayList<>();
                for (SeckillItem item : items) {
                    if (item != null) {
                        // The parsed prices only decide whether the item is kept and are not
                        // written back. An empty leftPrice counts as 0 and is accepted, while any
                        // parse failure becomes -1.
                        float price;
                        try {
                            price = Float.parseFloat(item.getSpecialPrice());
                        } catch (Exception e) {
                            e.printStackTrace();
                            price = -1.0F;
                        }
                        float originalPrice;
                        try {
                            originalPrice = TextUtils.isEmpty(item.getLeftPrice()) ? 0.0F : Float.parseFloat(item.getLeftPrice());
                        } catch (Exception e) {
                            e.printStackTrace();
                            originalPrice = -1.0F;
                        }
                        // items whose prices cannot be parsed are left out
                        if (price != -1.0F && originalPrice != -1.0F) {
                            item.setElapsedRealTime(SystemClock.elapsedRealtime());
                            item.setStartTime(timestamp);
                            long endTime = item.getEndTime();
                            // remainingTime is the gap to endTime times 1000, and it is zero once
                            // the server time has reached endTime. For example, timestamp 1000
                            // with endTime 1060 gives 60000, while endTime 990 gives 0.
                            if (timestamp >= endTime) {
                                item.setRemainingTime(0L);
                            } else {
                                item.setRemainingTime((endTime - timestamp) * 1000L);
                            }
                            list.add(item);
                        }
                    }
                }
            }
            if (list != null && list.size() > 0) {
                // running items first, ordered by their end time; finished items last
                Collections.sort(list, (first, second) -> {
                    long remaining = first.getRemainingTime();
                    long remaining1 = second.getRemainingTime();
                    if (remaining <= 0L) {
                        if (remaining1 <= 0L) {
                            return 0;
                        }
                        return 1;
                    }
                    if (remaining1 <= 0L) {
                        return -1;
                    }
                    // Adding each item's recorded elapsed realtime turns its remaining time into
                    // an end point on the device clock. For example, with remaining 60000 and
                    // 30000 recorded at the same moment, the 30000 item sorts first.
                    return Long.compare(remaining + first.getElapsedRealTime(), remaining1 + second.getElapsedRealTime());
                });
            }
            callback.onSuccess(list, requestId);
        }));
    }

    @Override
    public void applyFeeCharge(String token,
                               String goodsId,
                               String specId,
                               String addressId,
                               ResponseCallback2<Boolean> callback) {
        // The three ids go to sureBargainRule in order. The reply body is ignored and true is
        // reported.
        ApiRegistry.noticeApi.sureBargainRule(token, goodsId, specId, addressId,
                new ResponseCallbackWrapper(callback, (model, requestId) -> callback.onSuccess(true, requestId)));
    }

    @Override
    public void fetchDetail(String token,
                            String goodsId,
                            ResponseCallback2<SeckillItem> callback) {
        ApiRegistry.noticeApi.getSaleInfo(token, goodsId,
                new ResponseCallbackWrapper(callback, (model, requestId) -> {
                    String json = model.get("data").toString();
                    long timestamp;
                    if (model.has("timestamp")) {
                        try {
                            timestamp = model.get("timestamp").getAsLong();
                        } catch (Exception e) {
                            e.printStackTrace();
                            timestamp = 0L;
                        }
                    } else {
                        timestamp = 0L;
                    }
                    // Applies the same timestamp and price checks as fetchRecords to one
                    // SeckillGoods parsed from data. An unparsable price, or a null parse result,
                    // is passed to onSuccess as null rather than reported as a failure.
                    SeckillItem item = GsonUtils.fromJson(json, SeckillGoods.class);
                    if (item != null) {
                        float price;
                        try {
                            price = Float.parseFloat(item.getSpecialPrice());
                        } catch (Exception e) {
                            e.printStackTrace();
                            price = -1.0F;
                        }
                        float originalPrice;
                        try {
                            originalPrice = TextUtils.isEmpty(item.getLeftPrice()) ? 0.0F : Float.parseFloat(item.getLeftPrice());
                        } catch (Exception e) {
                            e.printStackTrace();
                            originalPrice = -1.0F;
                        }
                        if (price != -1.0F && originalPrice != -1.0F) {
                            item.setStartTime(timestamp);
                            long endTime = item.getEndTime();
                            if (timestamp >= endTime) {
                                item.setRemainingTime(0L);
                            } else {
                                item.setRemainingTime((endTime - timestamp) * 1000L);
                                // Here the elapsed realtime is recorded only for a running sale.
                                // An ended sale keeps a remaining time of 0 without it.
                                item.setElapsedRealTime(SystemClock.elapsedRealtime());
                            }
                        } else {
                            item = null;
                        }
                    } else {
                        item = null;
                    }
                    callback.onSuccess(item, requestId);
                }));
    }


}
