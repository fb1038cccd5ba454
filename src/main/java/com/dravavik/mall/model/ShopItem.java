package com.dravavik.mall.model;

import java.io.Serializable;

/**
 * 可序列化的商品元素
 * @see TaggedItem
 * @see ResourceItem
 */
public interface ShopItem extends Serializable{
}
