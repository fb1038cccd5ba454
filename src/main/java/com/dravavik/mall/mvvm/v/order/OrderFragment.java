/*
 * Shows one page of the user's orders in a single-column list and handles the buttons inside each
 * order row. The host may set an order status handler. Its action type filters the loaded orders,
 * and it takes over the repurchase button; without one, a handler is built per order from that
 * order's status. View model results drive the list, toasts, reloads and opening the cart. Two bus
 * events trigger a reload or close the host activity, and analytics page events are paired through
 * the pageStarted flag.
 */
package com.dravavik.mall.mvvm.v.order;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.order.OrderFragmentAdapter;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseRecyclerViewFragment;
import com.dravavik.mall.data.model.update.UpdateConfig;
import com.dravavik.mall.event.user.CartUpdateStatus;
import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.bean.order.NeedUpdateRecord;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.mvvm.view.MainCartActivity;
import com.dravavik.mall.mvvm.v.order.orderstatus.BaseOrderStatus;
import com.dravavik.mall.mvvm.v.order.orderstatus.CompletedOrderStatus;
import com.dravavik.mall.mvvm.v.order.orderstatus.ShipOrderStatus;
import com.dravavik.mall.mvvm.v.order.orderstatus.OrderStatusFactory;
import com.dravavik.mall.mvvm.v.order.orderstatus.CancelRepurchaseStatus;
import com.dravavik.mall.mvvm.vm.CartViewModel;
import com.dravavik.mall.mvvm.vm.OrderViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.network.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.UUID;

public class OrderFragment extends BaseRecyclerViewFragment<OrderInfo> implements BaseQuickAdapter.OnItemChildClickListener {
    private OrderViewModel orderViewModel;
    private CartViewModel cartViewModel;
    /**
     * Lets the first resume pass without a reload; each later resume reloads the orders.
     */
    private boolean firstResume = true;
    /**
     * Null means no handler: requests use action type 0 and repurchase builds a handler per order.
     */
    private BaseOrderStatus orderHandler;

    @Override
    protected void initViews() {
        super.initViews();
        orderViewModel.orderListData.observe(this, listData -> {
            // A missing result or a null value counts as a failed request; otherwise the list size
            // doubles as the total.
            if (listData == null || listData.getValue() == null) {
                onRequestError(listData);
            } else {
                List<OrderInfo> orderList = listData.getValue();
                onDataLoaded(true, orderList, orderList.size());
            }
        });
        cartViewModel.updateResult.observe(this, result -> {
            // Called on every answer, before its content is checked.
            activity.showMessageDialog(pageName);
            if (result == null) {
                AppUtils.showToast(R.string.goodsDetail_failToAddToCart);
            } else {
                // An error with no value shows the error's own message. A TRUE value shows
                // success, posts a cart-changed event under a fresh random id and opens the cart.
                // Every other case shows the generic failure toast.
                if (result.getValue() == null && result.getError() != null) {
                    AppUtils.showToast(result.getError().getMessage());
                    return;
                }
                if (Boolean.TRUE.equals(result.getValue())) {
                    AppUtils.showToast(R.string.goodsDetail_successToAddToCart);
                    RxBus.getInstance().post(new CartUpdateStatus(UUID.randomUUID().toString(), true));
                    Intent intent = new Intent(activity, MainCartActivity.class);
                    startActivity(intent);
                } else {
                    AppUtils.showToast(R.string.goodsDetail_failToAddToCart);
                }
            }
        });
        orderViewModel.confirmResultData.observe(this, result -> {
            // Called on every answer; the list reloads with the current filter and page only when
            // the value is true.
            showDefaultDialog(pageName);
            if (result != null && result.getValue() != null && result.getValue()) {
                orderViewModel.loadOrders(pageName, orderHandler == null ? 0 : orderHandler.getActionType(), pageIndex, pageSize);
                AppUtils.showToast(R.string.updeta_success);
            }
        });
        // Only records flagged as needing an update trigger a reload; delivery is on the main
        // thread and is bound to the fragment's lifecycle.
        addDisposable(RxBus.getInstance().observeType(NeedUpdateRecord.class).filter(NeedUpdateRecord::isNeedUpdate).observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle()).subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<NeedUpdateRecord>() {
                    @Override
                    public void onNext(NeedUpdateRecord needUpdateRecord) {
                        requestData();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
        // A flagged config update closes the host activity.
        addDisposable(RxBus.getInstance().observeType(UpdateConfig.class).filter(UpdateConfig::isNeedUpdate).observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle()).subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<UpdateConfig>() {
                    @Override
                    public void onNext(UpdateConfig result) {
                        activity.finish();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    protected void setPageNameFromClass() {
        // Keeps a page name that is already set and derives one from the class only when it is
        // empty.
        if (TextUtils.isEmpty(pageName)) {
            super.setPageNameFromClass();
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        itemDecoration = new RvItemSpaceDecoration(0, AppUtils.dpToPx(activity, 4), 0,
                AppUtils.dpToPx(activity, 8), 0, AppUtils.dpToPx(activity,8));
        return itemDecoration;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 answered with result 200 and extras is handled; the returned
        // address and order id go to the confirmation dialog, and a failed cast is caught and
        // printed.
        if (requestCode == 12 && resultCode == 200 && data != null && data.getExtras() != null) {
            try {
                AddressEntity address = (AddressEntity) data.getSerializableExtra("checkedAddress");
                String orderId = data.getStringExtra("orderId");
                if (address != null) {
                    showUpdateAddressDialog(orderId, address);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the analytics page only while visible, clearing pageStarted so the end is not sent
        // twice.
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
            requestData();
        }
        // Starts the analytics page once per visible stretch; pageStarted blocks a second start.
        if (userVisible && !pageStarted) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    protected void createAdapter() {
        // The adapter receives the handler held at this moment; a handler set later does not reach
        // it through this call.
        dataAdapter = new OrderFragmentAdapter(orderHandler);
        dataAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void initLayoutManager() {
        gridLayoutManager = new GridLayoutManager(activity, 1);
    }

    @Override
    protected void requestData() {
        // The handler's action type selects which orders load; 0 is used when there is no handler.
        orderViewModel.loadOrders(pageName, orderHandler == null ? 0 :
                orderHandler.getActionType(), pageIndex, pageSize);
    }

    /**
     * Left empty because analytics page events are sent from onResume, onPause and
     * onUserVisibilityChanged instead.
     */
    @Override
    protected void reportPageStart() {

    }

    @Override
    protected void reportPageEnd() {

    }

    @Override
    protected void initContentView(View contentView) {
        super.initContentView(contentView);
        // Turns on paging and sets the image and text shown when no orders come back.
        pagingEnabled = true;
        topBarDividerLine.setVisibility(View.GONE);
        emptyImageRes = R.mipmap.ic_my_order_no_data;
        emptyTextRes = R.string.myOrder_no_orders;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parentView) {
        // Both view models are scoped to this fragment and are created before delegating to the
        // base view creation.
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        return super.createContentView(inflater, parentView);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row at the clicked position; a null entry ignores the click.
        OrderInfo orderInfo = dataList.get(position);
        if (orderInfo == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.repurchase:
                // Repurchase needs a network connection and stops with a toast when there is none.
                if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                    AppUtils.showToast(R.string.no_net_error);
                    return;
                }
                // A handler set by the host takes precedence over the order's own status.
                BaseOrderStatus handler = orderHandler;
                if (handler != null) {
                    handler.onActionClick(pageName, activity, orderInfo);
                    return;
                }
                // Otherwise a handler is built from this order's status and given the same
                // dependencies setOrderHandler provides; if the factory returns null, the click
                // does nothing.
                handler = OrderStatusFactory.createStatus(orderInfo.getOrderStatus());
                if (handler != null) {
                    if (handler instanceof CompletedOrderStatus) {
                        ((CompletedOrderStatus) handler).setCartViewModel(cartViewModel);
                    }
                    if (handler instanceof CancelRepurchaseStatus) {
                        ((CancelRepurchaseStatus) handler).setCartViewModel(cartViewModel);
                    }
                    if (handler instanceof ShipOrderStatus) {
                        ((ShipOrderStatus) handler).setFragment(this);
                    }
                }
                if (handler != null) {
                    handler.onActionClick(pageName, activity, orderInfo);
                }
                break;
            case R.id.totalDel:
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setMessage(R.string.whether_to_delete_order);
                dialog.setTitle(R.string.dlg_no_net_title);
                dialog.setPositiveButton(R.string.dlg_no_net_ok,
                        (dialog1, which) -> {
                            // The id is read again from dataList, by the same position, when the
                            // button is pressed.
                            orderViewModel.cancelOrder(pageName, dataList.get(position).getId());
                            // The result observer is attached only once and tied to the activity,
                            // so repeated deletes do not stack observers; any non-null value
                            // counts as success and reloads the list.
                            if (!orderViewModel.cancelResultData.hasObservers()) {
                                orderViewModel.cancelResultData.observe(activity, deleteState -> {
                                    if (deleteState != null && deleteState.getValue() != null) {
                                        AppUtils.showToast(R.string.order_delete_sucess);
                                        requestData();
                                    }
                                });
                            }
                            dialog1.dismiss();
                        });
                dialog.setNegativeButton(R.string.dlg_no_net_cancel1,
                        (dialog12, which) -> {
                            dialog12.dismiss();
                        });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Wires the cart view model or this fragment into the handler types that need them;
     * cartViewModel is assigned only in createContentView, so that must have run for those
     * handlers to get a model.
     */
    public void setOrderHandler(BaseOrderStatus orderHandler) {
        this.orderHandler = orderHandler;
        if (orderHandler == null) {
            return;
        }
        if (orderHandler instanceof CompletedOrderStatus) {
            ((CompletedOrderStatus) orderHandler).setCartViewModel(cartViewModel);
        }
        if (orderHandler instanceof CancelRepurchaseStatus) {
            ((CancelRepurchaseStatus) orderHandler).setCartViewModel(cartViewModel);
        }
        if (orderHandler instanceof ShipOrderStatus) {
            ((ShipOrderStatus) orderHandler).setFragment(this);
        }
    }

    /**
     * Asks the user to confirm changing an order's address; the "let me see" button only closes
     * the dialog, while the confirm button sends the change.
     */
    private void showUpdateAddressDialog(String orderId, AddressEntity address) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_update_order_address_dialog, null);
        final TextView letMeSeeView = dialogView.findViewById(R.id.letMeSee);
        final TextView sureView = dialogView.findViewById(R.id.sure);
        letMeSeeView.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Closes the prompt first, then shows progress until confirmResultData answers. The
        // address id is sent as a string.
        sureView.setOnClickListener(v -> {
            dialog.dismiss();
            showProgressDialog(pageName);
            orderViewModel.confirmOrder(pageName, orderId, address.getId() + "");
        });
        dialog.show();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(dialogView);
        // 设置dialog的宽高
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 72% of the screen width, for example 777 px on a 1080 px screen, with its
        // height fitting the content.
        lp.width = (int) (screenWidth * 0.72);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // 设置dialog居中显示
        window.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        // Showing always starts the analytics page; hiding ends it only if a start is pending, so
        // starts and ends stay paired.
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
