/*
 * Country picker rows that share the country and area layout: they show the name and phone prefix
 * and hide the flag and trailing icons. Visibility is set before the null check, so every row gets
 * the same arrangement and only the texts depend on the item.
 */
package com.dravavik.mall.adapter.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.massage.CurrencyEntity;

public class SelectCountryAdapter extends BaseQuickAdapter<CurrencyEntity, BaseViewHolder> {

    public SelectCountryAdapter() {
        super(R.layout.item_change_country_area, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CurrencyEntity listBean) {
        TextView countryListRv = helper.getView(R.id.countryListRv);
        ImageView iconCountry = helper.getView(R.id.icon_country);
        TextView phonePrefix = helper.getView(R.id.phonePrefix);
        ImageView icon = helper.getView(R.id.icon);
        iconCountry.setVisibility(View.GONE);
        phonePrefix.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        if (listBean != null) {
            countryListRv.setText(listBean.getName());
            phonePrefix.setText(listBean.getPhonePrefix());
        }
    }
}
