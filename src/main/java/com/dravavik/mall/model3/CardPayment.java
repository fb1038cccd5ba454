/*
 * Contract for a saved payment card shown in a multi-type list. It exposes read-only card details
 * plus a mutable check flag and tips text. Through MultiItemEntity, each card reports an item type
 * that the list adapter uses to choose a layout.
 */
package com.dravavik.mall.model3;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dravavik.mall.model.ShopItem;

public interface CardPayment extends MultiItemEntity, ShopItem {
	String getExpireTime();

	String getPayType();

	String getFormattedCardNumber();

	String getTips();

	String getExpireMonth();

	String getExpireYear();

	String getLastName();

	String getEmail();

	String getCardNumber();

	/**
	 * isCheck/setCheck and getTips/setTips are the only mutable state in the contract. Every other
	 * member is a getter.
	 */
	boolean isCheck();

	String getId();

	String getName();

	void setCheck(boolean check);

	void setTips(String tips);

	String getCustId();

	String getCardType();

	String getImgUrl();
}
