/*
 * Created by OrderStateFactory for CODE_ACCOUNTED; supplies the accounted status text and inherits
 * row binding from OrderState.
 */
package com.dravavik.mall.mvvm.v.extension.orderstate;

import com.dravavik.mall.R;

public class AccountedOrderState extends OrderState {

    AccountedOrderState(String code) {
        super(code);
    }

    @Override
    public int getStatusTextRes() {
        return R.string.extension_order_accounted;
    }
}
