/*
 * Binds wallet balance history rows: a signed amount, the time, a description and a label. For
 * type "3" records the label shows the withdrawal status; for all other types it shows a fixed
 * account-name text in the assist colour.
 */
package com.dravavik.mall.adapter.personal;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.massage.BalanceChange;
import com.dravavik.mall.util.AppUtils;

public class WalletBalanceAdapter extends BaseQuickAdapter<BalanceChange, BaseViewHolder> {

    public WalletBalanceAdapter() {
        super(R.layout.item_wallet_balance, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceChange listBean) {
        if (null != listBean) {
            // "1" shows the amount as income, "2" as expense
            if (TextUtils.equals(listBean.getChangeType(), "1")) {
                helper.setText(R.id.money, "+" + AppUtils.buildPriceWithSymbol(listBean.getFinancialChange()));
            } else if (TextUtils.equals(listBean.getChangeType(), "2")) {
                helper.setText(R.id.money, "-" + AppUtils.buildPriceWithSymbol(listBean.getFinancialChange()));
            } else {
                // Any other change type, null included, shows the amount with no sign; for
                // example, type "2" with amount 5 shows "-" followed by the formatted price.
                helper.setText(R.id.money, AppUtils.buildPriceWithSymbol(listBean.getFinancialChange()));
            }

            helper.setText(R.id.time, listBean.getAddtime());
            helper.setText(R.id.desc, listBean.getContent());
            TextView walletName = helper.getView(R.id.walletName);
            // Record type "3" takes its label from getWdState, which must not be null
            // because switching on a null String throws. Status 1 means applied, 2 paid, 3 failed.
            if (TextUtils.equals(listBean.getType(), "3")) {
                switch (listBean.getWdState()) {
                    case "1":
                        walletName.setText(mContext.getResources().getString(R.string.balance_hasApply));
                        walletName.setTextColor(mContext.getResources().getColor(R.color.top_bar_background));
                        break;
                    case "2":
                        walletName.setText(mContext.getResources().getString(R.string.balance_alreadyPay));
                        walletName.setTextColor(mContext.getResources().getColor(R.color.top_bar_background));
                        break;
                    case "3":
                        walletName.setText(mContext.getResources().getString(R.string.balance_failToPay));
                        walletName.setTextColor(mContext.getResources().getColor(R.color.top_bar_background));
                        break;
                    // An unknown status leaves the label text and colour from the row's previous
                    // bind.
                    default:
                        break;
                }
            } else {
                // Both text and colour are reset here because a recycled row may still carry the
                // type "3" status colour.
                walletName.setText(mContext.getResources().getString(R.string.balance_accountName));
                walletName.setTextColor(mContext.getResources().getColor(R.color.assist_text));
            }
        }
    }
}
