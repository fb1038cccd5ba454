/*
 * Binds withdrawal options into list rows. Each row shows a styled cash amount and the coins it
 * needs. It also has an instant-withdraw badge whose background, text and color depend on whether
 * the option can be taken now.
 */
package com.dravavik.mall.adapter.sign;

import android.graphics.Color;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.data.model.shop.WithdrawInfo;
import com.dravavik.mall.util.AppUtils;

import java.util.Locale;

public class WithdrawAdapter extends BaseQuickAdapter<WithdrawInfo, BaseViewHolder> {

    public WithdrawAdapter() {
        super(R.layout.item_sign_coin_withdraw, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawInfo item) {
        if (item != null) {
            final String cashString = item.getWalletNumber();
            final TextView cashNum = helper.getView(R.id.cashNum);
            // The wallet number is styled by AppUtils.buildPriceSpan; the flags, the 0.18F value
            // and the pureBlack color are passed through to that helper.
            cashNum.setText(AppUtils.buildPriceSpan(false, false, true,
                    true, cashString, true, false, true, 0.18F, R.color.pureBlack));

            final TextView coinNum = helper.getView(R.id.coinNum);
            // The sign_coinWithdraw_need_coin resource is formatted with the value from
            // getCoinNumber.
            coinNum.setText(String.format(Locale.getDefault(),
                    mContext.getResources().getString(R.string.sign_coinWithdraw_need_coin), item.getCoinNumber()));

            final ConstraintLayout instantWithdrawCl = helper.getView(R.id.instantWithdrawCl);
            final TextView withdrawTip = helper.getView(R.id.withdrawTip);
            // Both branches set background, text and text color, so a recycled row never keeps the
            // other state's styling.
            if (item.isCanWithdraw()) {
                instantWithdrawCl.setBackgroundResource(R.mipmap.bg_sign_coin_withdraw_instant);
                withdrawTip.setText(R.string.sign_coinWithdraw_instant);
                // Red (255, 43, 73) marks the available state; the other branch uses dark gray
                // (51, 51, 51).
                withdrawTip.setTextColor(Color.rgb(255, 43, 73));
            } else {
                instantWithdrawCl.setBackgroundResource(R.mipmap.bg_sign_coin_withdraw_no_enough);
                withdrawTip.setText(R.string.sign_coinWithdraw_coinNoEnough);
                withdrawTip.setTextColor(Color.rgb(51, 51, 51));
            }
        }
    }
}
