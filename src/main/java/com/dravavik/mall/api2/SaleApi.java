/*
 * Client for the sale module: it fetches one product, its group buys, recommendations, shopping
 * data and coin-exchange item, the product's reviews, and paged product lists for a coupon. Each
 * method builds an ordered string map and makes one createService().request call with the module
 * name. Paging ints are turned into decimal strings, and the optional review tag and sort type are
 * left out when empty instead of being sent blank.
 */
package com.dravavik.mall.api2;

import android.text.TextUtils;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class SaleApi extends BaseApi {
    private static final String module = "sale";

    private static final String getSaleMethod = "getSale";
    private static final String getGbuysMethod = "getGbuys";
    private static final String getRewritesMethod = "getRewrites";
    private static final String getRecommenSalesMethod = "getRecommenSales";
    private static final String couponSalesMethod = "couponSales";
    private static final String getSaleShoppingMethod = "getSaleShopping";
    private static final String getCoinSaleMethod = "getCoinSale"; // 金币兑换的商品

    public void getRewrites(final String tag, final String sale_id,final int page, final int size, final String reviewTag,
                            final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("saleId", sale_id);
        // Paging ints become strings, so page 1 and size 10 are sent as "1" and "10" under
        // pageNumber and pageSize.
        params.put("pageNumber", page + "");
        params.put("pageSize", size + "");
        // version is always the fixed string "2" in this call; getSalesByPage in SubjectApi sends
        // the same value.
        params.put("version", "2");
        // TextUtils.isEmpty is true for both null and "", so an empty reviewTag leaves the key out
        // instead of sending it blank.
        if (!TextUtils.isEmpty(reviewTag)){
            params.put("tag",reviewTag);
        }
        createService().request(tag, module, getRewritesMethod, params, callback);
    }


    public void getGbuys(final String tag, final String sale_id, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("saleId", sale_id);
        createService().request(tag, module, getGbuysMethod, params, callback);
    }


    public void getRecommenSales(final String tag, final String sale_id, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("saleId", sale_id);
        createService().request(tag, module, getRecommenSalesMethod, params, callback);
    }

    public void getSale(final String tag, final String sale_id, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("saleId", sale_id);
        createService().request(tag, module, getSaleMethod, params, callback);
    }

    public void getSaleShopping(final String tag, final String sale_id, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("saleId", sale_id);
        createService().request(tag, module, getSaleShoppingMethod, params, callback);
    }
    public void couponSales(final String tag, final String couponId, final int sortKey, final String sortType,final int page, final int size,
                               final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // A null couponId is sent as "", so the key is always present; sortType below is dropped
        // instead when empty.
        params.put("couponId", couponId == null ? "" : couponId);
        // sortKey is always sent, so 0 goes out as "0".
        params.put("sortKey", "" + sortKey);
        // With sortType null or "", the map holds couponId, sortKey, pageNumber and pageSize only.
        if (!TextUtils.isEmpty(sortType)) {
            params.put("sortType", sortType);
        }
        params.put("pageNumber", "" + page);
        params.put("pageSize", "" + size);
        createService().request(tag, module, couponSalesMethod, params, callback);
    }
    /**
     * 获取金币兑换的商品
     */
    public void getCoinSale(final String tag, final String sale_id, final ResponseCallback callback){
        Map<String, String> params = new LinkedHashMap<>();
        // The saleId key is the only parameter, the same shape as getSale.
        params.put("saleId", sale_id);
        createService().request(tag, module, getCoinSaleMethod, params, callback);
    }
}
