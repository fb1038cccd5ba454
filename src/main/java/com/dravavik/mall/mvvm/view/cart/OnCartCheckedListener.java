/*
 * Callback for a cart item's checked state changing, with its button and item.
 */
package com.dravavik.mall.mvvm.view.cart;

import android.widget.CompoundButton;

import com.dravavik.mall.model.ShopItem;

public interface OnCartCheckedListener {
    void onItemCheckChanged(CompoundButton buttonView, ShopItem shopResult);
}
