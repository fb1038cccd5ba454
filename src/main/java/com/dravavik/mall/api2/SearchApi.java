/*
 * Client for the search module: it runs a keyword search with paging, with or without sorting, and
 * fetches hot keywords. Both search methods target the same server method name and differ only in
 * whether the sort keys are sent.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchApi extends BaseApi {
    private static final String module = "search";
    private static final String searchMethod = "search";
    private static final String getHotKeywordsMethod = "getHotKeywords";
    private static final String clearHistoryMethod = "clearHistory";

    public void searchSorted(final String tag, final String key, final int sortKey, final String sortType,
                 final int page, final int size, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The keyword is sent as given, with no trimming or null substitution.
        params.put("keyword", key);
        params.put("sortKey", "" + sortKey);
        // Unlike SaleApi.couponSales, sortType is always put here, even when it is null or empty.
        params.put("sortType", sortType);
        params.put("pageNumber", "" + page);
        params.put("pageSize", "" + size);
        createService().request(tag, module, searchMethod, params, callback);
    }

    /**
     * Same server method as searchSorted, but without sortKey and sortType, so the map holds only
     * keyword, pageNumber and pageSize.
     */
    public void search(final String tag, final String key,
                                final int page, final int size, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keyword", key);
        params.put("pageNumber", "" + page);
        params.put("pageSize", "" + size);
        createService().request(tag, module, searchMethod, params, callback);
    }

    public void getHotKeywords(final String tag,final ResponseCallback callback) {
        // Passes null because no parameters are sent.
        createService().request(tag, module,getHotKeywordsMethod, null, callback);
    }

}
