package com.dravavik.mall.model2;

import com.dravavik.mall.model.JsonResultListener;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.bean.home.CategoryNode;
import java.util.List;
import java.util.Map;

/**
 * setCartId is the only mutator declared here. Every other value comes from onResult or from the
 * implementation itself.
 */
public interface GoodsDetail extends JsonResultListener {

    /**
     * 商品id
     *
     * @return
     */
    String getId();

    /**
     * Nothing in this interface reads the cart id back.
     */
    void setCartId(String cartId);

    /**
     * 商品状态
     *
     * @return
     */
    int getStatus();

    /**
     * 获得商品原价
     *
     * @return
     */
    String getOriginalPrice();

    /**
     * 获得商品现价
     *
     * @return
     */
    String getPrice();

    /**
     * 获得商品名
     *
     * @return
     */
    String getTitle();

    /**
     * 获得商品附加名
     *
     * @return
     */
    String getSubtitle();

    /**
     * 获得商品图片地址列表
     *
     * @return
     */
    List<String> getImageUrls();

    /**
     * 商品销量
     *
     * @return
     */
    int getSaleCount();

    /**
     * 商品库存量
     *
     * @return
     */
    int getStock();

    /**
     * 商品详情地址
     *
     * @return
     */
    String getDetailUrl();

    /**
     * 获得分享文本
     * @return
     */
    String getShareText();

    /**
     * 积分减免标签
     * @return
     */
    ContentTag getFeatureTag();

    /**
     * 获得分类名
     * @return
     */
    String getCategoryName();

    /**
     * 获得品牌
     * @return
     */
    String getBrand();

    /**
     * 服务卡券
     * @return
     */
    List<CouponInfo> getServiceTags();


    /**
     * 获得规格混合选项组
     *
     * @return
     */
    Map<String, Sku> getSpecMap();

    /**
     * 获得规格分组
     *
     * @return
     */
    List<SpecGroup> getSpecGroups();

    /**
     * 商品库存
     *
     * @return
     */
    int getQuantity();

    /**
     * 商品简介标签
     *
     * @return
     */
    ContentTag getSubtitleTag();

    /**
     * getDescription and getDescriptionText are separate methods; this interface does not define
     * how they differ.
     */
    String getDescription();

    /**
     * getPromotions returns a list, while getPromotionInfo returns a single entry. This interface
     * does not tie them together.
     */
    List<PromotionInfo> getPromotions();

    PromotionInfo getPromotionInfo();


    String getDescriptionText();

    /**
     * 获得参数信息
     * @return
     */
    String getParams();

    CategoryNode getShopInfo();

    ContentTag getTitleTag();

    /**
     * 规格信息
     * @return
     */
    List<ParamItem> getParamItems();

    /**
     * Separate from getStatus; the int status and this flag are not linked here.
     */
    boolean isOnSale();
}
