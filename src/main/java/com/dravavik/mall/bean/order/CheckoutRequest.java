/*
 * Mutable checkout payload that a caller fills through setters: delivery address, the list of
 * goods, coupon and sale choices, wallet coin use, freight and notes. Only a few fields have
 * getters, namely coin number, freight, money, skus and address. The area, source and payment
 * fields keep their defaults because this class has no setters for them.
 */
package com.dravavik.mall.bean.order;

import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.event.user.OrderGoods;

import java.util.ArrayList;
import java.util.List;

public class CheckoutRequest implements ShopItem {
	private static final long serialVersionUID = 6183465609002917122L;
	private String poid;

	/**
	 * Stores the float discount value, which is kept apart from the String discount field that
	 * setDiscount writes.
	 */
	public void setMoney(float money) {
		this.money = money;
	}

	private String  amount;//优惠终结价
	/**
	 * The defaults "45", "app", 1 and "0" hold unless something other than this class's methods
	 * writes these fields.
	 */
	private String areaId = "45";//区域
	private String befrom = "app";//订单来源
	private int paymentId = 1;//支付ID

	private String freight;//自定义运费
	private String notes;//自定义留言
	private String saleId;//优惠ID
	private String saleRule;//优惠规则
	private String discount;//优惠金额
	private float money;//优惠金额
	private String couponId;//优惠券ID
	private String wallet;//优惠券使用币额
	private String coinNumber;//优惠券使用币额
	private String isCoin = "0";//是否使用过钱包
	/**
	 * Write-only here, since setQuantity stores it and no getter reads it back.
	 */
	private int quantity;
	/**
	 * Starts as an empty list, so getSkus never returns null unless setSkus replaces it with null.
	 */
	private List<OrderGoods> skus = new ArrayList<>();

	private AddressEntity address;

	public String getCoinNumber() {
		return coinNumber;
	}

	public String getFreight() {
		return freight;
	}

	public float getMoney() {
		return money;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public void setIsCoin(String isCoin) {
		this.isCoin = isCoin;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setPoid(String poid) {
		this.poid = poid;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public void setSaleRule(String saleRule) {
		this.saleRule = saleRule;
	}

	public void setWallet(String wallet) {
		this.wallet = wallet;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCoinNumber(String coinNumber) {
		this.coinNumber = coinNumber;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * Returns the live list itself, so goods added by the caller go straight into this request.
	 */
	public List<OrderGoods> getSkus() {
		return skus;
	}

	public AddressEntity getAddress() {
		return address;
	}

	public void setAddress(AddressEntity address) {
		this.address = address;
	}

	public void setSkus(List<OrderGoods> skus) {
		this.skus = skus;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
