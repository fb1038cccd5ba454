/*
 * Created by OrderStateFactory for CODE_SIGNED; supplies the signed status text and inherits row
 * binding from OrderState.
 */
package com.dravavik.mall.mvvm.v.extension.orderstate;

import com.dravavik.mall.R;

public class SignedOrderState extends OrderState {

    SignedOrderState(String code) {
        super(code);
    }

    @Override
    public int getStatusTextRes() {
        return R.string.extension_order_signed;
    }
}
