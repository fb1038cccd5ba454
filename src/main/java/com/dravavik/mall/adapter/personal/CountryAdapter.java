/*
 * Shows each currency entity's name in a row of the country and area layout; the flag icon view is
 * looked up but never changed, so its look comes from the layout, and null items keep whatever
 * text the recycled row had.
 */
package com.dravavik.mall.adapter.personal;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.massage.CurrencyEntity;

public class CountryAdapter extends BaseQuickAdapter<CurrencyEntity, BaseViewHolder> {

    public CountryAdapter() {
        super(R.layout.item_change_country_area, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CurrencyEntity listBean) {
        TextView countryListRv = helper.getView(R.id.countryListRv);
        ImageView iconCountry = helper.getView(R.id.icon_country);
        if (listBean != null) {
            countryListRv.setText(listBean.getName());
        }
    }
}
