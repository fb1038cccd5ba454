/*
 * Shows the items of one order so each can be reviewed. The order id comes from the launching
 * intent, OrderViewModel loads the order detail, and its sku list fills a single-column list.
 * Tapping an item's review button opens AddEvaluationActivity with that sku and the order id. A
 * NeedUpdateEntry posted on RxBus whose isNeedUpdate is true runs the same load again, so the list
 * can change while the screen is open.
 */
package com.dravavik.mall.mvvm.v.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.goods.EvaluationListAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.order.NeedUpdateEntry;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.vm.OrderViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.RxBus;

import io.reactivex.subscribers.ResourceSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;

public class EvaluationListActivity extends BaseRecyclerViewActivity<OrderInfo> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Created in initView; initEvent and requestData both use it, so initView has to run before
     * either of them.
     */
    private OrderViewModel orderViewModel;
    /**
     * Last loaded order; onItemChildClick indexes its sku list by adapter position, so the rows
     * shown and this field must come from the same response.
     */
    private OrderInfo orderData;
    private String orderId;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        // Turned off because each load hands onLoadResult the order's complete sku list at once.
        loadMoreEnabled = false;
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.evaluation_title);

        // 收到需要刷新的事件后重新请求数据
        addDisposable(
                RxBus.getInstance()
                        .observeType(NeedUpdateEntry.class)
                        .filter(NeedUpdateEntry::isNeedUpdate)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribeWith(new ResourceSubscriber<NeedUpdateEntry>() {

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(NeedUpdateEntry t) {
                                requestData();
                            }
                        })
        );
    }

    @Override
    protected void initView() {
        super.initView();
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        orderViewModel.orderDetailData.observe(this, new Observer<ModelResult<OrderInfo>>() {
            @Override
            public void onChanged(@Nullable ModelResult<OrderInfo> result) {
                // Uses the same tag that was passed to loadOrderDetail.
                showMessageDialog(tag);
                if (result != null && result.getValue() != null) {
                    orderData = result.getValue();
                    // The sku count doubles as the total, e.g. an order with 3 skus reports 3
                    // loaded out of 3, so nothing is left to page in.
                    onLoadResult(true, orderData.getSkus(), orderData.getSkus().size());
                } else {
                    // A null result, or one without a value, is passed to showError as it is.
                    showError(result);
                }
            }
        });
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(0, AppUtils.dpToPx(this, 4f));
    }

    @Override
    protected void createAdapter() {
        adapter = new EvaluationListAdapter();
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    protected void requestData() {
        Intent intent = getIntent();
        // Without extras no request is made and the list stays as it was; the id read here is kept
        // in orderId so the review screen receives it too.
        if (intent.getExtras() != null) {
            orderId = intent.getExtras().getString("orderId");
            orderViewModel.loadOrderDetail(tag, orderId);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.goEvaluation) {
            Bundle bundle = new Bundle();
            // position is the adapter index, and it matches this sku list because that same list
            // was passed to onLoadResult when the order loaded.
            bundle.putSerializable("myOrder", (Serializable) orderData.getSkus().get(position));
            bundle.putString("orderId", orderId);
            Intent intent = new Intent(this, AddEvaluationActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
