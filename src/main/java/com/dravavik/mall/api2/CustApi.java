/*
 * Wraps the user-account endpoints of the "cust" module: profile updates, browsing history,
 * feedback, wallet and withdrawal, cards, referral binding and coin details. Read-only calls send
 * null. The other calls build an ordered LinkedHashMap and send it through a new client from
 * createService. Only updateCust cleans its inputs, turning null or empty strings into ""; the
 * other methods pass their argument values as given.
 */
package com.dravavik.mall.api2;

import android.text.TextUtils;

import com.dravavik.mall.bean.massage.CustomerEntity;
import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户
 */

public class CustApi extends BaseApi {

    private static final String MODULE = "cust";
    private static final String LOGIN = "login";
    private static final String UPDATE = "update";
    private static final String GET_HISTORYS = "getHistorys";
    private static final String ADD_HISTORY = "addHistory";
    private static final String REMOVE_HISTORYS = "removeHistorys";
    private static final String GET_CUST_INFO = "getCustInfo";
    private static final String PROBLEM_FEEDBACK = "problemFeedback";
    private static final String GET_WALLET = "getWallet";
    private static final String GET_WALLET_LIST = "getWalletList";
    private static final String PROPERTY = "property";
    private static final String BUY_INVENTORY = "buyInventory";
    private static final String GET_WITHDRAW_BANK = "getWithDrawBank";
    private static final String WITH_DRAW = "withDraw";
    private static final String PROFILE = "profile";
    private static final String BIND_REFER_CODE = "bindReferCode";
    private static final String ADD_CREDIT_CARD = "addCreditCard";
    private static final String DEL_CARD = "delCard";
    private static final String TAKE_INCOME_TO_WALLET = "takeIncomeToWallet";
    private static final String GET_APPRAISE = "getAppraise";
    private static final String COIN_CONVERSION_DETAILS = "coinConversionDetails";


    /**
     * Sends every profile field of the entity at once, so the whole set is sent even when only one
     * field changed. Null or empty text becomes "" through TextUtils.isEmpty.
     */
    public void updateCust(String tag, CustomerEntity entity, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", TextUtils.isEmpty(entity.getName()) ? "" : entity.getName());
        params.put("zip", TextUtils.isEmpty(entity.getZip()) ? "" : entity.getZip());
        params.put("phone", TextUtils.isEmpty(entity.getPhone()) ? "" : entity.getPhone());
        params.put("avatar", TextUtils.isEmpty(entity.getAvatar()) ? "" : entity.getAvatar());
        // sex is cast to int before the concatenation, so it is always sent as an integer string
        // such as "1".
        params.put("sex", (int) entity.getSex() + "");
        params.put("email", TextUtils.isEmpty(entity.getEmail()) ? "" : entity.getEmail());
        params.put("birthday", TextUtils.isEmpty(entity.getBirthday()) ? "" : entity.getBirthday());
        createService().request(tag, MODULE, UPDATE, params, callback);
    }

    /**
     * 提交反馈
     */
    public void submitProblemFeedback(String tag, String type, String comments, String imgArrays, String
            phone, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // comments goes under "content" and imgArrays under "url". imgArrays is a single string
        // value, so any list of images must already be combined into it.
        params.put("type", type);
        params.put("content", comments);
        params.put("url", imgArrays);
        params.put("phone", phone);
        createService().request(tag, MODULE, PROBLEM_FEEDBACK, params, callback);
    }

    /**
     * 通过token拿到用户信息
     */
    public void getCustInfo(String tag, ResponseCallback callback) {
        createService().request(tag, MODULE, GET_CUST_INFO, null, callback);
    }

    /**
     * 从浏览历史移除
     */
    public void removeHistory(String tag, String saleId, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("saleId", saleId);
        createService().request(tag, MODULE, REMOVE_HISTORYS, params, callback);
    }

    /**
     * 获取商城资产（余额 G币...）
     */
    public void getProperty(String tag, ResponseCallback callback) {
        // Like getWallet, getWithDrawBank, getAppraise and getCoinConversionDetails, this passes
        // null, so the request has no parameters of its own.
        createService().request(tag, MODULE, PROPERTY, null, callback);
    }

    /**
     * 获取钱包信息
     */
    public void getWallet(String tag, ResponseCallback callback) {
        createService().request(tag, MODULE, GET_WALLET, null, callback);
    }

    /**
     * 获取支持提现银行
     */
    public void getWithDrawBank(String tag, ResponseCallback callback) {
        createService().request(tag, MODULE, GET_WITHDRAW_BANK, null, callback);
    }

    /**
     * 获取分销收益
     */
    public void takeIncomeToWallet(String tag, ResponseCallback callback) {
        // There is no amount argument; null is passed, so the client does not choose the amount.
        createService().request(tag, MODULE, TAKE_INCOME_TO_WALLET, null, callback);
    }

    /**
     * 提交提现申请
     */
    public void withDraw(String tag, String money, String bankId, String account, String name, ResponseCallback
            callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // All four values are sent as given, with no null handling. bankId goes under the key
        // "bank".
        params.put("money", money);
        params.put("bank", bankId);
        params.put("account", account);
        params.put("name", name);
        createService().request(tag, MODULE, WITH_DRAW, params, callback);
    }

    /**
     * 购买G币
     */
    public void buyInventory(String tag, ResponseCallback callback){
        // No quantity or amount is sent; the params are null, as in the read-only calls.
        createService().request(tag, MODULE, BUY_INVENTORY, null, callback);
    }

    /**
     * 获取钱包和S币流水
     */
    public void getWalletList(String tag, int pageNumber, int pageSize, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The wallet list pages with "page"/"size". queryPagedList uses "pageNumber"/"pageSize".
        params.put("page", pageNumber + "");
        params.put("size", pageSize + "");
        createService().request(tag, MODULE, GET_WALLET_LIST, params, callback);

    }

    /**
     * 删除银行卡
     */
    public void deleteCard(String tag, String cardId, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("cardId", cardId);
        createService().request(tag, MODULE, DEL_CARD, params, callback);
    }

    /**
     * 获取用户浏览历史
     */
    public void queryPagedList(String tag, int pageNumber, int pageSize,
                               ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The page ints become text, so 1 and 10 give "1" and "10".
        params.put("pageNumber", pageNumber + "");
        params.put("pageSize", pageSize + "");
        createService().request(tag, MODULE, GET_HISTORYS, params, callback);
    }

    /**
     * 绑定代理关系
     *
     * @param tag     请求标识
     * @param referId 推荐人id
     */
    public void bindReferCode(String tag, String referId, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The referrer id is sent under the key "father_code".
        params.put("father_code", referId);
        createService().request(tag, MODULE, BIND_REFER_CODE, params, callback);
    }


    /**
     * 保存浏览记录
     */
    public void addHistory(String tag, String saleId, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // addHistory and removeHistory both send the entry's saleId under the same "saleId" key.
        params.put("saleId", saleId);
        createService().request(tag, MODULE, ADD_HISTORY, params, callback);
    }


    /**
     * 获取营销中心信息
     */
    public void getAppraise(String tag, ResponseCallback callback) {
        createService().request(tag, MODULE, GET_APPRAISE, null, callback);
    }

    /**
     * 更新用户
     */
    public void updateProfile(String tag, String avatar, String nickname, String email, String gender,
                              String birthday, ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // Unlike updateCust, this sends the five values as given with no null handling. gender is
        // already text and goes under "sex", and nickname goes under "name".
        params.put("avatar", avatar);
        params.put("name", nickname);
        params.put("email", email);
        params.put("sex", gender);
        params.put("birthday", birthday);
        createService().request(tag, MODULE, PROFILE, params, callback);
    }

    /**
     * 添加信用卡
     */
    public void addCreditCard(String tag, String nickname, String cardno, String expdate, String cvc,
                              ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("email", nickname);
        params.put("cardNumber", cardno);
        params.put("expireTime", expdate);
        params.put("cardId", cvc);
        createService().request(tag, MODULE, ADD_CREDIT_CARD, params, callback);
    }

    /**
     * 获取G币兑换信息
     */
    public void getCoinConversionDetails(String tag, ResponseCallback callback) {
        createService().request(tag, MODULE, COIN_CONVERSION_DETAILS, null, callback);
    }

}
