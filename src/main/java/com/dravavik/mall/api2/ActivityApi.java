/*
 * Client for the activity module, which covers coin-for-goods listings, daily sign-in and its coin
 * rewards, daily tasks and coin conversion. Every method makes one createService().request call
 * with the shared module name and its own method constant, and the result comes back only through
 * the callback. Only coinConversion sends a parameter map; the other methods pass null in its
 * place.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 活动
 */
public class ActivityApi extends BaseApi {
    /**
     * Module name passed with every request of this class; the method constants below pick the
     * call within it.
     */
    private static final String module = "activity";

    private static final String coinSalesMethod = "coinSales";//金币兑换商品
    private static final String everyDaySignMethod = "everyDaySign";//每日签到
    private static final String coinConversionMethod = "coinConversion";//金币转换
    private static final String isSignMethod = "isSign";//是否已签到
    private static final String everyDaySignAwardMethod = "everyDaySignAward";//签到的金币奖励
    private static final String signCarouselMethod = "signCarousel";//滚动展示签到奖励的用户数据
    private static final String dayTasksMethod = "dayTasks";//每日任务
    private static final String coinConvertWalletMethod = "coinConvertWallet";//金币兑换钱包余额

    /**
     * 金币兑换钱包
     */
    public void coinConvertWallet(String tag, ResponseCallback callback) {
        createService().request(tag,module,coinConvertWalletMethod,null,callback);
    }

    /**
     * 滚动展示签到奖励的用户数据
     */
    public void signCarousel(String tag, ResponseCallback callback) {
        createService().request(tag,module,signCarouselMethod,null,callback);
    }

    /**
     * 获取金币兑换商品列表
     */
    public void coinSales(String tag, ResponseCallback callback) {
        createService().request(tag, module, coinSalesMethod, null, callback);
    }

    /**
     * 获取每日任务
     */
    public void dayTasks(String tag, ResponseCallback callback) {
        createService().request(tag, module, dayTasksMethod, null, callback);
    }

    /**
     * 签到的金币奖励
     */
    public void everyDaySignAward(String tag, ResponseCallback callback) {
        createService().request(tag, module, everyDaySignAwardMethod, null, callback);
    }

    /**
     * 是否已签到
     */
    public void isSign(String tag, ResponseCallback callback) {
        createService().request(tag, module, isSignMethod, null, callback);
    }

    /**
     * 每日签到
     */
    public void everyDaySign(String tag, ResponseCallback callback) {
        createService().request(tag, module, everyDaySignMethod, null, callback);
    }

    /**
     * 金币转换
     */
    public void coinConversion(String tag, String id, ResponseCallback callback) {
        // A null id is stored as a null value, because LinkedHashMap accepts null values; nothing
        // is substituted here.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        // The single "id" entry is the only data this call sends besides the module and method
        // names.
        createService().request(tag, module, coinConversionMethod, params, callback);
    }

}
