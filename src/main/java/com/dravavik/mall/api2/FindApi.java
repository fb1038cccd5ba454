/*
 * Looks up reference data in the "find" module: languages, countries, and the address levels of
 * state, city, county and street. Each level's lookup sends the parent values it needs, so a
 * caller moves down in order from country to state, city, county and street. Values go into
 * ordered LinkedHashMaps and are sent through a new client from createService.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 查询
 */
public class FindApi extends BaseApi {
    private static final String MODULE = "find";
    private static final String FIND_LANG = "findLang";
    private static final String FIND_COUNTRY = "findCountry";
    private static final String FIND_STATE = "findState";
    private static final String FIND_CITY = "findCity";
    private static final String FIND_COUNTY = "findCounty";
    private static final String FIND_STREET = "findStreet";


    /**
     * 获取国家
     */
    public void findCountry(String tag, ResponseCallback callback) {
        // Countries and languages need no parameters, so null is passed instead of a map.
        createService().request(tag, MODULE, FIND_COUNTRY, null, callback);
    }


    /**
     * 获取语言
     */
    public void findLang(String tag, ResponseCallback callback) {
        createService().request(tag, MODULE, FIND_LANG, null, callback);
    }

    /**
     * 获取街道
     */
    public void findStreet(String tag, String country, String state, String city, String county, ResponseCallback
            callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("country", country);
        params.put("state", state);
        params.put("city", city);
        params.put("county", county);
        createService().request(tag, MODULE, FIND_STREET, params, callback);
    }

    /**
     * 获取州
     */
    public void findState(String tag, String code, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The country code argument is sent under the key "country".
        params.put("country", code);
        createService().request(tag, MODULE, FIND_STATE, params, callback);
    }

    /**
     * 获取市
     */
    public void findCity(String tag, String state, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // Only the state is sent; the city lookup does not include the country.
        params.put("state", state);
        createService().request(tag, MODULE, FIND_CITY, params, callback);
    }


    /**
     * 获取县
     */
    public void findCounty(String tag, String state, String city, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The county lookup sends state and city. The street lookup also adds country and county,
        // all passed as given.
        params.put("state", state);
        params.put("city", city);
        createService().request(tag, MODULE, FIND_COUNTY, params, callback);
    }

}
