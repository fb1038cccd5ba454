/*
 * Covers the shopping-cart requests of the "cart" module: listing, counting, adding, changing
 * quantity, deleting, switching a line's spec, changing selection, and reading promotions and
 * gifts. Each method fills an ordered LinkedHashMap and sends it through a new client from
 * createService. Most calls add "version"="2" to the map. updateCart sends no version, and
 * getSaleCount sends no map at all.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 购物车
 */

public class CartApi extends BaseApi {
    private static final String MODULE = "cart";

    private static final String UPDATE = "update";
    private static final String ADD = "add";
    private static final String DELETE = "delete";

    private static final String GET_SALE_COUNT = "getSaleCount";
    private static final String CHANGE_SELECT_STATUS = "changeSelectStatus";
    private static final String CART_LIST = "cartList";
    private static final String GIFT_SALES_LIST = "giftSalesList";
    private static final String CHANGE_SKU = "changeSku";
    private static final String GET_PROMS_OF_CART = "getPromsOfCart";

    /**
     * 切换购物车商品规格
     */
    public void changeSku(String tag, String sku, String linkSku, String enterpriseId, String changeSku, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The argument names don't match the keys: sku goes under "id", linkSku under "spec",
        // enterpriseId under "img" and changeSku under "poid". Changing an argument means keeping
        // its key.
        params.put("id", sku);
        params.put("spec", linkSku);
        params.put("img", enterpriseId);
        params.put("poid", changeSku);
        params.put("version", "2");
        createService().request(tag, MODULE, CHANGE_SKU, params, callback);
    }


    /**
     * 获取购物车实时数量
     */
    public void getSaleCount(String tag, ResponseCallback callback) {
        // There are no parameters, so null is passed instead of a map.
        createService().request(tag, MODULE, GET_SALE_COUNT, null, callback);
    }


    /**
     * 获取购物车赠品列表
     */
    public void getGiftSalesList(String tag, String id, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("version", "2");
        params.put("promId", id);
        createService().request(tag, MODULE, GIFT_SALES_LIST, params, callback);
    }

    /**
     * @param ids    id串
     * @param status 状态
     */
    public void changeSelectStatus(String tag, String ids, String status, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // ids is passed as one string, so several cart lines must already be joined into it by the
        // caller.
        params.put("ids", ids);
        params.put("status", status);
        params.put("version", "2");
        createService().request(tag, MODULE, CHANGE_SELECT_STATUS, params, callback);
    }


    /**
     * 获取购物车活动
     *
     * @param sales 购物车商品id串
     */
    public void getPromsOfCart(String tag, String sales, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sales", sales);
        params.put("version", "2");
        createService().request(tag, MODULE, GET_PROMS_OF_CART, params, callback);
    }

    /***
     * 获取购物车列表
     */
    public void getCartList(String tag, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("version", "2");
        createService().request(tag, MODULE, CART_LIST, params, callback);
    }

    /**
     * 添加商品进购物车
     */
    public void addToCart(String tag, String localIp, String saleId, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The sale id is sent as "poid", the same key that changeSku fills from its changeSku
        // argument.
        params.put("poid", saleId);
        params.put("localIp", localIp);
        params.put("version", "2");
        createService().request(tag, MODULE, ADD, params, callback);
    }

    /**
     * 更新购物车
     */
    public void updateCart(String tag, String saleId, int qty, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // Despite the parameter name, the value goes under "cartId". qty is turned into text, so 3
        // becomes "3", and no version is added here.
        params.put("cartId", saleId);
        params.put("qty", qty + "");
        createService().request(tag, MODULE, UPDATE, params, callback);
    }

    /**
     * 删除购物车中商品
     */
    public void deleteCart(String tag, String ids, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // ids goes under the same "cartId" key that updateCart uses, this time as one string that
        // may hold several ids.
        params.put("cartId", ids);
        params.put("version", "2");
        createService().request(tag, MODULE, DELETE, params, callback);
    }

}
