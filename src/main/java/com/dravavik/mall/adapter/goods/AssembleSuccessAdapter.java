/*
 * Feeds a switcher with one page per MemberInfo, where each page shows the member's count and
 * nickname. makeView builds the layout and bindView writes those two values into it.
 */
package com.dravavik.mall.adapter.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.model2.MemberInfo;
import com.dravavik.mall.widget.switcher.SwitcherAdapter;

import java.util.List;
import java.util.Locale;

/**
 * description：拼团成功的轮播适配器
 */

public class AssembleSuccessAdapter implements SwitcherAdapter<MemberInfo> {

    private Context context;
    /**
     * This stays null with the one-argument constructor; getCount then reports zero pages.
     */
    private List<MemberInfo> items;

    public AssembleSuccessAdapter(Context context) {
        this.context = context;
    }

    public AssembleSuccessAdapter(Context context, List<MemberInfo> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public MemberInfo getItem(int position) {
        // An empty list yields null; otherwise position must be within the list's range, and items
        // itself is read without a null check.
        return items.size() <= 0 ? null : items.get(position);
    }

    @Override
    public View makeView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.item_goods_detail_success_assemble, null);
    }

    @Override
    public void bindView(View view, MemberInfo memberInfo) {
        // A null item returns early, so the reused view keeps its previous count and name.
        if (memberInfo == null) return;

        TextView textView = (TextView) view.findViewById(R.id.hasAssembleNum);
        TextView textView1 = view.findViewById(R.id.hasAssembleUserName);

        textView.setText(String.format(Locale.getDefault(), "%d", memberInfo.getNum()));
        textView1.setText(memberInfo.getNick());
    }
}
