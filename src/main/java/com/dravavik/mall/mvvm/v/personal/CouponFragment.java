/*
 * Shows a one-column list of coupons, keeping only those whose status equals statusFilter.
 * createContentView gets the view model first. initViews then observes couponsResult. Each list
 * that arrives is filtered and handed to onDataLoaded, while a failure goes to onRequestError and
 * a toast. Analytics page start and end calls are kept in pairs through the shared pageStarted
 * flag across onResume, onPause and visibility changes.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.CouponAdapter;
import com.dravavik.mall.base.BaseRecyclerViewFragment;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.mvvm.v.home.CategorySalesActivity;
import com.dravavik.mall.mvvm.vm.CouponViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends BaseRecyclerViewFragment<CouponInfo> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Each coupon's status is compared against this in the observer, so changing it only affects
     * lists delivered afterward.
     */
    public int statusFilter = 0;
    private CouponViewModel viewModel;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The view model is obtained before the base view is built, so initViews and requestData
        // find it set.
        viewModel = ViewModelProviders.of(this).get(CouponViewModel.class);
        return super.createContentView(inflater, container);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if(view.getId() == R.id.howToUseTip) {
            CouponInfo coupon = this.dataList.get(position);
            // Only coupons with status 1 open the merchandise screen, with the coupon id and the
            // isCoupon flag passed as extras.
            if(coupon != null && coupon.getStatus() == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.available_merchandise));
                bundle.putString("couponId", coupon.getCouponId());
                bundle.putBoolean("isCoupon", true);
                Intent intent = new Intent(activity, CategorySalesActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    protected void initData() {

    }

    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        viewModel.couponsResult.observe(this, result -> {
            // A null value counts as a failure, and the toast is shown only when the error carries
            // a non-empty message.
            if (result.getValue() == null) {
                onRequestError(result);
                if (result.getError() != null && !TextUtils.isEmpty(result.getError().getMessage())) {
                    AppUtils.showToast(result.getError().getMessage());
                }
            } else {
                List<CouponInfo> list = result.getValue();
                // Keep only the coupons whose status matches this tab
                List<CouponInfo> couponInfos = new ArrayList<>();
                // For example, with statusFilter 0 and fetched statuses [0, 1, 0], two coupons are
                // kept.
                for (CouponInfo couponInfo : list) {
                    if(couponInfo.getStatus() == statusFilter) {
                        couponInfos.add(couponInfo);
                    }
                }
                // The count passed here is the filtered size, not the fetched size.
                onDataLoaded(true, couponInfos, couponInfos.size());
            }
        });
        setOnItemChildClickListener(this);
    }

    @Override
    protected void setPageNameFromClass() {
        // A pageName that is already set is kept, and the class-derived name is used only when it
        // is empty.
        if (TextUtils.isEmpty(pageName))
            super.setPageNameFromClass();
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(0, AppUtils.dpToPx(activity, 4.0F), AppUtils.dpToPx(activity, 12.0F),
                AppUtils.dpToPx(activity, 12.0F), AppUtils.dpToPx(activity, 12.0F), AppUtils.dpToPx(activity, 12.0F));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page ends only while visible, and clearing pageStarted lets the next onResume start
        // it again.
        if (userVisible) {
            pageStarted = false;
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking pageStarted avoids a second start when onUserVisibilityChanged has already
        // started the page.
        if (userVisible && !pageStarted) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    protected void createAdapter() {
        dataAdapter = new CouponAdapter(R.layout.item_coupon);
        ((CouponAdapter) dataAdapter).setMode(0);
    }

    @Override
    protected void initLayoutManager() {
        gridLayoutManager = new GridLayoutManager(activity, 1);
        // With refresh and load-more both off, data arrives only through requestData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void requestData() {
        // pageName is passed along with the fetch request.
        viewModel.fetchCoupons(pageName);
    }

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        topBarDividerLine.setVisibility(View.GONE);
        // This sets the image and text shown when the filtered list is empty.
        emptyImageRes = R.mipmap.ic_no_coupon;
        emptyTextRes = R.string.getCouponBySeeMore;
    }

    /**
     * Becoming visible starts the analytics page and sets pageStarted so the onResume that may
     * follow does not start it twice. Becoming hidden ends the page only if that start is still
     * unmatched.
     */
    @Override
    protected void onUserVisibilityChanged(boolean userVisible) {
        if (userVisible) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        } else if (pageStarted) {
            pageStarted = false;
            MobclickAgent.onPageEnd(pageName);
        }
        super.onUserVisibilityChanged(userVisible);
    }

    public void setStatusFilter(int statusFilter) {
        this.statusFilter = statusFilter;
    }
}
