/*
 * Result of a coupon request that bundles a message, a status string, a rand_reduce value and an
 * optional Coupon. Each is read and written through plain accessors.
 */
package com.dravavik.mall.model3;

import com.dravavik.mall.model.ShopItem;

public class CouponResponse implements ShopItem {
    private static final long serialVersionUID = -1363563131549760515L;
	private String msg;
	/**
	 * Defaults to "0", so a response whose status is never set still reads "0" instead of null.
	 */
	private String status="0";
	/**
	 * Exposed through getRandReduce and setRandReduce, under camel-case names.
	 */
	private String rand_reduce;
	private Coupon coupon;

	public void setMsg(String msg) {
		this.msg = msg;
	}

    public String getMsg() {
        return msg;
    }
    public void setStatus(String status) {
		this.status = status;
	}

    public String getStatus() {
        return status;
    }

	public Coupon getCoupon() {
		return coupon;
	}

	public void setRandReduce(String rand_reduce) {
		this.rand_reduce = rand_reduce;
	}

	public String getRandReduce() {
		return rand_reduce;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
}
