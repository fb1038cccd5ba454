/*
 * Sends bargain requests through a new client from createService. The list and rule calls go to
 * the "bargain" module, while the banner and sale-info lookups go to the "cross" module. Parameter
 * values are passed as given with no null checks, and ints become decimal text.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 砍价
 */

public class BargainApi extends BaseApi {

    private static final String MODULE = "bargain";
    private static final String FREE_GET_CUSTS_AND_BANNERS = "freeGetCustsAndBanners";
    private static final String BARGAIN_SALES = "bargainSales";
    private static final String BARGAIN_RULE_SURE = "bargainSaleRuleSure";

    /**
     * 获取免费领取的用户和banner
     */
    public void getFreeCustsAndBanners(String tag, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // An empty map is passed here, where other calls without parameters in this package pass
        // null.
        createService().request(tag, "cross", FREE_GET_CUSTS_AND_BANNERS, params, callback);
    }

    /**
     * 获取砍价列表
     */
    public void getBargainSales(String tag, int bargainStatus, int page, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // status and page are ints sent as text, so a status of 1 becomes "1".
        params.put("status", bargainStatus + "");
        params.put("page", page + "");
        createService().request(tag, MODULE, BARGAIN_SALES, params, callback);
    }

    /**
     * 同意并查看砍价规则
     */
    public void sureBargainRule(String tag, String saleId, String skuId, String skuImg, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("saleId", saleId);
        params.put("skuId", skuId);
        params.put("skuName", skuImg);
        createService().request(tag, MODULE, BARGAIN_RULE_SURE, params, callback);
    }

    /**
     * 获取普通砍价商品详情
     *
     * @param tag   请求标识
     * @param id    商品id
     */
    public void getSaleInfo(String tag, String id, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("saleId", id);
        // The module and action here are literals, not constants of this class.
        createService().request(tag, "cross", "getSaleInfo", params, callback);
    }

}
