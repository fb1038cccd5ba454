/*
 * Created by OrderStateFactory for CODE_INVALID; supplies the invalid status text and inherits row
 * binding from OrderState.
 */
package com.dravavik.mall.mvvm.v.extension.orderstate;

import com.dravavik.mall.R;

public class InvalidOrderState extends OrderState {

    InvalidOrderState(String code) {
        super(code);
    }

    @Override
    public int getStatusTextRes() {
        return R.string.extension_order_invalid;
    }
}
