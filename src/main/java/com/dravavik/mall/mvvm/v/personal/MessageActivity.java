/*
 * Shows the user's message categories and sends a tapped category to its destination. requestData
 * asks MassageViewModel to load the types. The observer registered in addFloatCartView drops
 * entries whose status is 0, sorts the rest and hands them to the base list. viewModel is created
 * in initListener and used by addFloatCartView and requestData, so the base class has to call
 * initListener before either of them. Tapping an item with id "3" opens WebActivity with the chat
 * URL, and any other id opens MessageDetailActivity for that category.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.personal.MessageAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.massage.SortableItem;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.vm.MassageViewModel;
import com.dravavik.mall.util.AppConfig;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;

import java.util.Collections;
import java.util.List;

public class MessageActivity extends BaseRecyclerViewActivity implements BaseQuickAdapter.OnItemClickListener {

    private MassageViewModel viewModel;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.notification_browsing);
        // A null result is ignored, while a result whose value is null goes to showError instead
        // of the list.
        viewModel.messageTypeData.observe(this, result -> {
            if (result != null){
                if (result.getValue() != null){
                    // list is the same object as result.getValue(), so the removals below change
                    // the list held in the result itself.
                    List<SortableItem> list = result.getValue();
                    // walk backwards so removals do not skip the following entry
                    for (int i=result.getValue().size()-1; i>=0; i--){
                        // For statuses [1, 0, 1] the loop visits index 2, then 1 (removed), then
                        // 0, leaving two entries.
                        if (result.getValue().get(i).getStatus()==0){
                            list.remove(i);
                        }
                    }
                    // Sorting uses the natural ordering of SortableItem, so the order on screen
                    // comes from its compareTo and not from the order the server sent.
                    Collections.sort(list);
                    onLoadResult(true, list, list.size());
                }else{
                    showError(result);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (dataList == null){
            return;
        }
        // Rows that hold anything other than a SortableItem do nothing on tap.
        if (!(dataList.get(position) instanceof SortableItem)){
            return;
        }
        if (TextUtils.equals(((SortableItem)dataList.get(position)).getId(),"3")){
            Intent intent = new Intent(this, WebActivity.class);
            Bundle params = new Bundle();
            params.putString("title", getString(R.string.dialog_window));
            params.putString("url", AppConfig.appChatUrl);
            intent.putExtras(params);
            startActivity(intent);
        }else {
            // The id and name extras here are the plain-extras path that MessageDetailActivity
            // reads when no "params" JSON is present.
            Intent intent = new Intent(this,MessageDetailActivity.class);
            Bundle params = new Bundle();
            params.putString("id", ((SortableItem)dataList.get(position)).getId());
            params.putString("name",((SortableItem)dataList.get(position)).getName());
            intent.putExtras(params);
            AppUtils.dispatchIntent(this,intent);
        }
    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected void initListener() {
        super.initListener();
        viewModel = ViewModelProviders.of(this).get(MassageViewModel.class);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setOnItemClickListener(this);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(0,1,false,true);
    }

    @Override
    protected void createAdapter() {
        adapter = new MessageAdapter(this);
    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this,1);
    }

    @Override
    protected void requestData() {
        viewModel.loadMessageTypes(tag);
    }
}
