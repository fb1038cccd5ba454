/*
 * Shows one order's details, loaded by id from the launch intent, and offers the actions its
 * status allows: reorder, delete, cancel with a reason, pay, evaluate, track shipping and change
 * the delivery address. initData starts the load through OrderViewModel. The orderDetailData
 * observer stores the result, picks a BaseOrderStatus from OrderStatusFactory and calls
 * refreshOrderDetail, which fills the text views and shows only the buttons that status class
 * permits. Every button goes through onClick, which starts a view-model request or another screen.
 * The matching LiveData observer in initEvent then closes the progress dialog and reloads the
 * order, closes the screen, or shows a toast.
 */
package com.dravavik.mall.mvvm.v.order;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.order.GoodsDetailListAdapter;
import com.dravavik.mall.adapter.order.TypeListAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.event.user.CartUpdateStatus;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.event.user.RewritableGoods;
import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.bean.order.NeedUpdateItem;
import com.dravavik.mall.bean.order.NeedUpdateRecord;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.bean.order.RefundReasonList;
import com.dravavik.mall.model3.CountdownInfo;
import com.dravavik.mall.mvvm.view.MainCartActivity;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.v.goods.EvaluationListActivity;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.v.order.orderstatus.BaseOrderStatus;
import com.dravavik.mall.mvvm.v.order.orderstatus.CancelRepurchaseStatus;
import com.dravavik.mall.mvvm.v.order.orderstatus.CompletedOrderStatus;
import com.dravavik.mall.mvvm.v.order.orderstatus.ReceiptOrderStatus;
import com.dravavik.mall.mvvm.v.order.orderstatus.OrderStatusFactory;
import com.dravavik.mall.mvvm.v.order.orderstatus.ShipOrderStatus;
import com.dravavik.mall.mvvm.v.order.orderstatus.EvaluationOrderStatus;
import com.dravavik.mall.mvvm.v.order.orderstatus.UnpaidOrderStatus;
import com.dravavik.mall.mvvm.v.payment.SelectPayMethodActivity;
import com.dravavik.mall.mvvm.v.personal.ReceiveAddressListActivity;
import com.dravavik.mall.mvvm.v.sign.SignInGoodsDetailActivity;
import com.dravavik.mall.mvvm.vm.CartViewModel;
import com.dravavik.mall.mvvm.vm.OrderViewModel;
import com.dravavik.mall.mvvm.vm.PaymentViewModel;
import com.dravavik.mall.util.AppConfig;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.DateUtils;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.network.NetworkUtils;
import com.dravavik.mall.widget.CustomNS;
import com.dravavik.mall.widget.FitTextView;
import com.dravavik.mall.widget.MarqueeTextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.subscribers.ResourceSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Implements OnClickListener itself, so one onClick switch serves every button, including the save
 * view inside the reason popup.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {


    private View emptyView;
    private CustomNS orderDetailScroll;
    private LinearLayout tabLayout;
    private MarqueeTextView nameText;
    private TextView phoneText;
    private TextView detailAddressText;
    private TextView orderNumText;
    private TextView orderTimeText;
    private TextView payTypeText;
    private TextView payTimeText;
    private TextView walletMoneyText;
    private TextView taxMoneyText;

    private TextView totalMoneyText;
    private TextView couponText;
    private TextView payMoneyText;
    private TextView walletText;
    private TextView moneyText;
    private FitTextView remarksText;
    private TextView stateText;
    private TextView reasonText;
    private TextView buyButton;
    private TextView deleteButton;
    private RecyclerView goodsListRecyclerView;
    private TextView logisticsView;
    private TextView evaluateButton;
    private TextView copyButton;
    private TextView retryButton;
    private TextView updateAddressView;
    private TextView cancelButton;
    private TextView noPaymentView;
    /**
     * Id of the order shown. initData takes it from the launch intent, and every reload, refund
     * and payment call reuses it. When it is empty or missing, the screen finishes instead of
     * loading.
     */
    private String orderId;
    private OrderViewModel orderViewModel;
    private CartViewModel cartViewModel;

    /**
     * Chosen by OrderStatusFactory from the numeric status each time details arrive.
     * refreshOrderDetail and the payResult observer both read it, so both need a loaded order
     * first.
     */
    private BaseOrderStatus orderStatus;

    /**
     * Latest order delivered by orderDetailData. It is null until the first load succeeds, which
     * is why the buy and update-address handlers check it before use.
     */
    private OrderInfo orderDetail;

    /**
     * Kept as a field, so it changes only when a freight string parses. It starts at 0 and feeds
     * the coupon-line sum in refreshOrderDetail.
     */
    private float shippingFee;

    private PaymentViewModel paymentViewModel;

    private Group reason2Group;

    /**
     * initView fills this list with four reasons built from string resources before
     * initReasonPopup hands it to the popup adapter. The selection flags set by taps therefore
     * live on these same objects.
     */
    private List<RefundReasonList.ReasonItem> reasonList = new ArrayList<>();
    private TypeListAdapter typeListAdapter;
    /**
     * Created once in initReasonPopup. onBackPressed reads it without a null check, so initView
     * must already have run.
     */
    private PopupWindow popupWindow;
    private String cancelReason;//原因
    /**
     * Set together with cancelReason on each reason tap. The refund request sends only the text.
     */
    private int cancelReasonId;

    /**
     * Holds the last payResult value. refreshOrderDetail requests that data only for status -3.
     */
    private CountdownInfo payMethod;

    public OrderDetailActivity() {
    }

    /**
     * Maps the ideographic space U+3000 to an ASCII space. Each full-width form from U+FF01 to
     * U+FF5E becomes its ASCII counterpart by subtracting 65248 (0xFEE0); for example, U+FF21
     * becomes 0x41, 'A'. U+FF00 and U+FF5F fall outside the strict bounds and stay unchanged, as
     * do all other characters. A null string fails on toCharArray.
     */
    public static String toHalfWidth(String s) {
        char c[] = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Renders orderDetail through orderStatus, so both must have been set just before by the
     * orderDetailData observer. It rebuilds the goods list, sets the tip text and button
     * visibility by status class, and then derives the price lines, payment line and address from
     * the order's strings.
     */
    private void refreshOrderDetail() {
        setupGoodsList(getApplicationContext(), goodsListRecyclerView, orderDetail);
        stateText.setText(orderStatus.getButtonTextRes());

        // Only status -3 hides the single reason line and shows reason2Group while a second detail
        // load runs through PaymentViewModel.
        if (orderDetail.getOrderStatus() == -3) {
            reasonText.setVisibility(View.GONE);
            reason2Group.setVisibility(View.VISIBLE);
            // The payResult observer reverses these two visibility changes once its data
            // arrives.
            paymentViewModel.loadOrderDetail(tag, orderId);
        } else if (orderDetail.getOrderStatus() == 11) {
            // For status 11 the line shows the cancel-reason label followed by the reason stored
            // on the order. Every other status uses the tip resource of its status class.
            reasonText.setVisibility(View.VISIBLE);
            reason2Group.setVisibility(View.GONE);
            reasonText.setText(String.format("%s%s", getString(R.string.cancel_goods_reason), orderDetail.getCancelReason()));
        } else {
            reasonText.setVisibility(View.VISIBLE);
            reason2Group.setVisibility(View.GONE);
            reasonText.setText(orderStatus.getTipRes());
        }
        // Once the address has been changed, the same view is relabelled as a customer-service
        // link. onClick checks the same flag to choose between the address list and the chat page.
        if (orderDetail.hasChangeAddress()) {
            updateAddressView.setText(R.string.contact_customer_service);
        }
        // Visibility comes from the concrete status class. Completed or cancel-repurchase shows
        // reorder and delete. The evaluation state shows evaluate. Unpaid shows cancel and pay.
        // Receipt and evaluation show tracking. Only the shipping state shows address change.
        buyButton.setVisibility(orderStatus instanceof CompletedOrderStatus || orderStatus instanceof CancelRepurchaseStatus ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(orderStatus instanceof CompletedOrderStatus || orderStatus instanceof CancelRepurchaseStatus ? View.VISIBLE : View.GONE);
        evaluateButton.setVisibility(orderStatus instanceof EvaluationOrderStatus ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(orderStatus instanceof UnpaidOrderStatus ? View.VISIBLE : View.GONE);
        noPaymentView.setVisibility(orderStatus instanceof UnpaidOrderStatus ? View.VISIBLE : View.GONE);
        logisticsView.setVisibility(orderStatus instanceof ReceiptOrderStatus || orderStatus instanceof EvaluationOrderStatus ? View.VISIBLE : View.GONE);
        updateAddressView.setVisibility(orderStatus instanceof ShipOrderStatus ? View.VISIBLE : View.GONE);

        // Each amount parses on its own. A null or malformed string prints the exception and
        // leaves that amount at 0, so the sums below still run.
        float originPrice = 0;
        try {
            originPrice = Float.parseFloat(orderDetail.getAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        float discountPrice = 0;
        try {
            discountPrice = Float.parseFloat(orderDetail.getDiscount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        float walletPrice = 0;
        try {
            walletPrice = Float.parseFloat(orderDetail.getWallet());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty freight string, or a parsed fee of 0 or less, shows the free-shipping text.
        // Otherwise the fee is shown as a price span.
        String shippedFeeStr = orderDetail.getFreight();
        if (TextUtils.isEmpty(shippedFeeStr)) {
            taxMoneyText.setText(R.string.goodsDetail_freeShipping);
        } else {
            try {
                shippingFee = Float.valueOf(shippedFeeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (shippingFee > 0) {
                taxMoneyText.setText(AppUtils.buildPriceSpan(false, true, false, "" + shippingFee));
            } else {
                taxMoneyText.setText(R.string.goodsDetail_freeShipping);
            }
        }
        // Coin orders hide both wallet lines and relabel the pay line as a coin deduction.
        // getIsByCoin is compared with equals, so it must not be null.
        if (orderDetail.getIsByCoin().equals("1")) {
            walletMoneyText.setVisibility(View.GONE);
            walletText.setVisibility(View.GONE);
            ((TextView)payMoneyText).setText(getString(R.string.gold_coin_deduction));

            // The amount must parse as a whole number to get the two-part coin text. Both "12.5"
            // and "0" give 0, and in that case the coupon line shows only the discount through
            // R.string.price.
            int originPriceInt = 0;
            try {
                originPriceInt = Integer.parseInt(orderDetail.getAmount());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String coin_price = originPriceInt == 0 ? String.format(Locale.getDefault(), getString(R.string.price),
                    orderDetail.getDiscount()) :String.format(getString(R.string.gold_price),
                    AppUtils.buildPriceSpan(false,true,false,orderDetail.getAmount()),orderDetail.getDiscount());
            ((TextView)couponText).setText(coin_price);
            ((TextView)totalMoneyText).setText(String.format(Locale.getDefault(),getString(R.string.price),orderDetail.getDiscount()));

        } else {
            // Non-coin orders show the wallet amount. The coupon line is amount + discount +
            // wallet - shippingFee: amount "100", discount "10", wallet "5" and freight "8" give
            // 107. totalMoney shows the discount value alone.
            walletMoneyText.setVisibility(View.VISIBLE);
            walletText.setVisibility(View.VISIBLE);
            walletMoneyText.setText(AppUtils.buildPriceSpan(true,true,false,orderDetail.getWallet()));

            ((TextView)couponText).setText(AppUtils.buildPriceWithSymbol(originPrice + discountPrice + walletPrice - shippingFee + ""));
            ((TextView)totalMoneyText).setText(AppUtils.buildPriceSpan(true,true,false,orderDetail.getDiscount()));//原价
        }

        ((TextView)moneyText).setText(AppUtils.buildPriceWithSymbol(orderDetail.getAmount()));

        // Null or empty notes show the placeholder text rather than a blank line.
        if (TextUtils.isEmpty(orderDetail.getNotes())) {
            remarksText.setText(R.string.myOrder_nothing);
        } else {
            remarksText.setText(orderDetail.getNotes());
        }

        // Without an order number there is nothing to copy, so the copy button is hidden. No other
        // line in this class makes it visible again.
        if (orderDetail.getOrderNumber() == null) {
            copyButton.setVisibility(View.GONE);
        }
        // paymentId "0" gets the cash-on-delivery label and no pay time. "1" gets the online label
        // and the pay time, except for statuses -3, 11, 10 and -1, where both lines are hidden.
        // Any other id leaves both views as the layout set them.
        if ("0".equals(orderDetail.getPaymentId())) {
            payTimeText.setVisibility(View.GONE);
            payTypeText.setText(String.format(getString(R.string.pay_type), getString(R.string.goodsDetail_cashOnDelivery)));

        } else if ("1".equals(orderDetail.getPaymentId())) {
            if (orderDetail.getOrderStatus() == -3
                    || orderDetail.getOrderStatus() == 11
                    || orderDetail.getOrderStatus() == 10
                    || orderDetail.getOrderStatus() == -1) {
                payTimeText.setVisibility(View.GONE);
                payTypeText.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(orderDetail.getPayTime())) {
                    // payTime is read as epoch milliseconds held in a decimal string and formatted
                    // with the shared date-time pattern. An empty value leaves the pay-time line
                    // as it was.
                    payTimeText.setText(String.format(getString(R.string.pay_time), DateUtils.dateTimeFormat.format(new Date(Long.valueOf(orderDetail.getPayTime())))));
                }
                payTypeText.setText(String.format(getString(R.string.pay_type), getString(R.string.online_payment)));
            }
        }
        ((TextView)orderNumText).setText(orderDetail.getOrderNumber());
        ((TextView)orderTimeText).setText(orderDetail.getAddTime());
        nameText.setText(orderDetail.getReceiver());
        phoneText.setText(orderDetail.getPhone());
        // The address is the stored state prefix followed by city, county and street, joined
        // without separators. The result is then folded to half-width characters.
        detailAddressText.setText(toHalfWidth(SpUtils.get(AppConstants.stateKey, "") + orderDetail.getCity() + orderDetail.getCounty() + orderDetail.getAddress()));
    }

    /**
     * Builds the cancel-reason popup once. It points goodsListRecyclerView at the popup's own
     * list, and initListener later points that field at the order's goods list, so which list the
     * field finally holds depends on initListener running after this. The popup keeps its list
     * through its own view tree.
     */
    private void initReasonPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_return_reason_pop, null, false);
        goodsListRecyclerView = view.findViewById(R.id.recyclerView);
        goodsListRecyclerView.setHasFixedSize(true);
        goodsListRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(goodsListRecyclerView.getContext());
        ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
        goodsListRecyclerView.setLayoutManager(layoutManager);
        typeListAdapter = new TypeListAdapter();
        goodsListRecyclerView.setAdapter(typeListAdapter);
        if (reasonList != null) {
            typeListAdapter.setNewData(reasonList);
        }
        // The count check stops repeated setup from stacking extra spacers.
        if (goodsListRecyclerView.getItemDecorationCount() == 0) {
            RvItemSpaceDecoration decoration = new RvItemSpaceDecoration(0, 1).setDrawVertical(true);
            goodsListRecyclerView.addItemDecoration(decoration);
        }
        // Single selection: the tapped row is flagged and all others are cleared. Its text and id
        // are stored for the save handler.
        typeListAdapter.setOnItemClickListener((adapter, view1, position) -> {
            for (int i = 0; i < typeListAdapter.getData().size(); i++) {
                typeListAdapter.getData().get(i).setSelected(i == position);
                if (i == position) {
                    cancelReason = typeListAdapter.getData().get(position).getReasonText();
                    cancelReasonId = typeListAdapter.getData().get(position).getReasonId();
                }
            }
            typeListAdapter.notifyDataSetChanged();
        });

        //退货原因弹窗部分
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // Touchable and focusable are on so the popup takes input. Outside touches are not
        // enabled.
        popupWindow.setBackgroundDrawable(dw);
        //设置PopupWindow弹出窗体可点击
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // The save view uses this activity as its listener, so a tap reaches onClick under
        // R.id.save.
        TextView saveText = view.findViewById(R.id.save);
        saveText.setOnClickListener(this);
        // Any dismissal, however it is triggered, restores full window opacity.
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1.0f));
    }

    /**
     * Clears the check marks, then shows the popup at the bottom with the window dimmed to 70
     * percent. The dismiss listener set in initReasonPopup undoes the dimming.
     */
    private void showCancelReasonPopup() {
        for (RefundReasonList.ReasonItem reasonItem : typeListAdapter.getData()) {
            reasonItem.setSelected(false);
        }
        typeListAdapter.notifyDataSetChanged();
        setPopupLayoutInScreen(true);
        setWindowAlpha(0.7f);
        @SuppressLint("InflateParams") View rootView = LayoutInflater.from(this).inflate(R.layout.activity_select_service_type, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Sets the layout and gets the three view models scoped to this activity. It then builds the
     * four cancel reasons before initReasonPopup, which needs that list ready.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_detail);

        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);

        RefundReasonList.ReasonItem reasonItemFirst = new RefundReasonList.ReasonItem();
        RefundReasonList.ReasonItem reasonItemSecond = new RefundReasonList.ReasonItem();
        RefundReasonList.ReasonItem reasonItemThird = new RefundReasonList.ReasonItem();
        RefundReasonList.ReasonItem reasonItemFour = new RefundReasonList.ReasonItem();
        reasonItemFirst.setReasonText(getString(R.string.not_want));
        reasonItemSecond.setReasonText(getString(R.string.address_error));
        reasonItemThird.setReasonText(getString(R.string.price_reduction));
        reasonItemFour.setReasonText(getString(R.string.orter));
        reasonList.add(reasonItemFirst);
        reasonList.add(reasonItemSecond);
        reasonList.add(reasonItemThird);
        reasonList.add(reasonItemFour);
        initReasonPopup();
    }

    /**
     * Sets up the top bar, resolves orderId from the intent, and starts the first load unless the
     * device is offline.
     */
    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.personal_order_detail);
        Intent intent = getIntent();
        // A "params" JSON string takes priority and must contain "orderId". Any parse failure,
        // including a missing key, shows a toast and finishes the screen. Without "params", a
        // plain "orderId" extra is used.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String params = bundle.getString("params");
            if (!TextUtils.isEmpty(params) && params != null) {
                try {
                    JsonParser parser = new JsonParser();//创建JSON解析器
                    JsonObject json = parser.parse(params).getAsJsonObject();//创建JsonObject对象
                    orderId = json.get("orderId").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(R.string.reload_by_click_screen);
                    finish();
                }
            } else {
                orderId = bundle.getString("orderId");
            }
        }
        // finish only schedules closing, so the method keeps running. The isEmpty check further
        // down is what stops the request when the id is missing.
        if (TextUtils.isEmpty(orderId)) {
            AppUtils.showToast(R.string.response_parseException);
            finish();
        }

        // When offline, the content and tab bar are hidden and the empty view is shown; its retry
        // button repeats the load in onClick. These views are bound in initListener, so binding
        // must come before this.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(R.string.no_net_error);
            orderDetailScroll.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (!TextUtils.isEmpty(orderId)) {
            // Each request passes a key to showProgressDialog, and its observer passes the same key to
            // showMessageDialog. Order-detail loads use tag + "_builderOrderInfo", and everything
            // else uses tag, so keep the pairs identical when adding requests.
            showProgressDialog(tag + "_builderOrderInfo");
            orderViewModel.loadOrderDetail(tag, orderId);
        }
    }

    /**
     * Only binds views to fields. initEvent attaches listeners to these fields, and initData and
     * refreshOrderDetail write to them, so this must come first.
     */
    @Override
    protected void initListener() {
        goodsListRecyclerView = findViewById(R.id.goodsListRv);
        stateText = findViewById(R.id.state);
        reasonText = findViewById(R.id.reason);
        moneyText = findViewById(R.id.money);
        couponText = findViewById(R.id.coupon);
        totalMoneyText = findViewById(R.id.totalMoney);
        taxMoneyText = findViewById(R.id.taxMoney);
        orderNumText = findViewById(R.id.orderNum);
        orderTimeText = findViewById(R.id.orderTime);
        buyButton = findViewById(R.id.buy);
        walletMoneyText = findViewById(R.id.walletMoney);
        deleteButton = findViewById(R.id.del);
        logisticsView = findViewById(R.id.logistics);
        evaluateButton = findViewById(R.id.evaluate);


        payTimeText = findViewById(R.id.payTime);
        payTypeText = findViewById(R.id.payType);
        MarqueeTextView areaAddressView = findViewById(R.id.areaAddress);
        nameText = findViewById(R.id.name);
        phoneText = findViewById(R.id.phone);
        detailAddressText = findViewById(R.id.detailAddress);
        remarksText = findViewById(R.id.tv_remarks);
        copyButton = findViewById(R.id.copy);
        payMoneyText = findViewById(R.id.paymoney);
        walletText = findViewById(R.id.wallet);
        emptyView = findViewById(R.id.emptyView);
        retryButton = emptyView.findViewById(R.id.retry);
        orderDetailScroll = findViewById(R.id.ll_order_detail);
        tabLayout = findViewById(R.id.tabLl);
        noPaymentView = findViewById(R.id.no_payment);
        cancelButton = findViewById(R.id.cancel);
        updateAddressView = findViewById(R.id.update_address);
        TextView cancelReasonTitle = findViewById(R.id.reason1);
        reason2Group = findViewById(R.id.reason2Group);


    }

    /**
     * Attaches click handlers and the observers that receive every view-model result. Each
     * observer first closes the progress dialog under the same key its request opened.
     */
    @Override
    protected void initEvent() {
        buyButton.setOnClickListener(this);
        evaluateButton.setOnClickListener(this);
        logisticsView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        noPaymentView.setOnClickListener(this);
        updateAddressView.setOnClickListener(this);

        // Reorder result. An error shows its message. True shows success, posts a CartUpdateStatus
        // with a fresh random id on RxBus and opens the cart. A null or false value shows the
        // failure toast.
        cartViewModel.updateResult.observe(this, result -> {
            showMessageDialog(tag);
            if (result.getError() != null
                    || (result.getValue() != null && result.getValue().booleanValue())) {
                if (result.getError() != null) {//error
                    AppUtils.showToast(result.getError().getMessage());
                } else {
                    if (result.getValue().booleanValue()) {
                        AppUtils.showToast(R.string.goodsDetail_successToAddToCart);
                        RxBus.getInstance().post(new CartUpdateStatus(UUID.randomUUID().toString(), true));
                        Intent intent = new Intent(getApplicationContext(), MainCartActivity.class);
                        startActivity(intent);
                    } else {
                        AppUtils.showToast(R.string.goodsDetail_failToAddToCart);
                    }
                }
            } else {
                AppUtils.showToast(R.string.goodsDetail_failToAddToCart);
            }
        });
        // Replaces orderDetail and orderStatus together before refreshing, so the screen always
        // renders a matching pair. A null value only closes the dialog.
        orderViewModel.orderDetailData.observe(this, result -> {
            showMessageDialog(tag + "_builderOrderInfo");
            if (result.getValue() != null) {
                orderDetail = result.getValue();
                orderStatus = OrderStatusFactory.createStatus(orderDetail.getOrderStatus());
                refreshOrderDetail();
            }
        });

        // Answer to the delete request from the del button. On true it posts a NeedUpdateRecord on
        // RxBus, shows a toast and closes the screen.
        orderViewModel.cancelResultData.observe(this, result -> {
            showMessageDialog(tag);
            if (result.getValue() != null && result.getValue().booleanValue()) {
                RxBus.getInstance().post(new NeedUpdateRecord(UUID.randomUUID().toString(),true));
                AppUtils.showToast(R.string.order_delete_secuss);
                finish();
            }
        });
        // After an address change is confirmed, the order reloads without a progress dialog so the
        // new address and the customer-service label appear.
        orderViewModel.confirmResultData.observe(this, result -> {
            showMessageDialog(tag);
            if (result != null && result.getValue() != null && result.getValue().booleanValue()) {
                orderViewModel.loadOrderDetail(tag, orderId);
                AppUtils.showToast(R.string.updeta_success);

            }
        });
        // Other screens can post a NeedUpdateItem with its update flag set to make this screen
        // reload. Events arrive on the main thread, the subscription ends with the activity's
        // lifecycle, and errors are ignored.
        this.addDisposable(RxBus.getInstance().observeType(NeedUpdateItem.class)
                .filter(event -> event.isNeedUpdate())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindLifecycle())
                .subscribeWith(new ResourceSubscriber<NeedUpdateItem>(){
                    @Override
                    public void onNext(NeedUpdateItem event) {
                        showProgressDialog(tag + "_builderOrderInfo");
                        orderViewModel.loadOrderDetail(tag, orderId);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

        // Answer to the extra load made for status -3. It stores the payment data and swaps
        // reason2Group back for the tip line. The tip comes from orderStatus, so this needs a
        // loaded order.
        paymentViewModel.payResult.observe(this, result -> {
            if (result.getValue() != null) {
                payMethod = result.getValue();
                reasonText.setVisibility(View.VISIBLE);
                reason2Group.setVisibility(View.GONE);
                reasonText.setText(orderStatus.getTipRes());
            }
        });

        // Cancel-with-reason result. True shows a toast and reloads the order with a progress
        // dialog. False shows the error's message, so a false value must come with an error.
        orderViewModel.refundResultData.observe(this, result -> {
            showMessageDialog(tag);
            if (result.getValue() != null) {
                if (result.getValue().booleanValue()) {
                    AppUtils.showToast(R.string.cancle_success);
                    showProgressDialog(tag + "_builderOrderInfo");
                    orderViewModel.loadOrderDetail(tag, orderId);
                } else {
                    AppUtils.showToast(result.getError().getMessage());

                }
            }
        });
    }

    /**
     * Only request code 12, the address list opened from update_address, together with result code
     * 200 is handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == 200) {
            if (data != null && data.getExtras() != null) {
                try {
                    // This local orderId is the one returned by the address screen and shadows the
                    // field. A wrong extra type is caught and printed, and no dialog appears.
                    AddressEntity addressEntity = (AddressEntity) data.getSerializableExtra("checkedAddress");
                    String orderId = data.getStringExtra("orderId");
                    if (addressEntity != null) {
                        showUpdateAddressDialog(orderId, addressEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Back first closes an open reason popup, restoring opacity, instead of leaving the screen.
     * popupWindow exists from initView.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow.isShowing()) {
            setWindowAlpha(1.0f);
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One switch handles every clickable view, including the popup's save view. Each branch starts
     * a screen or a view-model request, and the result comes back through an observer from
     * initEvent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy:
                if (orderDetail != null) {
                    // Rebuilds the order's items as cart goods for reorder. With no items, nothing
                    // happens.
                    List<RewritableGoods> goodsList = orderDetail.getSkus();
                    if (goodsList != null && goodsList.size() > 0) {
                        List<OrderGoods> orderGoodsList = new ArrayList<>();
                        for (RewritableGoods rewritableGoods : goodsList) {
                            if (rewritableGoods != null) {
                                // -1 marks a price that failed to parse, and such items are
                                // skipped.
                                float price = -1f;
                                try {
                                    price = Float.parseFloat(rewritableGoods.getPrice());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (price == -1f) {
                                    continue;
                                }
                                OrderGoods goods = new OrderGoods();
                                goods.setId(rewritableGoods.getId());
                                goods.setSaleId(rewritableGoods.getSaleId());
                                goods.setPoid(rewritableGoods.getPoid());
                                goods.setPrice(AppUtils.formatPrice(price));
                                goods.setQty(rewritableGoods.getQty());
                                goods.setIsGift(rewritableGoods.isGift() ? 1 : 0);
                                goods.setImg(rewritableGoods.getImg());
                                goods.setSaleSpec(rewritableGoods.getSaleSpec());
                                goods.setSaleName(rewritableGoods.getSaleName());
                                orderGoodsList.add(goods);

                                // Each kept item logs two add-to-cart analytics events before the
                                // network check: one with a JSON payload naming this screen, and
                                // one with the currency symbol read from preferences.
                                JsonObject eventValue = new JsonObject();
                                eventValue.addProperty("saleId", goods.getSaleId());
                                eventValue.addProperty("saleSpec", goods.getSaleSpec());
                                eventValue.addProperty("qty", goods.getQty());
                                eventValue.addProperty("price", goods.getPrice());
                                eventValue.addProperty("targetClass", tag);
                                EventTracker
                                        .getInstance()
                                        .logAfAddToCart(eventValue.toString());
                                String cur = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
                                // goods.getPrice() holds the formatPrice output and is parsed back
                                // to a double for the event.
                                double payPrice = Double.parseDouble(goods.getPrice());
                                EventTracker
                                        .getInstance()
                                        .logFbAddToCart(goods.getSaleId(), String.valueOf(goods.getQty()), cur, payPrice);
                            }
                        }
                        if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                            AppUtils.showToast(R.string.no_net_error);
                            return;
                        }
                        // Coin orders skip the cart and open the sign-in goods screen, passing the
                        // order id as saleId.
                        if (orderDetail.getIsByCoin().equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("saleId", orderDetail.getId());

                            Intent intent = new Intent(this, SignInGoodsDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // The device IP and the rebuilt goods list, as JSON, go to updateItem.
                            // The result arrives in updateResult.
                            String ip = AppUtils.getIpAddress(this);
                            showProgressDialog(tag);
                            cartViewModel.updateItem(tag, ip, GsonUtils.toJson(orderGoodsList));
                        }
                    }
                }
                break;
            case R.id.del:
                // Deleting asks for confirmation first. The result is handled by the
                // cancelResultData observer, which closes the screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.whether_to_delete_the_order);
                builder.setTitle(R.string.dlg_no_net_title);
                builder.setPositiveButton(R.string.dlg_no_net_ok, (dialog, which) -> {
                    dialog.dismiss();
                    showProgressDialog(tag);
                    // Sends the id from the loaded detail, not the id from the intent.
                    orderViewModel.cancelOrder(tag, orderDetail.getId());

                });
                builder.setNegativeButton(R.string.dlg_no_net_cancel1, (dialog, which) -> dialog.dismiss());
                builder.show();
                break;
            case R.id.logistics:
                Intent trackingIntent = new Intent(this, WebActivity.class);
                Bundle trackingBundle = new Bundle();
                // The waybill number is wrapped in parentheses inside queryNo, and the web page's
                // title bar is hidden.
                trackingBundle.putString("url", HttpCall.BASE_URL + "product/apptrack?queryNo=(" + orderDetail.getWaybillNumber() + ")");
                trackingBundle.putBoolean("isDisplayTitle", false);
                trackingIntent.putExtras(trackingBundle);
                startActivity(trackingIntent);
                break;
            case R.id.evaluate:
                Bundle bundle = new Bundle();

                bundle.putString("orderId", "" + orderDetail.getId());
                Intent intent = new Intent(this, EvaluationListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.copy:
                copyText(this, orderDetail.getOrderNumber());
                break;
            case R.id.retry:
                if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                    AppUtils.showToast(R.string.no_net_error);
                    return;
                }
                // Restores the views hidden by the offline branch of initData before loading
                // again.
                emptyView.setVisibility(View.GONE);
                orderDetailScroll.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(orderId)) {
                    showProgressDialog(tag + "_builderOrderInfo");
                    orderViewModel.loadOrderDetail(tag, orderId);
                }
                break;
            case R.id.cancel:
                if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                    AppUtils.showToast(R.string.no_net_error);
                    return;
                }
                // The network is checked here, before the popup opens, and not again on save.
                showCancelReasonPopup();
                break;
            case R.id.save:
                // Save needs a reason picked from the list. Only its text goes to refundOrder, and
                // refundResultData handles the answer.
                if (TextUtils.isEmpty(cancelReason)) {
                    AppUtils.showToast(R.string.cancel_reason);
                    return;
                }
                setWindowAlpha(1.0f);
                popupWindow.dismiss();
                showProgressDialog(tag);
                orderViewModel.refundOrder(tag, orderId, cancelReason);
                break;
            case R.id.no_payment:
                // The payment screen receives the intent's order id.
                Intent payIntent = new Intent(this, SelectPayMethodActivity.class);
                payIntent.putExtra("orderId", orderId);
                startActivity(payIntent);
                break;
            case R.id.update_address:
                if (orderDetail != null) {
                    // Before the address has been changed, the address list opens in pick mode
                    // with request code 12, which onActivityResult reads back. After a change, the
                    // same view opens the customer-service chat page.
                    if (!orderDetail.hasChangeAddress()) {

                        Intent aIntent = new Intent(this, ReceiveAddressListActivity.class);
                        Bundle abundle = new Bundle();
                        abundle.putString("orderId", "" + orderDetail.getId());
                        abundle.putBoolean("checkable", true);
                        aIntent.putExtras(abundle);
                        startActivityForResult(aIntent, 12);
                    } else {
                        Intent chatIntent = new Intent(this, WebActivity.class);
                        Bundle chatBundle = new Bundle();
                        chatBundle.putString("title", getString(R.string.dialog_window));
                        chatBundle.putString("url", AppConfig.appChatUrl);
                        chatIntent.putExtras(chatBundle);
                        startActivity(chatIntent);
                    }
                }
                break;
        }
    }

    /**
     * Changes the opacity of the whole activity window: 0.7 dims it behind the reason popup and
     * 1.0 restores it. Save and dismissal both call it with the same value, so the repeat is
     * harmless.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Called on every refresh and builds a new layout manager and adapter each time. The
     * decoration check adds the spacer only once.
     */
    private void setupGoodsList(Context context, RecyclerView recyclerView, OrderInfo mOrderInfo) {

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        GoodsDetailListAdapter goodsDetailListAdapter = new GoodsDetailListAdapter(this);
        // The raw cast lets the sku list fill the adapter's list type.
        goodsDetailListAdapter.setNewData((List) mOrderInfo.getSkus());
        goodsDetailListAdapter.setOrder(orderDetail);
        // mOrderInfo is the order captured at this refresh. A tap logs a content-view event and
        // opens the goods page with saleId and image, using the sign-in variant for coin orders.
        goodsDetailListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String cur = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
                EventTracker.getInstance().logContentView(mOrderInfo.getSkus().get(position).getPrice(), "", mOrderInfo.getSkus().get(position).getSaleId(), cur, mOrderInfo.getSkus().get(position).getSaleName());
                Bundle bundle = new Bundle();
                bundle.putString("saleId", mOrderInfo.getSkus().get(position).getSaleId());
                bundle.putString("image", mOrderInfo.getSkus().get(position).getImg());
                if (mOrderInfo.getIsByCoin().equals("1")) {
                    Intent intent = new Intent(recyclerView.getContext(), SignInGoodsDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(recyclerView.getContext(), GoodsDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(goodsDetailListAdapter);
        if (recyclerView.getItemDecorationCount() == 0) {
            RvItemSpaceDecoration decoration = new RvItemSpaceDecoration(0, 1).setDrawVertical(true);
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * On API 21 and above, writes PopupWindow's private mLayoutInScreen field by reflection. If
     * the field is missing or inaccessible, the exception is printed and the popup keeps its
     * default.
     */
    public void setPopupLayoutInScreen(boolean inScreen) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(popupWindow, inScreen);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the text on the clipboard as a plain clip with no label and confirms with a toast.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);
        AppUtils.showToast(R.string.copy_sucess);
    }

    /**
     * Confirms moving the order to the picked address. Confirming calls confirmOrder, and
     * confirmResultData then reloads the order.
     */
    private void showUpdateAddressDialog(String orderId, AddressEntity address) {
        // The dialog cannot be dismissed by back or by an outside touch, so only its two buttons
        // close it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final View layout = LayoutInflater.from(this).inflate(R.layout.layout_update_order_address_dialog, null);


        final TextView letMeSeeView = layout.findViewById(R.id.letMeSee);
        final TextView sureView = layout.findViewById(R.id.sure);


        letMeSeeView.setOnClickListener(v -> dialog.dismiss());

        sureView.setOnClickListener(v -> {
            dialog.dismiss();
            showProgressDialog(tag);
            orderViewModel.confirmOrder(tag, orderId, "" + address.getId());

        });
        // The transparent background and custom layout are applied after show(), replacing the
        // dialog's default content.
        dialog.show();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(layout);

        final Display d = window.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes();
        // The width is 72 percent of screenWidth: 1080 pixels give 777.6, truncated to 777 by the
        // int cast. The height wraps the content.
        p.width = (int) (screenWidth * 0.72);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
    }
}
