/*
 * Binds collected goods into rows with a selection check box, image, name, discount, current and
 * original price, tag chips and an availability label. Mode 0 shows the otherFl area and hides the
 * box; any other mode shows the box with the item's isCheck state. A status of "1" picks the
 * highlight colors for tags and price and hides the invalid label, while any other status greys
 * the tags and shows it. Box clicks go to the listener set through setListener.
 */
package com.dravavik.mall.adapter.home;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.model.Tag;
import com.dravavik.mall.bean.massage.GoodsEntity;
import com.dravavik.mall.mvvm.view.CheckChangeListener;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.widget.flowlayout.FlowLayout;
import com.dravavik.mall.widget.flowlayout.TagAdapter;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;

import java.util.List;

public class CollectionListAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {

    /**
     * 0：默认；
     * 1：选择；
     */
    private int mode = 0;
    //监听
    private CheckChangeListener listener;

    public CollectionListAdapter() {
        super(R.layout.item_collection_list, null);
    }

    /**
     * 0：默认；
     * 1：选择；
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        if (item == null) return;

        CheckBox check = helper.getView(R.id.check);
        FrameLayout otherFl = helper.getView(R.id.otherFl);
        if (mode == 0) {
            check.setVisibility(View.GONE);
            otherFl.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.VISIBLE);
            otherFl.setVisibility(View.GONE);
        }
        // A hidden box is reset to unchecked, so a reused row never carries a stale check into
        // mode 0.
        if (check.getVisibility() == View.VISIBLE) {
            check.setChecked(item.isCheck());
        }else{
            check.setChecked(false);
        }
        // The box toggles before this runs, so the listener gets the item together with the box's
        // new checked state.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckChanged((CompoundButton) v, item);
                }
            }
        });

        //设置折扣
        float finalPrice = Float.parseFloat(item.getFinalPrice());//现价
        float price = Float.parseFloat(item.getPrice());          //原价
        // The discount is on a 10-point scale: 59.9 over 99.9 times 10 gives about 5.996 before
        // formatOneDecimal. Both strings must parse as numbers, and a price of 0 gives an infinite
        // or NaN result.
        float finalPrice1 = finalPrice / price * 10.0f;           //折扣
        SpannableString discountSpan = AppUtils.buildPriceSpan(false, false, false, AppUtils.formatOneDecimal(finalPrice1));

        helper.setText(R.id.flashDiscount, discountSpan);


        ImageView image = helper.getView(R.id.image);
        ImageLoader.load(mContext, item.getImage(), image, AppUtils.dpToPx(mContext, 80), AppUtils.dpToPx(mContext, 80));
        helper.setText(R.id.name, item.getName());

        String status = item.getStatus();
        // TextUtils.equals accepts null, so a missing status counts the same as any status other
        // than "1".
        boolean statusB = TextUtils.equals(status, "1");//状态判断
        
        TagFlowLayout flowLayout = helper.getView(R.id.tagFl);
        List<Tag> tags = item.getTags();
        // A new TagAdapter is built on each bind, so the chips always match this item's tags even
        // on a reused row.
        TagAdapter<Tag> tagAdapter = new TagAdapter<Tag>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, Tag tag) {
                View tagView = LayoutInflater.from(mContext).inflate(R.layout.item_tag_list, null);
                TextView tagTv = tagView.findViewById(R.id.tag);
                // -2 is WRAP_CONTENT for both width and height; the 4 dp right and bottom margins
                // space the chips apart.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
                layoutParams.rightMargin = AppUtils.dpToPx(mContext, 4);
                layoutParams.bottomMargin = AppUtils.dpToPx(mContext, 4);
                tagTv.setLayoutParams(layoutParams);
                tagTv.setText(tag.getTagName());
                // The size is 10 scaled pixels, because setTextSize with one argument uses the sp
                // unit.
                tagTv.setTextSize(10);
                tagTv.setPadding(AppUtils.dpToPx(mContext, 4), AppUtils.dpToPx(mContext, 2), AppUtils.dpToPx(mContext, 4), AppUtils.dpToPx(mContext, 2));
                // For status "1", positive tags use the top-bar color with the red outline and
                // other tags use the main text color with the dark outline; for any other status
                // every tag is grey.
                if (statusB) {
                    if (tag.isPositive()) {
                        tagTv.setTextColor(mContext.getResources().getColor(R.color.top_bar_background));
                        tagTv.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
                    } else {
                        tagTv.setTextColor(mContext.getResources().getColor(R.color.main_text));
                        tagTv.setBackgroundResource(R.drawable.bg_sh_rectangle_dark_434343_white_ffffff_16r);
                    }
                } else {
                    tagTv.setTextColor(mContext.getResources().getColor(R.color.assist_text));
                    tagTv.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_a8a8a8_white_ffffff_16r);
                }
                // Each chip's view tag stores the tag's isCheckable flag as a Boolean.
                tagView.setTag(tag.isCheckable());
                return tagView;
            }
        };
        flowLayout.setAdapter(tagAdapter);


        TextView finalPriceV = helper.getView(R.id.finalPrice);
        // The current-price color follows the same status rule as the tags, and both branches set
        // a color so reused rows do not keep the old one.
        if(statusB){
            finalPriceV.setTextColor(mContext.getResources().getColor(R.color.top_bar_background));
        }
        else{
            finalPriceV.setTextColor(mContext.getResources().getColor(R.color.main_text));
        }
        SpannableString spannableString1 = AppUtils.buildPriceWithSymbol(item.getFinalPrice());
        helper.setText(R.id.finalPrice, spannableString1);
        SpannableString spannableString2 = AppUtils.buildPriceSpan(true, false, true, false, item.getPrice());
        helper.setText(R.id.price, spannableString2);

        ImageView addCart = helper.getView(R.id.addCart);
        TextView invalid = helper.getView(R.id.invalid);
        // addCart is GONE in both branches; only the invalid label depends on the status.
        if (statusB) {
            addCart.setVisibility(View.GONE);
            invalid.setVisibility(View.GONE);
        } else {
            addCart.setVisibility(View.GONE);
            invalid.setVisibility(View.VISIBLE);
        }

        // This routes taps on addCart to the base adapter's item-child click listener.
        helper.addOnClickListener(R.id.addCart);
    }

    public void setListener(CheckChangeListener listener) {
        this.listener = listener;
    }
}
