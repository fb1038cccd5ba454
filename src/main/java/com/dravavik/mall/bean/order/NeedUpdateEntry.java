/*
 * Holds an id plus a flag telling whether the previous page must refresh, fixed at construction
 * with no setters.
 */
package com.dravavik.mall.bean.order;

import com.dravavik.mall.model.ShopItem;

public class NeedUpdateEntry implements ShopItem {
	private static final long serialVersionUID = 6356417605237634877L;

	/**
	 * Leaves id null and needUpdate false.
	 */
	public NeedUpdateEntry() {
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public String getId() {
		return id;
	}

	public NeedUpdateEntry(String id, boolean needUpdate) {
		super();
		this.id = id;
		this.needUpdate = needUpdate;
	}

	private String id;
	private boolean needUpdate;//上一页是否需要实时更新
}
