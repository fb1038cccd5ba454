/*
 * Binds each goods line of an order list row. The row gets a 70 dp image, the name, a cash price
 * with symbol, the spec and the quantity, plus a flow of tag chips that is always shown. Unlike
 * the detail adapter, it has no return logic, coin pricing or mode switch.
 */
package com.dravavik.mall.adapter.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.model.Tag;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.widget.flowlayout.FlowLayout;
import com.dravavik.mall.widget.flowlayout.TagAdapter;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;

import java.util.List;

public class GoodsListAdapter extends BaseQuickAdapter<OrderGoods, BaseViewHolder> {

    public GoodsListAdapter() {
        super(R.layout.item_order_goods_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderGoods item) {
        if (item != null) {
            ImageView imageView = helper.getView(R.id.image);
            TagFlowLayout tagFl = helper.getView(R.id.tagFl);
            // The tag flow is made visible on every bind, so a recycled row never keeps a hidden
            // state.
            tagFl.setVisibility(View.VISIBLE);
            // The image is always loaded at 70 x 70 dp, whatever its displayed size.
            ImageLoader.load(mContext, item.getImg(),
                    imageView, AppUtils.dpToPx(mContext, 70), AppUtils.dpToPx(mContext, 70));
            helper.setText(R.id.name, item.getSaleName());
            helper.setText(R.id.price, AppUtils.buildPriceWithSymbol(item.getPrice()));
            helper.setText(R.id.spec, item.getSaleSpec());
            // The quantity int is turned into text by string concatenation.
            helper.setText(R.id.num, item.getQty()+"");

            List<Tag> tagList = item.getTags();
            // A new tag adapter is built for each bind. Each chip is inflated from item_tag_list
            // with 4 dp right and bottom margins and 8 by 2 dp padding.
            tagFl.setAdapter(new TagAdapter<Tag>(tagList) {
                @Override
                public View getView(FlowLayout parent, int position, Tag tag) {
                    final View item = LayoutInflater.from(mContext).inflate(R.layout.item_tag_list, null);
                    TextView tagTv = item.findViewById(R.id.tag);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = AppUtils.dpToPx(mContext, 4);
                    layoutParams.bottomMargin = AppUtils.dpToPx(mContext, 4);
                    tagTv.setPadding(AppUtils.dpToPx(mContext, 8), AppUtils.dpToPx(mContext, 2),
                            AppUtils.dpToPx(mContext, 8), AppUtils.dpToPx(mContext, 2));
                    tagTv.setLayoutParams(layoutParams);
                    tagTv.setText(tag.getTagName());
                    // Positive tags use the top-bar color with a red border; all others use the
                    // main text color with a dark border.
                    if (tag.isPositive()) {
                        tagTv.setTextColor(mContext.getResources().getColor(R.color.top_bar_background));
                        tagTv.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
                    } else {
                        tagTv.setTextColor(mContext.getResources().getColor(R.color.main_text));
                        tagTv.setBackgroundResource(R.drawable.bg_sh_rectangle_dark_434343_white_ffffff_16r);
                    }
                    // The checkable flag is stored as the view's tag so the flow layout can tell
                    // which chips may be selected.
                    item.setTag(tag.isCheckable());
                    return item;
                }
            });
        }
    }
}
