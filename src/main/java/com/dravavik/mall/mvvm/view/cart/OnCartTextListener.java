/*
 * Callback asking to delete the cart entry with this cart id.
 */
package com.dravavik.mall.mvvm.view.cart;

public interface OnCartTextListener {

    void onDeleteCart(String cartId);
}
