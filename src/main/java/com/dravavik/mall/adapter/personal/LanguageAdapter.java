/*
 * Displays each language entity's name in an item_change_language row, using the same text view id
 * as the country layouts; null items leave the recycled row unchanged.
 */
package com.dravavik.mall.adapter.personal;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.massage.CategoryEntity;

public class LanguageAdapter extends BaseQuickAdapter<CategoryEntity, BaseViewHolder> {

    public LanguageAdapter() {
        super(R.layout.item_change_language, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryEntity listBean) {
        TextView countryListRv = helper.getView(R.id.countryListRv);
        if (listBean != null) {
            countryListRv.setText(listBean.getName());
        }
    }
}
