package com.dravavik.mall.mvvm.view;

import android.widget.CompoundButton;

import com.dravavik.mall.bean.massage.CouponInfo;

/**
 * Told when the user ticks or unticks a coupon in a coupon list.
 */
public interface OnCouponCheckListener {
    void onCheckChanged(CompoundButton button, CouponInfo coupon);
}
