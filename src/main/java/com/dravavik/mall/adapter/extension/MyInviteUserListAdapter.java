/*
 * Renders a sectioned list of invited members, where header rows show a title, a member count and
 * an expand arrow, and content rows show one member's name and registration time. The section
 * adapter calls convertHead for header entries and convert for content entries of the same
 * MemberSection list.
 */
package com.dravavik.mall.adapter.extension;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.income.MemberSection;
import com.dravavik.mall.bean.income.ReferMember;
import com.dravavik.mall.util.AppUtils;

import java.util.List;

public class MyInviteUserListAdapter extends BaseSectionQuickAdapter<MemberSection, BaseViewHolder> {

    public MyInviteUserListAdapter(int layoutResId, int sectionHeadResId, List<MemberSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MemberSection item) {
        // The count is turned into a String before formatting, so it fills the resource's
        // placeholder as text.
        helper.setText(R.id.title, item.header)
                .setText(R.id.num, String.format(mContext.getResources().getString(R.string.my_invite_user_number), item.number + ""));

        ImageView arrow = (ImageView) helper.getView(R.id.arrow);
        // The image is set in both branches because recycled header views would otherwise keep the
        // previous section's arrow.
        if (item.isOpen) {
            arrow.setImageResource(R.mipmap.bg_down_arrow);
        } else {
            arrow.setImageResource(R.mipmap.bg_right_arrow);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberSection item) {
        // Content entries carry their member in t; a null member leaves the recycled row's
        // previous name and time untouched.
        ReferMember member = item.t;
        if (member != null) {
            // Fall back to the masked phone number when the member has no name
            if (!TextUtils.isEmpty(member.getName())) {
                helper.setText(R.id.name, member.getName());
            } else {
                helper.setText(R.id.name, AppUtils.maskPhone(member.getPhone()));
            }

            helper.setText(R.id.time, member.getRegisterTime());
        }

    }
}
