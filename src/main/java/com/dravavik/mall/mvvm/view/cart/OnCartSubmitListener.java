/*
 * Callback asking to load a sale's detail for a cart entry.
 */
package com.dravavik.mall.mvvm.view.cart;

public interface OnCartSubmitListener {
    void loadSaleDetail(String pageName, String saleId, String poid, String cartId);
}
