/*
 * Lists commission records for one order status inside the order pager, and reloads each time the
 * page resumes. The view model is created before the base content view, so initViews can observe
 * commissionListResult and pass results to onDataLoaded or onRequestError. requestData sends the
 * status code of orderTab, so setOrderTab has to be called before the fragment loads. Analytics
 * page start and end are sent directly with MobclickAgent and paired through pageStarted, while
 * the base report hooks are left empty.
 */
package com.dravavik.mall.mvvm.v.extension;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.extension.OrderFragmentAdapter;
import com.dravavik.mall.base.BaseRecyclerViewFragment;
import com.dravavik.mall.bean.income.CommissionItem;
import com.dravavik.mall.mvvm.v.extension.orderstate.OrderState;
import com.dravavik.mall.mvvm.vm.DistributionViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrderFragment extends BaseRecyclerViewFragment<CommissionItem> {

    private OrderState orderTab;
    /**
     * Skips the reload on the first onResume; every later resume requests the data again.
     */
    private boolean firstResume = true;
    private DistributionViewModel viewModel;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {

        viewModel = ViewModelProviders.of(this).get(DistributionViewModel.class);

        return super.createContentView(inflater, container);
    }


    @Override
    protected void initViews() {
        super.initViews();

        viewModel.commissionListResult.observe(this, listResult -> {
            // Uses the same key that showProgressDialog gets in requestData.
            showDefaultDialog(pageName + "_getOrderDetail");
            if (listResult.getValue() != null) {
                List<CommissionItem> orderItems = listResult.getValue();
                onDataLoaded(true, orderItems, orderItems.size());
            } else {
                onRequestError(listResult);
            }
        });

    }

    @Override
    protected void setPageNameFromClass() {
        // Keeps a page name set beforehand and falls back to the class-based name only when it is
        // empty.
        if (TextUtils.isEmpty(pageName)) {
            super.setPageNameFromClass();
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Spacing is given in dp and converted to pixels for the device's density.
        itemDecoration = new RvItemSpaceDecoration(0,
                AppUtils.dpToPx(activity, 4.0F),
                0,
                AppUtils.dpToPx(activity, 8.0F),
                0,
                AppUtils.dpToPx(activity, 8.0F));
        return itemDecoration;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page only while it is visible, and clears pageStarted so the next resume can
        // start it again.
        if (userVisible) {
            pageStarted = false;
            MobclickAgent.onPageEnd(pageName);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;
        } else {
            //重新加载数据
            requestData();
        }
        // Here pageStarted marks that onUserVisibilityChanged already sent onPageStart, so this
        // call does not send it twice.
        if (userVisible && !pageStarted) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        }

    }

    @Override
    protected void reportPageStart() {
    }

    @Override
    protected void reportPageEnd() {
    }

    @Override
    protected void createAdapter() {
        // orderTab is read when the adapter is built, so a tab set later does not reach the
        // adapter.
        dataAdapter = new OrderFragmentAdapter(orderTab);
    }

    @Override
    protected void initLayoutManager() {
        gridLayoutManager = new GridLayoutManager(activity, 1);
    }

    @Override
    protected void requestData() {
        showProgressDialog(pageName + "_getOrderDetail");
        // Without an order tab, status code "1" is requested.
        viewModel.loadCommissions(pageName + "_getOrderDetail", orderTab == null ? "1" : orderTab.getCode());
    }

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();

        // Turns on paging and sets the image and text shown when there are no orders.
        pagingEnabled = true;
        topBarDividerLine.setVisibility(View.GONE);


        emptyImageRes = R.mipmap.ic_my_order_no_data;
        emptyTextRes = R.string.myOrder_no_orders;
    }

    public void setOrderTab(OrderState orderTab) {
        this.orderTab = orderTab;
    }


    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        // Becoming visible always sends a start; becoming hidden sends an end only while a start
        // is still open.
        if (visible) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        } else {
            if (pageStarted) {
                pageStarted = false;
                MobclickAgent.onPageEnd(pageName);
            }
        }
        super.onUserVisibilityChanged(visible);
    }
}
