/*
 * Lists browse-history records from CustViewModel page by page and lets the user select and delete
 * them in an edit mode. The edit menu switches editMode between 0 and 1, which shows the bottom
 * bar with select-all and delete, hides the floating cart and changes the adapter's mode.
 * Selections arrive from the adapter through onCheckChanged or from select-all and are kept in
 * selectedItems, and every change recomputes the select-all box and the delete button color.
 * Delete sends the chosen sale ids, joined by commas, to confirmOrder, and a successful
 * confirmResult clears the selection, leaves edit mode and reloads the list.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.home.BrowseRecordAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.bean.home.RecordItem;
import com.dravavik.mall.mvvm.view.CheckChangeListener;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 浏览历史
 */
public class BrowseRecordActivity extends BaseRecyclerViewActivity<RecordItem> implements CheckChangeListener, View.OnClickListener {
    /**底部栏*/
    private View bottomBarView;

    /**编辑按钮*/
    private TextView editMenuView;

    /**删除按钮*/
    private TextView deleteView;

    /**全选*/
    private CheckBox checkAll;

    /**编辑模式*/
    private int editMode = 0;

    /**
     * The HashSet keeps each selected record once, as judged by RecordItem's equals and hashCode.
     */
    private Set<RecordItem> selectedItems = new HashSet<>();

    private  CustViewModel custViewModel;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();

        loadMoreEnabled = true;

        contentLayout.setBackgroundColor(Color.rgb(255,255,255));
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleText(getResources().getString(R.string.browseRecord_title));
        goCartView.setVisibility(View.VISIBLE);
        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);

        // The bottom bar is appended to the content container and stays hidden until edit mode;
        // initListener must already have inflated it.
        contentContainer.addView(bottomBarView);
        bottomBarView.setVisibility(View.GONE);

        // An empty result hides the edit menu and the bottom bar, and a non-empty one shows the
        // menu; either way the list goes to onLoadResult with its size.
        custViewModel.addressListResult.observe(this, result -> {
            if(result != null){
                if(result.getValue() != null){
                    if(result.getValue().size() > 0){
                        editMenuView.setVisibility(View.VISIBLE);
                    }else{
                        editMenuView.setVisibility(View.INVISIBLE);
                        bottomBarView.setVisibility(View.GONE);
                    }
                    onLoadResult(true, result.getValue(), result.getValue().size());
                } else {
                    showError(result);
                }

            }
        });
        // After a successful delete, the selection and edit UI return to normal mode and the
        // current page is requested again; a failure shows the error message.
        custViewModel.confirmResult.observe(this, result -> {
            if(result != null){
                if(result.getValue() != null && result.getValue()){
                    for(RecordItem item:selectedItems){
                        item.setCheck(false);
                    }
                    selectedItems.clear();
                    checkAll.setChecked(false);
                    editMenuView.setText(R.string.menu_edit);
                    editMode = 0;
                    bottomBarView.setVisibility(View.GONE);
                    floatCartView.setVisibility(View.VISIBLE);
                    custViewModel.loadOrders(tag,pageIndex,pageSize);
                    if(adapter != null){
                        if(adapter instanceof BrowseRecordAdapter){
                            ((BrowseRecordAdapter)adapter).setMode(0);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });
    }

    /**
     * Syncs only the bottom bar: select-all is checked when every record in dataList is selected,
     * and delete takes the active color when anything is selected. For example, 3 records with 2
     * selected leave select-all unchecked but delete active.
     */
    public void setupAdapter() {
        if(checkAll.getVisibility() == View.VISIBLE){
            boolean isSelected = true;
            // With an empty dataList the loop never runs, so isSelected stays true and the delete
            // color is left unchanged.
            for(int idx=0;idx<dataList.size();idx++){
                RecordItem item = dataList.get(idx);
                if(item==null||!selectedItems.contains(item)){
                    isSelected =false;
                }
                if (selectedItems.size() > 0) {
                    deleteView.setBackgroundResource(R.color.dlg_no_net_confirm);
                } else {
                    deleteView.setBackgroundResource(R.color.assist_text);
                }
            }

            checkAll.setChecked(isSelected);
        }else{
            checkAll.setChecked(false);
        }
    }
    @Override
    protected void initListener(){
        super.initListener();
        // Inflated without a parent because addFloatCartView adds it to contentContainer
        // afterwards.
        bottomBarView = LayoutInflater.from(this).inflate(R.layout.layout_browse_record_bottom,null);
        checkAll = bottomBarView.findViewById(R.id.check);
        deleteView = bottomBarView.findViewById(R.id.del);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        checkAll.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuEdit: //修改
                if(editMenuView==null){
                    return;
                }
                // Leaving edit mode unchecks and forgets every selected record before hiding the
                // bottom bar.
                if(editMode == 1){ //完成
                    for(RecordItem item:selectedItems){
                        item.setCheck(false);
                    }
                    selectedItems.clear();
                    checkAll.setChecked(false);
                    editMenuView.setText(R.string.menu_edit);
                    editMode = 0;
                    bottomBarView.setVisibility(View.GONE);
                    floatCartView.setVisibility(View.VISIBLE);
                }else{//编辑
                    editMenuView.setText(R.string.menu_complete);
                    editMode =1;
                    bottomBarView.setVisibility(View.VISIBLE);
                    floatCartView.setVisibility(View.GONE);
                    // The delete button starts in the inactive color because nothing is selected
                    // yet.
                    deleteView.setBackgroundResource(R.color.assist_text);
                }
                ( (BrowseRecordAdapter)adapter).setMode(editMode);
                adapter.notifyDataSetChanged();
                break;
            case R.id.del: //删除
                // Nothing happens when no record is selected.
                if(selectedItems.size()>0){
                    Iterator<RecordItem> itr = selectedItems.iterator();
                    StringBuilder ids = new StringBuilder();
                    while(itr.hasNext()){
                        RecordItem item = itr.next();
                        // Ids come in HashSet order, each followed by a comma; for example, sale
                        // ids 12 and 34 give "12,34,", and the trailing comma is then cut to leave
                        // "12,34".
                        ids.append(item.getSaleId()).append(",");
                    }
                    if(ids.length()> 0){
                        ids = new StringBuilder(ids.substring(0, ids.length() - 1));
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.delete_browse_content);
                    builder.setTitle(R.string.dlg_no_net_title);
                    // Copied into a local so the dialog callback can capture it.
                    String  idsStr =  ids.toString();
                    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which){
                            // The delete request goes out only from the positive button, and its
                            // outcome returns through confirmResult.
                            custViewModel.confirmOrder(tag,idsStr);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.dlg_no_net_cancel1,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
                break;
            case R.id.check:
                // The box has already toggled when the click arrives, so its new state is applied
                // to every record and mirrored into selectedItems.
                boolean isALl = checkAll.isChecked();
                for(int idx=0;idx<dataList.size();idx++){
                    RecordItem item = dataList.get(idx);
                    item.setCheck(isALl);
                    if(isALl){
                        addSelected(item);
                    }else{
                       removeSelected(item);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browse_record_edit, menu);
        // The edit control lives in the menu item's action view, so editMenuView stays null until
        // this runs, which is why the menuEdit click checks for null.
        final View layout = menu.findItem(R.id.edit).getActionView();
        editMenuView =   (TextView) layout.findViewById(R.id.menuEdit);
        editMenuView.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        itemDecoration = new RvItemSpaceDecoration(0, 1, false,true);
        return itemDecoration;
    }

    @Override
    protected void createAdapter() {
        adapter = new BrowseRecordAdapter();
        ((BrowseRecordAdapter)adapter).setListener(this);
        ((BrowseRecordAdapter)adapter).setMode(editMode);
    }

    @Override
    protected void createLayoutManager() {
        // A span count of one makes the grid a single-column list.
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    protected void requestData() {
        // Each page is requested with the current pageIndex and pageSize.
        custViewModel.loadOrders(tag,pageIndex,pageSize);
    }
    public void addSelected(RecordItem item){
        selectedItems.add(item);
        setupAdapter();
    }
    public void removeSelected(RecordItem item){
        selectedItems.remove(item);
        setupAdapter();
    }

    @Override
    public void onCheckChanged(CompoundButton button, ShopItem item) {
        // Only RecordItem rows take part in selection; other ShopItem types are ignored.
        if(item instanceof RecordItem){
            RecordItem record =((RecordItem) item);
            // The record's flag follows the checkbox and the set is updated, which also refreshes
            // select-all and the delete color.
            if(button.isChecked()){
                record.setCheck(true);
                addSelected(record);
            }else{
                record.setCheck(false);
                removeSelected(record);
            }
        }
    }


}
