/*
 * Binds coin finance records into list rows. Each row gets a signed amount, a time and a
 * description in the item_coin_conversion_details layout.
 */
package com.dravavik.mall.adapter.sign;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.data.model.shop.FinanceRecord;

public class CoinConversionDetailsAdapter extends BaseQuickAdapter<FinanceRecord, BaseViewHolder> {
    public CoinConversionDetailsAdapter() {
        // Passing null data gives an empty list in the base adapter; rows appear once records are
        // set on it.
        super(R.layout.item_coin_conversion_details, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FinanceRecord item) {
        // A null record is skipped, so the row keeps whatever its views showed from their previous
        // binding.
        if (item != null) {
            // Type "1" is shown as a gain and "2" as a spend. Any other type clears the money text.
            if (TextUtils.equals(item.getType(), "1")) {
                helper.setText(R.id.money, "+" + item.getFinancialChange());
            } else if (TextUtils.equals(item.getType(), "2")) {
                helper.setText(R.id.money, "-" + item.getFinancialChange());
            } else {
                helper.setText(R.id.money, "");
            }
            helper.setText(R.id.time, item.getAddtime());
            helper.setText(R.id.desc, item.getContent());
        }
    }
}
