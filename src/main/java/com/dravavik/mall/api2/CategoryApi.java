/*
 * Fetches categories and their goods from the "category" module: all categories, the third-level
 * categories of one category, and paged sale lists. getSales and getSalesSorted use the same
 * action and differ only in the added sort keys. Maps are ordered LinkedHashMaps, sent through a
 * new client from createService.
 */
package com.dravavik.mall.api2;

import android.text.TextUtils;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分类
 */

public class CategoryApi extends BaseApi {
    private static final String MODULE = "category";

    private static final String CATEGORYS_OF_L3 = "categorysOfL3";
    private static final String GET_CATEGORYS = "getCategorys";
    private static final String GET_SALES = "getSales";

    /**
     * 获取三级分类
     */
    public void getCategorysOfL3(String tag, String categoryId, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The category id is sent under "cateId", while the sale queries use "categoryId".
        params.put("cateId", categoryId);
        createService().request(tag, MODULE, CATEGORYS_OF_L3, params, callback);
    }

    /**
     * 获取通用商品
     */
    public void getSales(String tag, String categoryId, int pageNumber, int pageSize,
                         ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("categoryId", categoryId);
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        createService().request(tag, MODULE, GET_SALES, params, callback);
    }

    /**
     * 获取通用商品排序的
     *
     * @param tag        请求标识
     * @param categoryId 分类Id
     * @param sortKey    排序方式
     * @param sortType   正逆序
     * @param pageNumber 页码
     * @param pageSize   页大小
     */
    public void getSalesSorted(String tag, String categoryId, int sortKey, String sortType, int
            pageNumber, int pageSize, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("categoryId", categoryId);
        params.put("sortKey", "" + sortKey);
        // sortType is left out of the map completely when it is null or empty. For example,
        // sortKey 2 with sortType "" sends only categoryId, sortKey "2", pageNumber and pageSize.
        if (!TextUtils.isEmpty(sortType)) {
            params.put("sortType", sortType);
        }
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        createService().request(tag, MODULE, GET_SALES, params, callback);

    }

    /**
     * 获取所有分类
     */
    public void getCategorys(String tag, ResponseCallback callback) {
        // There are no parameters, so null is passed instead of a map.
        createService().request(tag, MODULE, GET_CATEGORYS, null, callback);
    }

}
