/*
 * Binds the parent-category list. Each row shows a name, and both an indicator view and the text
 * color follow the item's check flag, so the checked row stands out from the others.
 */
package com.dravavik.mall.adapter.classify;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.h.a.category.CategoryGoods;

public class LeftAdapter extends BaseQuickAdapter<CategoryGoods, BaseViewHolder> {

    public LeftAdapter() {
        super(R.layout.item_classify_parent_rv, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryGoods item) {
        if (item != null) {
            View tag = helper.getView(R.id.tag);
            if (item.isCheck()) {
                tag.setVisibility(View.VISIBLE);
            } else {
                tag.setVisibility(View.GONE);
            }

            TextView name = helper.getView(R.id.name);
            helper.setText(R.id.name, item.getName());
            // Both colour branches below are needed because rows are recycled, so an unchecked
            // item must get its normal colour back.
            name.setActivated(item.isCheck());

            if (item.isCheck()) {
                name.setTextColor(mContext.getResources().getColor(R.color.top_bar_background));
            } else {
                name.setTextColor(mContext.getResources().getColor(R.color.main_text));
            }
        }
    }
}
