/*
 * Holds an id plus a flag telling whether the previous page must refresh, fixed at construction
 * with no setters.
 */
package com.dravavik.mall.bean.order;

import com.dravavik.mall.model.ShopItem;

public class NeedUpdateItem implements ShopItem {
	private static final long serialVersionUID = -7463424813341908039L;

	/**
	 * Leaves id null and needUpdate false.
	 */
	public NeedUpdateItem() {
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public String getId() {
		return id;
	}

	public NeedUpdateItem(String id, boolean needUpdate) {
		super();
		this.id = id;
		this.needUpdate = needUpdate;
	}

	private String id;
	private boolean needUpdate;//上一页是否需要实时更新
}
