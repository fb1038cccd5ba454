/*
 * Callback reporting a compound button's check change together with its ShopItem.
 */
package com.dravavik.mall.mvvm.view;

import android.widget.CompoundButton;

import com.dravavik.mall.model.ShopItem;

public interface CheckChangeListener {
    void onCheckChanged(CompoundButton buttonView, ShopItem shopItem);
}
