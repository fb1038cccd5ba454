/*
 * Binds each shipping address into a row of item_receive_address_list. A row shows a "default" tag
 * chip when the address is the default one, and a selection marker only when the adapter is in
 * show-default mode and the entry is checked. It also shows the area line, the detail address, the
 * receiver name and the phone. convert reads the mode flag at bind time, so setShowDefault must be
 * called before rows bind or be followed by a refresh. Taps on the edit button are registered as
 * child clicks, so the hosting screen handles them through the adapter's child-click listener.
 */
package com.dravavik.mall.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.model.Tag;
import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.widget.flowlayout.FlowLayout;
import com.dravavik.mall.widget.flowlayout.TagAdapter;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ReceiveAddressListAdapter extends BaseQuickAdapter<AddressEntity, BaseViewHolder> {

    /**
     * Mode flag read in convert; it starts false, so the marker stays hidden until it is set, and
     * changing it does not rebind rows already on screen.
     */
    private boolean showDefault;

    public ReceiveAddressListAdapter() {
        // Passing null data starts the adapter empty; rows arrive later through the base adapter's
        // data-setting methods.
        super(R.layout.item_receive_address_list, null);
    }

    public void setShowDefault(boolean showDefault) {
        this.showDefault = showDefault;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressEntity listBean) {
        if (listBean != null) {
            ImageView isDefault = helper.getView(R.id.isDefault);
            // The tag list is rebuilt on every bind so a recycled row never keeps a chip from a
            // previous address; an empty list makes bindTags hide the tag layout.
            List<Tag> tagList = new ArrayList<>();
            if (listBean.isDef()) {
                tagList.add(new Tag(mContext.getResources().getString(R.string.goodsDetail_tag_default), true, false));
            }
            TagFlowLayout tagFl = helper.getView(R.id.tagFl);
            bindTags(mContext, tagFl, tagList);
            // The marker is visible only when the mode is on and the entry is checked; every other
            // combination hides it explicitly because row views are recycled.
            if (showDefault) {
                if (listBean.isCheck()) {
                    isDefault.setVisibility(View.VISIBLE);
                } else {
                    isDefault.setVisibility(View.GONE);
                }
            } else {
                isDefault.setVisibility(View.GONE);
            }

            String city = listBean.getCity();
            String state = listBean.getState();
            String county = listBean.getCounty();
            // The area line joins the preference value stored under stateKey (empty string when
            // unset) with city and county; since plain concatenation is used, a null city or
            // county appears as the text "null".
            helper.setText(R.id.areaAddress, SpUtils.get(AppConstants.stateKey, "") + listBean.getCity() + listBean.getCounty());
            // String.valueOf turns a null address into the text "null" instead of throwing.
            helper.setText(R.id.detailAddress, String.valueOf(listBean.getAddress()));
            helper.setText(R.id.name, listBean.getReceiver());
            helper.setText(R.id.phone, listBean.getPhone());
            helper.addOnClickListener(R.id.editAddress);
        }
    }

    /**
     * Shows the flow layout with one inflated chip per tag, or hides it when the list is null or
     * empty; a fresh TagAdapter is installed on each call.
     */
    private void bindTags(Context context, TagFlowLayout flowLayout, List<Tag> tagBeans) {
        if (tagBeans != null && tagBeans.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.setAdapter(new TagAdapter<Tag>(tagBeans) {
                @Override
                public View getView(FlowLayout parent, int position, Tag tagBean) {
                    View v = LayoutInflater.from(context).inflate(R.layout.item_tag_list, null);
                    TextView label = v.findViewById(R.id.tag);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A 4dp right margin, converted to pixels for the device density, separates
                    // neighbouring chips.
                    params.rightMargin = AppUtils.dpToPx(context, 4);
                    label.setLayoutParams(params);
                    label.setTextColor(context.getResources().getColor(R.color.white));
                    label.setText(tagBean.getTagName());
                    // Positive tags get the red rounded background and others the gray one; the
                    // default tag above is created as positive.
                    if (tagBean.isPositive()) {
                        label.setBackgroundResource(R.drawable.bg_sh_rectangle_red_red_ff002a_16r);
                    } else {
                        label.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_a8a8a8_gray_a8a8a8_16r);
                    }
                    // The tag's checkable flag is stored as the chip view's tag so it travels with
                    // the view.
                    v.setTag(tagBean.isCheckable());
                    return v;
                }
            });
        } else {
            flowLayout.setVisibility(View.GONE);
        }
    }
}
