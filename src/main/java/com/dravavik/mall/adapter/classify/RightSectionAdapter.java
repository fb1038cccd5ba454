/*
 * Binds the sectioned subcategory grid. Header rows show a group title. Content rows show a
 * subcategory name and its image, loaded at a fixed 56dp square converted to pixels.
 */
package com.dravavik.mall.adapter.classify;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.h.a.category.CategoryGoods;
import com.dravavik.mall.h.a.category.CategoryGroup;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

import java.util.List;

public class RightSectionAdapter extends BaseSectionQuickAdapter<CategoryGroup, BaseViewHolder> {


    public RightSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryGroup item) {
        // Content rows carry a CategoryGoods in t; without one, the row's views are not touched.
        CategoryGoods goods = item.t;
        if (goods == null) {
            return;
        }
        helper.setText(R.id.name, goods.getName());

        ImageView image = helper.getView(R.id.image);
        // The same 56dp value is used for both dimensions, so every subcategory image gets a
        // square target whatever its source size.
        ImageLoader.load(mContext, goods.getImage(), image, AppUtils.dpToPx(mContext, 56), AppUtils.dpToPx(mContext, 56));
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CategoryGroup item) {
        helper.setText(R.id.title, item.header);
    }
}
