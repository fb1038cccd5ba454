/*
 * Holds an id plus a flag telling whether the previous page must refresh, fixed at construction
 * with no setters.
 */
package com.dravavik.mall.bean.order;

import com.dravavik.mall.model.ShopItem;

public class NeedUpdateRecord implements ShopItem {
	private static final long serialVersionUID = -7928570647740048445L;

	/**
	 * Leaves id null and needUpdate false.
	 */
	public NeedUpdateRecord() {
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public String getId() {
		return id;
	}

	public NeedUpdateRecord(String id, boolean needUpdate) {
		super();
		this.id = id;
		this.needUpdate = needUpdate;
	}

	private String id;
	private boolean needUpdate;//上一页是否需要实时更新
}
