/*
 * Order record filled by Gson from the server's order JSON, using @SerializedName where a JSON key
 * differs from the Java field name. Most values are Strings, including money amounts, times and
 * flags, so callers parse them where needed. A small set of setters lets code overwrite fields
 * such as address, contact, state and wallet after parsing. Many parsed fields have no accessor in
 * this class. hasChangeAddress is the one getter that derives its value rather than returning a
 * field.
 */
package com.dravavik.mall.bean.order;

import android.text.TextUtils;

import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.event.user.RewritableGoods;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderInfo implements ShopItem {
    private static final long serialVersionUID = 3972853686943416739L;
    private String id;//订单ID
    private String mainId;//主订单号
    private String collId;
    /**
     * Gson reads JSON key "addtime" into addTime. The other annotated fields below map their keys
     * the same way, and any field without an annotation must match its JSON key exactly.
     */
    @SerializedName("addtime")
    private String addTime;//添加时间
    @SerializedName("userid")
    private String userId;//用户ID
    /**
     * JSON "custId" lands here rather than in a field named custId.
     */
    @SerializedName("custId")
    private String customerId;//用户ID
    /**
     * The customer name from "custName" is exposed through getReceiver.
     */
    @SerializedName("custName")
    private String receiver;//名
    private String address;//地址
    private String remark;//备注
    private String amount;//订单总金额产品价格总和
    private String zip;//邮政编码
    private String country;//国家
    private String county;
    @SerializedName("begroup")
    private String beGroup;
    private String orderCost;//订单成本
    private String orderNumber;//订单编号
    /**
     * Kept as the raw string flag. hasChangeAddress turns it into a boolean.
     */
    @SerializedName("isAdr")
    private String hasChangeAddress;//是否修改过地址 1:修改过  0:未修改过
    @SerializedName("lowerstatus")
    private int lowerStatus;
    private String ip;//IP地址
    private String city;//城市
    private int volume;//体积
    private String areaId;//区域ID
    private String email;//邮箱
    private String currencyId;//订单币种ID
    private String paymentId;//订单选了支付方式
    private String addressId;//邮寄地址ID
    private String type;//订单类型
    private String delReason;//删除原因
    private String wallet;//钱包
    private String verifyTime;
    private String finishTime;//完成时间
    /**
     * Has no annotation, so the JSON key must be exactly "pay_time". getPayTime exposes it under a
     * camel-case name.
     */
    private String pay_time;//支付时间
    private String deliveryTime;//配送物流时间
    private String uptime;//更新时间
    private String discount;//折扣
    private String isByCoin;//是否使用过钱包
    @SerializedName("befrom")
    private String beFrom;//订单来源
    private String phone;
    private String notes;//订单备注
    private String waybillNumber;//物流单号
    private String freight;//自定义的运费
    private String questionReason;//有纠纷的订单退货退款时的原因
    private String cancelReason;
    /**
     * Parsed as an int, so the JSON value must be numeric. The text form of the status is in the
     * separate state field.
     */
    private int orderStatus;//订单状态
    private int quantity;//订单产品数量
    /**
     * The JSON key "skus" maps to this oddly cased field. getSkus is the only accessor.
     */
    @SerializedName("skus")
    private List<RewritableGoods> SKus;
    private int weight;//订单总重量
    @SerializedName("custStatus")
    private int customerStatus;
    private String state;//订单状态说明
    @SerializedName("secondsendStatus")
    private int secondSendStatus;
    /**
     * Kept as a raw String, and setSystemTime lets callers replace the parsed value.
     */
    private String systemTime;//系统时间
    private int trackStatus;
    private String saleRule;//优惠规则
    private int isClone;//是否克隆
    private int resend;
    private String langId;
    private int transferStatus;
    private int flag;


    public String getEmail() {
        return email;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCountry() {
        return country;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getId() {
        return id;
    }

    public void setIsByCoin(String isByCoin) {
        this.isByCoin = isByCoin;
    }

    public String getFreight() {
        return freight;
    }

    public String getIsByCoin() {
        return isByCoin;
    }

    public String getNotes() {
        return notes;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Returns the value parsed from the "pay_time" key.
     */
    public String getPayTime() {
        return pay_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getReceiver() {
        return receiver;
    }


    /**
     * Returns the parsed list itself. It is null when the JSON had no "skus" key, so callers must
     * check before iterating.
     */
    public List<RewritableGoods> getSkus() {
        return SKus;
    }

    public String getState() {
        return state;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public String getType() {
        return type;
    }

    public String getWallet() {
        return wallet;
    }

    public String getWaybillNumber() {
        return waybillNumber;
    }

    /**
     * TextUtils.equals is null-safe, so only the exact string "1" gives true. A null, "0" or any
     * other value gives false.
     */
    public boolean hasChangeAddress() {
        return TextUtils.equals(hasChangeAddress, "1");//订单是否修改过收货地址
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getAmount() {
        return amount;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCounty() {
        return county;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPhone() {
        return phone;
    }
}
