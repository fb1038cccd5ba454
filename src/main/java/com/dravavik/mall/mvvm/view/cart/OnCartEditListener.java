/*
 * Callback reporting a new quantity for a cart entry, with its edit field.
 */
package com.dravavik.mall.mvvm.view.cart;

import android.widget.EditText;

public interface OnCartEditListener {
    void onQtyChanged(EditText editText, String id, int qty);
}
