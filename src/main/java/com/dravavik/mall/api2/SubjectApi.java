/*
 * Client for the subject module: it serves the home page by step, a subject's child subjects,
 * paged and sorted product lists for a subject, recommendations, popups and the profile. Each
 * method makes one createService().request call with the module name and a method constant.
 * getSales and getSalesByPage both target the getSales method: the first sends caller-chosen
 * sorting and version, the second a fixed version "2" and no sort keys.
 */
package com.dravavik.mall.api2;

import android.text.TextUtils;

import com.dravavik.mall.util.ResponseCallback;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client for the "subject" module. getChildren and home take a ResponseCallback2; the other calls
 * take a ResponseCallback.
 */
public class SubjectApi extends BaseApi {
    private static final String module = "subject";

    private static final String homeMethod = "home";
    private static final String getSalesMethod = "getSales";
    private static final String getChildrenMethod = "getChildren";
    private static final String getRecommenderMethod = "getRecommender";
    private static final String getPopupsMethod = "getPopups";
    private static final String profileMethod = "profile";

    public void getChildren(final String tag, final String sudjectId, final ResponseCallback2 callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The sudjectId argument is sent under the key subjectId.
        params.put("subjectId", sudjectId);
        createService().request(tag, module, getChildrenMethod, params, callback);
    }

    public void home(final String tag, final String step, final ResponseCallback2 callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // Home always sends version "2" ahead of step; LinkedHashMap keeps that order.
        params.put("version", "2");
        params.put("step", step);
        createService().request(tag, module, homeMethod, params, callback);
    }

    public void getSales(final String tag, final String subjectId, final int sortKey, final String sortType, final int pageNumber,
                         final int pageSize, final String version, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("subjectId", subjectId);
        params.put("sortKey", "" + sortKey);
        // An empty or null sortType leaves the key out, while sortKey is always sent, so 0 goes
        // out as "0".
        if (!TextUtils.isEmpty(sortType)) {
            params.put("sortType", sortType);
        }
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        // version comes from the caller here, unlike the fixed "2" in getSalesByPage, and a null
        // version stays a null value.
        params.put("version", version);
        createService().request(tag, module, getSalesMethod, params, callback);
    }

    public void profile(final String tag, final ResponseCallback callback) {
        createService().request(tag, module, profileMethod, null, callback);
    }

    public void getSalesByPage(final String tag, final String subjectId, final int pageNumber, final int pageSize,
                               final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // Concatenation turns a null subjectId into the four-character string "null" instead of a
        // null value, unlike getSales.
        params.put("subjectId", subjectId + "");
        params.put("pageNumber", pageNumber + "");
        params.put("pageSize", pageSize + "");
        params.put("version", "2");
        createService().request(tag, module, getSalesMethod, params, callback);
    }


    public void getRecommender(final String tag, final int pageNumber, final int pageSize, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The ints become strings, so page 2 with size 20 is sent as "2" and "20".
        params.put("pageNumber", pageNumber + "");
        params.put("pageSize", pageSize + "");
        createService().request(tag, module, getRecommenderMethod, params, callback);
    }

    public void getPopups(final String tag, final ResponseCallback callback) {
        // Passes null because this call sends no parameters.
        createService().request(tag, module, getPopupsMethod, null, callback);
    }

}
