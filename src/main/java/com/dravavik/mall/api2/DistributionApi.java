/*
 * Requests distribution data from the "distribution" module: invitation counts, rules, income
 * estimates, order lists by status or by day, award lists and award collection. Read-only
 * summaries send null params. The filtered calls put their one string argument, unchecked, into an
 * ordered LinkedHashMap and send it through a new client from createService.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分销
 */

public class DistributionApi extends BaseApi {

    private static final String MODULE = "distribution";
    private static final String INVITATION_NUMS = "invitationNums";
    private static final String ADVANTAGE_RULE = "advantageRule";
    private static final String INCOME_PREDICT_DETAILS = "incomePredictDetails";
    private static final String ORDER_LIST = "orderList";
    private static final String DAY_ORDER_DETAILS = "dayOrderDetails";
    private static final String DBTWARD_LIST_AND_CUSTS = "dbtwardListAndCusts";
    private static final String GET_DISTRIBUTION_AWARD = "getDistributionAward";

    /**
     * 拿到奖励金
     */
    public void getDistributionAward(String tag, String ids, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("money", ids);
        createService().request(tag, MODULE, GET_DISTRIBUTION_AWARD, params, callback);
    }

    /**
     * 获取分销奖励列表和用户数据
     */
    public void getDbtwardListAndCusts(String tag, ResponseCallback callback) {
        createService().request(tag, MODULE, DBTWARD_LIST_AND_CUSTS, null, callback);
    }

    /**
     * 获取邀请人数数据
     */
    public void getInvitationNums(String tag, ResponseCallback callback) {
        createService().request(tag, MODULE, INVITATION_NUMS, null, callback);
    }

    /**
     * 获取指定日期的订单详情
     */
    public void getDayOrderDetails(String tag, String day, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The single day argument goes under the plural key "days", in whatever format the caller
        // passes.
        params.put("days", day);
        createService().request(tag, MODULE, DAY_ORDER_DETAILS, params, callback);
    }

    /**
     * 获取收益预估详情
     */
    public void getIncomePredictDetails(String tag, String type, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // type is sent as given, with no null or empty check.
        params.put("type", type);
        createService().request(tag, MODULE, INCOME_PREDICT_DETAILS, params, callback);
    }

    /**
     * 按状态获取订单列表
     */
    public void getOrderList(String tag, String status, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // status is a String, not an int, so the caller must supply it already as text.
        params.put("status", status);
        createService().request(tag, MODULE, ORDER_LIST, params, callback);
    }

    /**
     * 获取分销说明
     */
    public void getAdvantageRule(String tag, ResponseCallback callback) {
        // There are no parameters, so null is passed instead of a map.
        createService().request(tag, MODULE, ADVANTAGE_RULE, null, callback);
    }

}
