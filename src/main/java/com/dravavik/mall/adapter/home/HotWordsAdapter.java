/*
 * Shows each hot-search keyword as a gray rounded tag, with its color, background and padding (12
 * dp horizontal, 4 dp vertical) set on every bind.
 */
package com.dravavik.mall.adapter.home;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.util.AppUtils;

/**
 * 热搜关键词适配器
 */
public class HotWordsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HotWordsAdapter() {
        super(R.layout.item_tag_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (item != null) {
            // Style is applied on each bind, so recycled tag views always come out the same
            // regardless of earlier use.
            TextView tagTv = helper.getView(R.id.tag);
            tagTv.setTextColor(mContext.getResources().getColor(R.color.important_text));
            tagTv.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_f0f0f0_gray_f0f0f0_12r);
            tagTv.setPadding(
                    AppUtils.dpToPx(mContext, 12),
                    AppUtils.dpToPx(mContext, 4),
                    AppUtils.dpToPx(mContext, 12),
                    AppUtils.dpToPx(mContext, 4));
            helper.setText(R.id.tag, item);
        }
    }
}
