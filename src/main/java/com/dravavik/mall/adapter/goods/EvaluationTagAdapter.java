/*
 * Shows review tags as labels reading name(count), with text color, background and padding set in
 * code on each bind.
 */
package com.dravavik.mall.adapter.goods;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.model.Tag;
import com.dravavik.mall.util.AppUtils;

public class EvaluationTagAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    public EvaluationTagAdapter() {
        super(R.layout.item_tag_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tag item) {
        if (item != null) {
            TextView tagTv = (TextView) helper.getView(R.id.tag);
            tagTv.setTextColor(mContext.getResources().getColor(R.color.important_text));
            tagTv.setBackgroundResource(R.drawable.bg_sh_rectangle_red_fcf2f1_transparent_12r);
            tagTv.setPadding(AppUtils.dpToPx(mContext, 12), AppUtils.dpToPx(mContext, 4), AppUtils.dpToPx(mContext, 12), AppUtils.dpToPx(mContext, 4));
            // Example: a tag named "Fast" with count 12 shows "Fast(12)"; a null count prints
            // "null".
            helper.setText(R.id.tag, String.format("%s(%s)", item.getTagName(), item.getCount()));
        }
    }
}
