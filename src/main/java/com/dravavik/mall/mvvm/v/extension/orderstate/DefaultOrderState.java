/*
 * Created by OrderStateFactory for any code not matched by its three constants; supplies the
 * default status text.
 */
package com.dravavik.mall.mvvm.v.extension.orderstate;

import com.dravavik.mall.R;

public class DefaultOrderState extends OrderState {

    DefaultOrderState(String code) {
        super(code);
    }

    @Override
    public int getStatusTextRes() {
        return R.string.extension_order_default;
    }
}
