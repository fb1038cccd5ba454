package com.dravavik.mall.api;

import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.massage.AuthToken;
import com.dravavik.mall.bean.massage.CategoryEntity;
import com.dravavik.mall.bean.massage.CodeNameItem;
import com.dravavik.mall.bean.massage.CodeNameOption;
import com.dravavik.mall.bean.massage.CurrencyEntity;
import com.dravavik.mall.bean.massage.OrderEntity;
import com.dravavik.mall.bean.massage.RegisterStatus;
import com.dravavik.mall.bean.massage.ShareContent;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.api.impl.HomeApi;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Declares the home-screen calls bound through ApiBinding to HomeApi, from banner and carousel
 * lists to phone, password, address and payment requests. Most methods take several String
 * arguments in a row, so their meaning is kept only by position. Each result arrives at the
 * ResponseCallback2 given last.
 */
@ApiBinding(HomeApi.class)
public interface MemberApi extends BaseApi {

    void fetchBanners(String token, ResponseCallback2<List<CategoryEntity>> callback);

    void fetchCarousels(String token, ResponseCallback2<List<CategoryNode>> callback);

    /**
     * orderSn, tel and voucherSn share the String type. deleteAddress takes the same three in the
     * same order, and the result here is a RegisterStatus.
     */
    void fetchCoupon(String token,
                     String orderSn,
                     String tel,
                     String voucherSn,
                     ResponseCallback2<RegisterStatus> callback);

    void bindPhone(String token, String orderSn, ResponseCallback2<Boolean> callback);

    /**
     * loginByPassword and fetchUserAddress both yield an OrderEntity, so a caller can tell the
     * results apart only by which call it made.
     */
    void loginByPassword(String token, String tel, String password, ResponseCallback2<OrderEntity> callback);

    void deleteAddress(String token, String orderSn, String tel, String voucherSn, ResponseCallback2<Boolean> callback);

    void fetchUserAddress(String token, String tel, ResponseCallback2<OrderEntity> callback);

    /**
     * Three String arguments, with itemViewType last.
     */
    void updateAddress(String token, String orderSn, String itemViewType, ResponseCallback2<ShareContent> callback);


    void fetchRecommend(String token, String tel, String voucherSn, ResponseCallback2<List<CodeNameOption>> callback);

    /**
     * Four Strings follow the token, with memberCount placed between tel and voucherSn, and the
     * outcome is an AuthToken.
     */
    void fetchPaymentInfo(String token, String tel, String memberCount, String voucherSn, ResponseCallback2<AuthToken> callback);

    void fetchSubjects(String token, String orderSn, ResponseCallback2<List<CodeNameItem>> callback);

    void fetchNavigation(String token, ResponseCallback2<List<CurrencyEntity>> callback);
}
