/*
 * Shows a paged list of the user's after-sale requests, using the base recycler activity's paging,
 * adapter and error handling. requestData and RxBus update events both call
 * AfterSaleViewModel.loadAfterSales, and the afterSaleList observer passes each page to
 * onLoadResult. The item buttons either delete a finished request after confirmation, with
 * confirmResult triggering a reload, or open ReturnGoodsDetailActivity with the item id. A cancel
 * in the detail screen posts a NeedUpdateItem that this screen listens for and reloads on.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.personal.ReturnedGoodsListAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.order.AfterSaleService;
import com.dravavik.mall.bean.order.NeedUpdateItem;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.vm.AfterSaleViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * 退货/换货订单页
 */

public class ReturnedGoodsListActivity extends BaseRecyclerViewActivity<OrderInfo>
    implements BaseQuickAdapter.OnItemChildClickListener {
    
    private AfterSaleViewModel      afterSaleViewModel;
    private List<AfterSaleService> returnOrders;
    
    /**
     * Used here to turn on load-more paging and set up the toolbar after the base class adds its
     * float cart view.
     */
    @Override protected void addFloatCartView() {
        super.addFloatCartView();
        loadMoreEnabled = true;
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.personal_myOrder_returned_goods);
    }
    
    @Override
    protected void initView() {
        super.initView();
        afterSaleViewModel = ViewModelProviders.of(this).get(AfterSaleViewModel.class);
    }
    
    @Override protected void initEvent() {
        super.initEvent();
        afterSaleViewModel.afterSaleList.observe(this,
            new Observer<ModelResult<List<AfterSaleService>>>() {
                @Override public void onChanged(
                    @Nullable ModelResult<List<AfterSaleService>> result) {
                    if (result != null && result.getValue() != null) {
                        // returnOrders holds the latest result. Item clicks look up their position
                        // in the adapter's data.
                        returnOrders = result.getValue();
                        onLoadResult(true, returnOrders, returnOrders.size());
                    } else {
                        // Reached for a null result as well as for a result with no value; both go
                        // to the base error display.
                        showError(result);
                    }
                }
            });
        // Any non-null result triggers a reload; the delete toast appears only when the value is
        // true.
        afterSaleViewModel.confirmResult.observe(this, new Observer<ModelResult<Boolean>>() {
            @Override public void onChanged(@Nullable ModelResult<Boolean> result) {
                if (result != null && result.getValue() != null) {
                    if (result.getValue()) {
                        AppUtils.showToast(R.string.order_delete_sucess);
                    }
                    requestData();
                }
            }
        });
        // The subscription is added to the activity's disposables and bound to its lifecycle, so
        // events stop when the screen goes away. Only events whose isNeedUpdate is true get
        // through.
        addDisposable(RxBus.getInstance()
                           .observeType(NeedUpdateItem.class)
                           .filter((Predicate<NeedUpdateItem>) needUpdateItem -> needUpdateItem.isNeedUpdate())
                           .observeOn(AndroidSchedulers.mainThread())
                           .compose(bindLifecycle())
                           .subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<NeedUpdateItem>() {
                               @Override public void onNext(NeedUpdateItem item) {
                                   // The same call as requestData, using the current page index
                                   // and size.
                                   afterSaleViewModel.loadAfterSales(tag, pageIndex, pageSize);
                               }
                               
                               @Override public void onComplete() {
                               }
                               
                               @Override public void onError(Throwable e) {
                               }
                           }));
    }
    
    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // The space values are given in dp, turned into pixels, and also kept in the base
        // itemDecoration field before being returned.
        itemDecoration = new RvItemSpaceDecoration(0, AppUtils.dpToPx(this, 4), 0,
            AppUtils.dpToPx(this, 8), 0, AppUtils.dpToPx(this, 8));
        return itemDecoration;
    }
    
    @Override
    protected void createAdapter() {
        adapter = new ReturnedGoodsListAdapter();
        adapter.setOnItemChildClickListener(this);
    }
    
    @Override
    protected void createLayoutManager() {
        // A grid with one span, so items are laid out as a plain vertical list.
        layoutManager = new GridLayoutManager(this, 1);
    }
    
    @Override
    protected void requestData() {
        afterSaleViewModel.loadAfterSales(tag, pageIndex, pageSize);
    }
    
    @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        AfterSaleService item = (AfterSaleService) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.num1:
                // Only states "4", "5" and "6" open the delete dialog; for any other state the
                // button does nothing.
                switch (item.getState()) {
                    case "4"://退货成功
                    case "5"://取消退款
                    case "6"://退货失败
                        AlertDialog.Builder builder = new AlertDialog.Builder(ReturnedGoodsListActivity.this);
                        builder.setMessage(R.string.whether_to_delete_order);
                        builder.setTitle(R.string.dlg_no_net_title);
                        builder.setPositiveButton(R.string.dlg_no_net_ok, (dialog, which) -> {
                            // Deletion is requested by item id; the outcome arrives through the
                            // confirmResult observer.
                            afterSaleViewModel.confirmAfterSale(
                                tag, item.getId());
                            dialog.dismiss();
                        });
                        builder.setNegativeButton(R.string.dlg_no_net_cancel1, (dialog, which) -> dialog.dismiss());
                        builder.show();
                        break;
                }
                break;
            case R.id.repurchase:
                Bundle bundle = new Bundle();
                // The detail screen reads this "id" extra as its orderId.
                bundle.putString("id", item.getId());
                Intent intent = new Intent(this, ReturnGoodsDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
