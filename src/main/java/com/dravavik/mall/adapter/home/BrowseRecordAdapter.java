/*
 * Shows browse-history records as a list in which each row hosts its own nested RecyclerView,
 * backed by a new BrowseRecordItemAdapter that holds only that row's record. mode and the check
 * listener are copied into each nested adapter when its row binds, so changes take effect on the
 * next bind. In mode 0, tapping the nested item opens GoodsDetailActivity with saleId and image.
 * In mode 1, the tap toggles the nested check box and reports it to the listener.
 */
package com.dravavik.mall.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.home.RecordItem;
import com.dravavik.mall.mvvm.view.CheckChangeListener;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;

public class BrowseRecordAdapter extends BaseQuickAdapter<RecordItem, BaseViewHolder> {

    /**
     * 0：默认；
     * 1：选择；
     */
    private int mode = 0;
    //监听
    private CheckChangeListener listener;

    public BrowseRecordAdapter() {
        super(R.layout.item_browse_record_list, null);
    }

    /**
     * 0：默认；
     * 1：选择；
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordItem item) {
        if (item == null) return;

        CheckBox check = helper.getView(R.id.check);
        // The row-level box is never shown: mode 0 removes it from layout and any other mode keeps
        // its space with INVISIBLE, while selection uses the nested item's own box.
        if (mode == 0) {
            check.setVisibility(View.GONE);
        } else {
            check.setVisibility(View.INVISIBLE);
        }

        RecyclerView goodsListRv = helper.getView(R.id.goodsListRv);
        setupRecyclerView(mContext, goodsListRv, item);
    }

    /**
     * 设置列表
     */
    private void setupRecyclerView(Context context, RecyclerView recyclerView, RecordItem item) {
        // Each row's nested list holds a single item, so fixed size and disabled nested scrolling
        // let the outer list do all scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false); // 禁用嵌套滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        BrowseRecordItemAdapter adapter = new BrowseRecordItemAdapter();
        // Both spacings are 0 dp. The count check stops a reused RecyclerView from gaining one
        // more decoration on every bind.
        RvItemSpaceDecoration decoration = new RvItemSpaceDecoration(AppUtils.dpToPx(context, 0), AppUtils.dpToPx(context, 0));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(decoration);
        }
        // The nested adapter holds just this one record, so each outer row renders exactly one
        // goods cell.
        adapter.addData(item);
        adapter.setMode(mode);
        adapter.setListener(listener);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // mode is read from the outer field at click time, not from the value copied into
                // the nested adapter, and values other than 0 and 1 do nothing.
                switch (mode) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putString("saleId", item.getSaleId());
                        bundle.putString("image", item.getImage());
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    case 1:
                        // view is the nested item view, so this finds the nested check box. It is
                        // toggled before the listener runs, so the listener sees the new checked
                        // state.
                        CheckBox check = view.findViewById(R.id.check);
                        check.toggle();
                        if (listener != null) {
                            listener.onCheckChanged(check, item);
                        }
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    public void setListener(CheckChangeListener listener) {
        this.listener = listener;
    }
}
