/*
 * Shows a one-column list of CategoryEntity entries. After the user confirms in a dialog, it saves
 * the chosen entry's id and name to preferences and restarts the app from InitActivity.
 * initListener creates the PersonalViewModel. addFloatCartView observes that view model's
 * orderList result, so it depends on initListener having run first. requestData asks the view
 * model to load with this screen's tag. Each usable result goes through onLoadResult into the
 * LanguageAdapter, and onItemClick reads the tapped entry back out of dataList.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.personal.LanguageAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.massage.CategoryEntity;
import com.dravavik.mall.mvvm.view.InitActivity;
import com.dravavik.mall.mvvm.vm.PersonalViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.SpUtils;

import java.util.List;

/**
 * Description: 语言选择
 */
public class ChangeAreaActivity extends BaseRecyclerViewActivity implements BaseQuickAdapter.OnItemClickListener {
    private PersonalViewModel viewModel;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();

        recyclerView.setPadding(0, 0, 0, AppUtils.dpToPx(this, 0));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 48));
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.personal_SelectionLanguage);
        // The observer is tied to this activity's lifecycle. A null result, or a result whose
        // value is null, goes to showError and leaves the current list untouched.
        viewModel.orderList.observe(this, listResult -> {
            if (listResult == null || listResult.getValue() == null) {
                showError(listResult);
                return;
            }
            List<CategoryEntity> list = listResult.getValue();
            // The whole list is handed over as one load, and its size is passed as the loaded
            // count.
            onLoadResult(true, list, list.size());
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // The header label is inserted at index 1 of the container, after its first child. addView
        // throws if the container holds no children yet, so at least one child must already be
        // there.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.container);
        TextView textView = new TextView(this);
        textView.setText(R.string.personal_SelectionLanguage);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label gets 12dp of padding on every side, converted to pixels for the current screen
        // density.
        textView.setPadding(AppUtils.dpToPx(this, 12), AppUtils.dpToPx(ChangeAreaActivity.this, 12), AppUtils.dpToPx(ChangeAreaActivity.this, 12), AppUtils.dpToPx(ChangeAreaActivity.this, 12));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        linearLayout.addView(textView, 1, layoutParams);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // ViewModelProviders keeps one PersonalViewModel per activity across configuration
        // changes. The observer registered in addFloatCartView relies on this field being set
        // here.
        viewModel = ViewModelProviders.of(this).get(PersonalViewModel.class);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setOnItemClickListener(this);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(AppUtils.dpToPx(this, 1));
    }

    @Override
    protected void createAdapter() {
        adapter = new LanguageAdapter();
    }

    @Override
    protected void createLayoutManager() {
        // A span count of 1 turns the grid into a single-column list.
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    protected void requestData() {
        viewModel.loadOrders(tag);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are ignored if no data has loaded or if the tapped item is not a CategoryEntity.
        if (dataList == null) return;
        if (!(dataList.get(position) instanceof CategoryEntity)) return;
        // code and name are captured here, so the dialog listener uses the values of the row
        // tapped even if dataList changes while the dialog is open.
        String code = ((CategoryEntity) dataList.get(position)).getId();
        String name = ((CategoryEntity) dataList.get(position)).getName();
        ((CategoryEntity) dataList.get(position)).getIcon();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.personal_changeCountry);
        builder.setTitle(R.string.dlg_no_net_title);
        builder.setPositiveButton(R.string.dlg_no_net_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is written unless the positive button is pressed, so cancelling leaves
                // the stored settings as they were.
                SpUtils.put(AppConstants.LANGUAGE_ID, "" + code);
                SpUtils.put(AppConstants.LANGUAGE_NAME, name);
                // Only the ids "1" and "2" write a LANGUAGE_CODE. Any other id keeps whatever code
                // was stored before.
                switch (code) {
                    case "1":
                        SpUtils.put(AppConstants.LANGUAGE_CODE, "zh");
                        break;
                    case "2":
                        SpUtils.put(AppConstants.LANGUAGE_CODE, "zh");
                        break;
                }
                dialog.dismiss();
                Intent intent = new Intent(ChangeAreaActivity.this, InitActivity.class);
                // NEW_TASK together with CLEAR_TASK starts InitActivity in a fresh task and drops
                // every activity on the existing back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // The current process is ended right after the start request, so all in-memory
                // state is discarded and the app comes back up from InitActivity.
                Process.killProcess(Process.myPid());
            }
        });
        builder.setNegativeButton(R.string.dlg_no_net_cancel1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
