/*
 * Wraps the ApiRegistry.subjectApi calls behind GoodsService. Most methods parse the reply's
 * "data" member with GsonUtils into a bean or a list and pass it, with the response code, to the
 * caller. fetchHomeBlocks passes the raw JsonObject on without parsing it. fetchCountdownGoods
 * also reads the server "timestamp" and uses it to classify each Countdown as not started, running
 * or ended. It then stamps each Countdown with the device's elapsed-realtime reading.
 */
package com.dravavik.mall.api.impl;

import android.os.SystemClock;

import com.dravavik.mall.api.GoodsService;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.bean.home.Countdown;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.PopPair;
import com.dravavik.mall.bean.home.SalesBanner;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GoodsApi extends BaseApiImpl implements GoodsService {
    @Override
    public void fetchGoodsPage(String token, String categoryId, int status, String tradeStatus,
                               int page, int pageSize, String goodsId,
                               ResponseCallback2<SalesBanner> callback) {
        ApiRegistry.subjectApi.getSales(token, categoryId, status, tradeStatus, page, pageSize, goodsId,
                new ResponseCallbackWrapper(callback,
                        (responseObject, responseCode) -> {
                            SalesBanner data =
                                    GsonUtils.fromJson(responseObject.get("data")
                                            .toString(), SalesBanner.class);
                            callback.onResult(data, responseCode);
                        }));
    }

    @Override
    public void fetchHomeBlocks(String token, String mid, ResponseCallback2<JsonObject> callback) {
        // The whole response object, including any members beside "data", goes to the caller
        // without being parsed.
        ApiRegistry.subjectApi.home(token, mid, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) ->
                        callback.onResult(responseObject, responseCode)));
    }

    @Override
    public void fetchGoodsList(String token, int type, int status,
                               ResponseCallback2<List<FeaturedProduct>> callback) {
        ApiRegistry.subjectApi.getRecommender(token, type, status, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> {
                    List<FeaturedProduct> data =
                            GsonUtils.fromJsonList(responseObject.get("data")
                                    .toString(), FeaturedProduct.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchBanner(String id, ResponseCallback2<PopPair> callback) {
        ApiRegistry.subjectApi.getPopups(id, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> {
                    PopPair data =
                            GsonUtils.fromJson(responseObject.get("data")
                                    .toString(), PopPair.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchGoodsSpec(String id, String start, int width, int height,
                               ResponseCallback2<SalesBanner> callback) {
        // Returns the same SalesBanner shape as fetchGoodsPage, but from getSalesByPage, using a
        // start value and width/height in place of the filter fields.
        ApiRegistry.subjectApi.getSalesByPage(id, start, width, height, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> {
                    SalesBanner data =
                            GsonUtils.fromJson(responseObject.get("data")
                                    .toString(), SalesBanner.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchCountdownGoods(String token, String type,
                                    ResponseCallback2<List<Countdown>> callback) {
        ApiRegistry.subjectApi.getChildren(token, type, new ResponseCallbackWrapper(callback, (response,
                                                                                     responseCode) -> {
            String data = response.get("data").toString();
            // systemTime stays 0 if "timestamp" is missing or is not a number. Every countdown is
            // then compared against 0, so any positive startTime counts as not started.
            long systemTime = 0;
            if (response.has("timestamp")) {
                try {
                    systemTime = response.get("timestamp").getAsLong();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If the parse yields null, the loop is skipped and null is passed on.
            List<Countdown> result = GsonUtils.fromJsonList(data, Countdown.class);
            if (result != null) {
                List<Countdown> tempResult = new ArrayList<>();
                // Null entries are dropped, and the rest go into a fresh list in server order.
                for (Countdown countdown : result) {
                    if (countdown != null) {
                        countdown.setSystemTime(systemTime);
                        long startTime = countdown.getStartTime();
                        long endTime = countdown.getEndTime();
                        // Example: start 100, end 160 and timestamp 130 give status 1, with
                        // remaining time (160 - 130) * 1000 = 30000.
                        if (systemTime < startTime) {
                            // 未开始
                            countdown.setStatus(2);
                            countdown.setRemainingTime(0);
                        } else if (systemTime < endTime) {
                            // 进行中
                            countdown.setStatus(1);
                            countdown.setRemainingTime((endTime - systemTime) * 1000);
                        } else {
                            // 已结束
                            countdown.setStatus(0);
                            countdown.setRemainingTime(0);
                        }
                        // Each item is stamped with SystemClock.elapsedRealtime() as it is
                        // handled. Items from one reply therefore get nearly the same value.
                        countdown.setElapsedRealTime(SystemClock.elapsedRealtime());
                        tempResult.add(countdown);
                    }
                }
                result = tempResult;
            }
            callback.onResult(result, responseCode);
        }));
    }
}
