/*
 * Asks the server for the latest app version for one OS type, sending osType as the only
 * parameter.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class VersionApi extends BaseApi {

    private static final String getVersionMethod = "getVersion";

    public void getLatestVersion(final String tag, final String osType, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("osType", osType);
        // getVersionMethod fills both the module and the method arguments of the request.
        createService().request(tag, getVersionMethod, getVersionMethod, params, callback);
    }
}
