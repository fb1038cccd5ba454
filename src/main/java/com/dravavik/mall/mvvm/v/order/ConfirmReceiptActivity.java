/*
 * Activity whose four initialization hooks are all empty, so it adds no layout, data loading or
 * listeners of its own.
 */
package com.dravavik.mall.mvvm.v.order;

import com.dravavik.mall.base.BaseActivity;

public class ConfirmReceiptActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }
}
