/*
 * Shows each refund reason as a CheckBox whose checked state and label come from the reason item
 * at every bind, so a change in isSelected shows only after that row is rebound.
 */
package com.dravavik.mall.adapter.order;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.order.RefundReasonList;

public class TypeListAdapter extends BaseQuickAdapter<RefundReasonList.ReasonItem, BaseViewHolder> {

    public TypeListAdapter() {
        super(R.layout.item_service_type_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefundReasonList.ReasonItem listBean) {
        // Null items leave the recycled row as it was.
        if (listBean != null) {
            ((CheckBox) helper.getView(R.id.reason)).setChecked(listBean.isSelected());
            ((CheckBox) helper.getView(R.id.reason)).setText(listBean.getReasonText());
        }
    }
}
