/*
 * Confirmation screen shown after a withdrawal request succeeds; it sets up the top bar and title
 * and closes itself when the sure button is tapped.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.view.View;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;

public class WalletWithdrawSuccessActivity extends BaseActivity implements View.OnClickListener{
    private TextView sureButton;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wallet_withdraw_success);
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer,topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.withdraw_submit_success);
    }

    @Override
    protected void initListener() {
        sureButton = findViewById(R.id.sure);
    }

    @Override
    protected void initEvent() {
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure:
                // WalletWithDrawActivity finished itself when it started this screen, so closing
                // here does not lead back to the withdraw form.
                finish();
                break;
        }
    }
}
