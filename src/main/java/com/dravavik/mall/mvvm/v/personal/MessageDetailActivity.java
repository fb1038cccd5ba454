/*
 * Lists the messages of one category and marks a message read when it is tapped. addFloatCartView
 * takes the category id and name either from a JSON string in the "params" extra or from the plain
 * "id" and "name" extras, and closes the screen when either is missing. requestData then loads
 * that category's messages through MassageViewModel. The observer in initEvent stores the result
 * in items and passes it to the base list. viewModel is created in initView, before initEvent and
 * requestData use it.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.personal.MessageDetailAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.massage.MessageEntity;
import com.dravavik.mall.mvvm.vm.MassageViewModel;
import com.dravavik.mall.util.AppUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class MessageDetailActivity extends BaseRecyclerViewActivity implements BaseQuickAdapter.OnItemClickListener {

    private MassageViewModel viewModel;

    private String messageId;
    private String messageName;
    /**
     * Holds the last loaded list, which onItemClick reads by adapter position, so it is only set
     * after the first successful load.
     */
    private List<MessageEntity> items;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);

        Bundle params = getIntent().getExtras();
        if (params != null) {
            String message = params.getString("params");
            // A JSON "params" extra such as {"id":"12","name":"Orders"} takes priority over
            // separate extras. A missing key or text that is not a JSON object throws and ends in
            // the toast and finish below.
            if (!TextUtils.isEmpty(message) && message != null){
                try {
                    JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
                    messageId = jsonObject.get("id").getAsString();
                    messageName = jsonObject.get("name").getAsString();
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.showToast(R.string.reload_by_click_screen);
                    finish();
                }
            }else{
                messageId = params.getString("id");
                messageName = params.getString("name");
            }
        }

        // Both values are required because requestData sends messageId and the toolbar title shows
        // messageName.
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(messageName)){
            AppUtils.showToast(R.string.reload_by_click_screen);
            finish();
        }

        setTitleText(messageName);

    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

        MessageEntity messageEntity = items.get(position);
        if (messageEntity !=null){
            // The read mark is sent before navigating, and the click navigates without waiting for
            // readResultData.
            viewModel.markRead(tag, messageEntity.getId());
            if (messageEntity.getContent() !=null){
                AppUtils.navigate(this,messageEntity.getContent().toString());
            }
        }

    }

    @Override
    protected void initView() {
        super.initView();
        viewModel = ViewModelProviders.of(this).get(MassageViewModel.class);

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        setOnItemClickListener(this);

        viewModel.messageListData.observe(this, result -> {

            // A null value means the load failed, so showError runs and items keeps its previous
            // list.
            if (result.getValue()==null){
                showError(result);
                return;
            }
            items = result.getValue();
            onLoadResult(true, result.getValue(), result.getValue().size());
        });
        viewModel.readResultData.observe(this, result -> {
            if (result.getValue() != null){
                if (result.getValue()){

                }

            }
        });
    }

    @Override
    protected void createAdapter() {
        // The first size is the screen width less 24 dp and the second is half of that. With
        // screenWidth 1080 and 24 dp giving 72 px, the adapter gets 1008 and 504.
        adapter = new MessageDetailAdapter(screenWidth -  AppUtils.dpToPx(this, 24.0F), (screenWidth - AppUtils.dpToPx(this, 24.0F)) / 2);
    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    protected void requestData() {
        viewModel.loadMessages(tag,messageId);
    }
}
