/*
 * Plain coupon data holder. Every field is a String with no default and is read and written only
 * through plain getters and setters, with no parsing or fallback values. Counts, dates, amounts
 * and flags therefore arrive as text, and callers must parse and null-check them. Many getters
 * match CouponInfo method names, but this class implements only ShopItem, so it cannot be used
 * where a CouponInfo is expected.
 */
package com.dravavik.mall.model3;

import com.dravavik.mall.model.ShopItem;

public class Coupon implements  ShopItem {
	/**
	 * Every field starts null and changes only through its setter or through reflective filling.
	 */
	private String id;
	private String image;
	private String name;
	/**
	 * Held as text. Unlike UserCoupon.getDiscountType, the getter does not replace an empty value
	 * with "-1".
	 */
	private String discountType;
	private String discount;
	private String cash;
	/**
	 * Limit and the amount fields are Strings, so comparing them against a price needs explicit
	 * numeric parsing by the caller.
	 */
	private String limit;
	/**
	 * Dates and times here keep whatever text format was stored, because no conversion happens in
	 * this class.
	 */
	private String startDate;
	private String endDate;
	private String intime;
	private String editTime;
	private String status;
	private String topDiscountPrice;
	private String language;
	/**
	 * Count fields are stored as text. Arithmetic on them requires parsing, and null must be
	 * handled first.
	 */
	private String couNum;
	private String useNum;
	private String receiveNum;
	private String goodsScope;
	private String custScope;
	/**
	 * Flag kept as raw text. Callers compare the string themselves, since no boolean accessor
	 * exists.
	 */
	private String isFrozen;
	/**
	 * Stored as given. UserCoupon instead always reports "1" for this value.
	 */
	private String validityType;
	private String validityDay;
	private String validityStartTime;
	private String validityEndTime;

	public String getDiscountType() {
		return discountType;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getValidityType() {
		return validityType;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public void setCouNum(String couNum) {
		this.couNum = couNum;
	}

	public void setCustScope(String custScope) {
		this.custScope = custScope;
	}

	public String getImage() {
		return image;
	}

	public String getLimit() {
		return limit;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	public String getDiscount() {
		return discount;
	}

	public String getIsFrozen() {
		return isFrozen;
	}

	public String getValidityDay() {
		return validityDay;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the raw status text, whereas UserCoupon.getStatus parses its status to an int.
	 */
	public String getStatus() {
		return status;
	}

	public String getReceiveNum() {
		return receiveNum;
	}

	public String getTopDiscountPrice() {
		return topDiscountPrice;
	}

	public String getGoodsScope() {
		return goodsScope;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getValidityStartTime() {
		return validityStartTime;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setIntime(String intime) {
		this.intime = intime;
	}

	public void setIsFrozen(String isFrozen) {
		this.isFrozen = isFrozen;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReceiveNum(String receiveNum) {
		this.receiveNum = receiveNum;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getCash() {
		return cash;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTopDiscountPrice(String topDiscountPrice) {
		this.topDiscountPrice = topDiscountPrice;
	}

	public void setUseNum(String useNum) {
		this.useNum = useNum;
	}

	public void setValidityDay(String validityDay) {
		this.validityDay = validityDay;
	}

	public void setValidityEndTime(String validityEndTime) {
		this.validityEndTime = validityEndTime;
	}

	public void setValidityStartTime(String validityStartTime) {
		this.validityStartTime = validityStartTime;
	}

	public void setValidityType(String validityType) {
		this.validityType = validityType;
	}

	public String getCouNum() {
		return couNum;
	}

	public String getCustScope() {
		return custScope;
	}

	public String getEditTime() {
		return editTime;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getIntime() {
		return intime;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	public String getLanguage() {
		return language;
	}

	public void setGoodsScope(String goodsScope) {
		this.goodsScope = goodsScope;
	}

	public String getUseNum() {
		return useNum;
	}

	public String getValidityEndTime() {
		return validityEndTime;
	}
}
