/*
 * Client for the income module, which covers the income ranking, invited members, the invite code,
 * opening income and the income summary. Each method makes one createService().request call with
 * the module name. Only myIncomeRank sends parameters; the other four pass null.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class IncomeApi extends BaseApi {
    private static final String module = "income";

    private static final String myIncomeRankMethod = "myIncomeRank";
    private static final String myMembersMethod = "myMembers";
    private static final String myInviteMaMethod = "myInviteMa";
    private static final String openIncomeMethod = "openIncome";
    private static final String myIncomeMethod = "myIncome";

    /**
     * page and size are strings and are sent as given, null included; unlike the int paging in
     * OrderApi or SaleApi, no conversion happens here.
     */
    public void myIncomeRank(final String tag, final String page, final String size, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("size", size);
        createService().request(tag, module, myIncomeRankMethod, params, callback);
    }

    public void myInviteMa(final String tag, final ResponseCallback callback) {
        // No parameters are sent, so null is passed as the map.
        createService().request(tag, module, myInviteMaMethod, null, callback);
    }


    public void myMembers(final String tag, final ResponseCallback callback) {
        createService().request(tag, module, myMembersMethod, null, callback);
    }


    public void openIncome(final String tag, final ResponseCallback callback) {
        // Like the other no-argument calls, this passes null instead of a map.
        createService().request(tag, module, openIncomeMethod, null, callback);
    }


    public void myIncome(final String tag, final ResponseCallback callback) {
        createService().request(tag, module, myIncomeMethod, null, callback);
    }
}
