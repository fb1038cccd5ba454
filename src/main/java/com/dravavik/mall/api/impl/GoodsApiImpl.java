/*
 * Turns responses from ApiRegistry.saleApi into goods models for GoodsApi callers. Each method
 * forwards its arguments to a saleApi call and wraps the callback in a ResponseCallbackWrapper. It
 * parses the response's "data" member before calling onResponse with the same id. getSale and
 * getCoinSale build a ProductDetail from "data" plus a top-level "timestamp", and getRewrites
 * assembles an EvaluationData from "tags" and "list". The other methods convert "data" straight
 * into a list of UserProfile or FeaturedProduct.
 */
package com.dravavik.mall.api.impl;

import android.text.TextUtils;

import com.dravavik.mall.model.Tag;
import com.dravavik.mall.model2.EvaluationData;
import com.dravavik.mall.model2.EvaluationEntry;
import com.dravavik.mall.model2.EvaluationInfo;
import com.dravavik.mall.model2.EvaluationItem;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.model2.ProductDetail;
import com.dravavik.mall.model2.UserProfile;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.api.GoodsApi;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.mvvm.view.ResponseListener;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GoodsApiImpl extends BaseApiImpl implements GoodsApi {
    @Override
    public void getSale(String tag, String saleId, ResponseCallback2<GoodsDetail> callback) {
        ApiRegistry.saleApi.getSale(tag, saleId
                , new ResponseCallbackWrapper(callback, new ResponseListener() {
                    @Override
                    public void onResponse(JsonObject response, int id) {
                        String orderDetail = response.get("data").toString();
                        ProductDetail result = new ProductDetail();
                        // Stays 0 when "timestamp" is absent or getAsLong fails, e.g. on a
                        // non-numeric string, because the exception is caught and only printed.
                        long timestamp = 0;
                        if (response.has("timestamp")) {
                            try {
                                timestamp = response.get("timestamp").getAsLong();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The timestamp is stored as the cart id in decimal text: 42 becomes "42",
                        // and a missing or unreadable timestamp gives "0".
                        result.setCartId(timestamp + "");
                        // The "data" text is parsed again into a JsonObject for
                        // ProductDetail.onResult, so "data" has to be a JSON object;
                        // getAsJsonObject throws IllegalStateException for an array or primitive.
                        result.onResult(new JsonParser().parse(orderDetail).getAsJsonObject());
                        callback.onResponse(result, id);
                    }
                }));
    }

    @Override
    public void getRewrites(String tag, String saleId, int page, int size, String reviewTag, ResponseCallback2<EvaluationInfo> callback) {
        ApiRegistry.saleApi.getRewrites(tag, saleId, page, size, reviewTag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // dataEntity stays null when the response has no "data" object, and the
                    // callback then receives null rather than an empty EvaluationData.
                    EvaluationData dataEntity = null;
                    JsonObject data = response.getAsJsonObject("data");
                    if (data != null) {
                        dataEntity = new EvaluationData();
                        //获取标签
                        if (data.has("tags")) {
                            List<Tag> tags = new ArrayList<>();
                            List<Tag> result = GsonUtils.fromJsonList(data.get("tags").toString(), Tag.class);
                            if (result != null && result.size() > 0) {
                                for (Tag item : result) {
                                    // Null entries and tags with an empty or null name are
                                    // dropped: from three tags where one name is "", two are kept.
                                    if (item != null && !TextUtils.isEmpty(item.getTagName()))
                                        tags.add(item);
                                }
                            }
                            // setTags runs whenever the "tags" key exists, so when fromJsonList
                            // returns null or an empty list an empty list is set, not null.
                            dataEntity.setTags(tags);
                        }
                        //评价列表
                        if (data.has("list")) {
                            List<EvaluationEntry> result = GsonUtils.fromJsonList(data.get("list").toString(), EvaluationEntry.class);
                            // Copying into List<EvaluationItem> relies on EvaluationEntry being an
                            // EvaluationItem; the copy needs fromJsonList to return a list, since
                            // ArrayList's constructor does not accept null.
                            List<EvaluationItem> items = new ArrayList<>(result);
                            dataEntity.setEvaluationItems(items);
                        }
                    }
                    callback.onResponse(dataEntity, id);
                }));
    }

    @Override
    public void getCoinSale(String tag, String saleId, ResponseCallback2<GoodsDetail> callback) {
        // Same handling as getSale, for the typed endpoint.
        ApiRegistry.saleApi.getCoinSale(tag, saleId
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    String orderDetail = response.get("data").toString();
                    ProductDetail result = new ProductDetail();
                    long timestamp = 0;
                    if (response.has("timestamp")) {
                        try {
                            timestamp = response.get("timestamp").getAsLong();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.setCartId(timestamp + "");
                    result.onResult(new JsonParser().parse(orderDetail).getAsJsonObject());
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void getGbuys(String tag, String saleId, ResponseCallback2<List<UserProfile>> callback) {
        ApiRegistry.saleApi.getGbuys(tag, saleId
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // getGbuys and getSaleShopping parse "data" the same way into UserProfile
                    // lists, differing only in the saleApi endpoint.
                    List<UserProfile> result = GsonUtils.fromJsonList(response.get("data").toString(), UserProfile.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void getSaleShopping(String tag, String saleId, ResponseCallback2<List<UserProfile>> callback) {
        ApiRegistry.saleApi.getSaleShopping(tag, saleId
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    List<UserProfile> result = GsonUtils.fromJsonList(response.get("data").toString(), UserProfile.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void getRecommendSales(String tag, String saleId, ResponseCallback2<List<FeaturedProduct>> callback) {
        // Forwards to saleApi.getRecommenSales with the sale id and lists FeaturedProduct items
        // from "data".
        ApiRegistry.saleApi.getRecommenSales(tag, saleId
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    List<FeaturedProduct> result = GsonUtils.fromJsonList(response.get("data").toString(), FeaturedProduct.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void couponSales(String tag, String couponId, int sortKey, String sortType, int page, int size, ResponseCallback2<List<FeaturedProduct>> callback) {
        // Sort key, sort type and paging values pass through unchanged; couponSales builds the
        // same FeaturedProduct list as getRecommendSales.
        ApiRegistry.saleApi.couponSales(tag, couponId, sortKey, sortType, page, size
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    List<FeaturedProduct> result = GsonUtils.fromJsonList(response.get("data").toString(), FeaturedProduct.class);
                    callback.onResponse(result, id);
                }));
    }
}
