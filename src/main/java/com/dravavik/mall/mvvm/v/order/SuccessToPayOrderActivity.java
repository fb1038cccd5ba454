/*
 * Payment-result page built on BaseGuessYouLikeActivity. setupAdapter inflates the result header
 * into anchorView and creates the order, customer and coupon view models, initListener finds the
 * header's text views, and addFloatCartView fills them from the launch extras. The extras can also
 * carry a coupon, which opens a dialog whose tap redeems it, and an orderId, which
 * initGuessRequest uses to load the order detail for an analytics event. The header links to the
 * order detail page, and the menu's save item returns to the main screen.
 */
package com.dravavik.mall.mvvm.v.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseGuessYouLikeActivity;
import com.dravavik.mall.model3.Coupon;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.mvvm.vm.CouponViewModel;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.mvvm.vm.OrderViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.SpUtils;
import com.google.gson.JsonObject;

public class SuccessToPayOrderActivity extends BaseGuessYouLikeActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView paymentMethodText;
    private TextView tipText;
    private TextView orderDetailText;

    private OrderViewModel orderViewModel;
    private CustViewModel custViewModel;
    private CouponViewModel couponViewModel;
    /**
     * Read from the extras in addFloatCartView, then used both to load the order detail and to
     * open OrderDetailActivity; it stays null when the extras lack it.
     */
    private String orderId;
    private Coupon coupon;

    /**
     * Back presses and outside touches can't close this dialog. Tapping the content is the only
     * way out, and that tap also asks couponViewModel to redeem the coupon; the outcome arrives
     * through redeemResult, which initEvent observes.
     */
    private void showSuccessDialog(Coupon coupon){
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ConstraintLayout root = new ConstraintLayout(this);
        // The throwaway ConstraintLayout is passed only so the inflated root gets layout
        // parameters of a known parent type; the view is not attached to it.
        View v = LayoutInflater.from(this)
                .inflate(R.layout.layout_buy_success, root, false);
        final TextView moneyText = v.findViewById(R.id.money);
        moneyText.setText(AppUtils.buildPriceSpan(false, false, true, true,  coupon.getCash(), false));
        ((ConstraintLayout)v.findViewById(R.id.contentCl)).setOnClickListener(view -> {
                dialog.dismiss();
                couponViewModel.redeemCoupon(tag + "_getCoupon", coupon.getId(), "1");
        });

        // show comes before setContentView because AlertDialog installs its own content when first
        // shown, which would replace a view set earlier. The window attributes are adjusted after
        // that, on the shown window.
        dialog.show();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(v);

        DisplayMetrics dm = new DisplayMetrics();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes();
        // The dialog spans the full screen width and takes only the height the coupon layout
        // needs, centered vertically.
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);

    }

    /**
     * This hook fills the result header, so it relies on initListener having already found
     * titleText, paymentMethodText and tipText.
     */
    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();

        attachTopBar(contentContainer,topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.order_resultOfPay);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String needPayNum = bundle.getString("needPayNum");
            String paymentMethod = bundle.getString("paymentMethod");
            String payType = bundle.getString("payType");
            String reduceNumStr = bundle.getString("reduceNumStr");
            coupon = (Coupon) bundle.get("coupon");
            // The coupon dialog opens as soon as a coupon extra is present, before the rest of the
            // header is filled.
            if (coupon != null) showSuccessDialog(coupon);
            orderId = bundle.getString("orderId");
            paymentMethodText.setText(paymentMethod);
            // The purchase event is logged only when needPayNum is present; its text is parsed as
            // a number and reported in TWD.
            if (needPayNum != null) {
                EventTracker.getInstance().logFbPurchase(0,payType,orderId,"TWD", Double.parseDouble(needPayNum));
            }
            // TextUtils.equals tolerates null, so a missing payType takes the card branch. Pay
            // type "0" shows the pay-on-delivery title and tip. Any other value fills the card tip
            // with two highlighted price spans, the reduced amount first and then the amount to
            // pay, and uses the default tip when formatting yields empty text.
            if(TextUtils.equals(payType, "0")){
                titleText.setText(R.string.order_successToPay_onDelivery);
                tipText.setText(R.string.order_goodsIsOnTime_payOnDelivery);
            } else {
                titleText.setText(R.string.order_successToPay);
                CharSequence tipTemp = AppUtils.formatHighlightedString(R.string.order_goodsIsOnTime_payByCard,
                        new Object[]{AppUtils.buildPriceSpan(false, false, true, false,  reduceNumStr, false),
                        AppUtils.buildPriceSpan(false, false, true, false,  needPayNum, false)});
                if (TextUtils.isEmpty(tipTemp)) {
                    tipText.setText(R.string.order_goodsIsOnTime_payByCard_default);
                } else {
                    tipText.setText(tipTemp);
                }
            }
        }
    }

    @Override
    protected void setupAdapter() {
        // anchorView holds the result header; initListener reads its text views, so it must be
        // assigned here first.
        anchorView = inflater.inflate(R.layout.layout_submit_order_success, new ConstraintLayout(this), false);

        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);
        couponViewModel = ViewModelProviders.of(this).get(CouponViewModel.class);

    }

    @Override
    protected void initGuessRequest() {
        // Requests the detail for orderId; the observer on orderDetailData in initEvent logs a
        // purchase event from it.
        orderViewModel.loadOrderDetail(tag + "_builderOrderInfo", orderId);

    }

    @Override
    protected void initListener() {
        super.initListener();
        if (anchorView == null) {
            finish();
        }
        titleText =  anchorView.findViewById(R.id.title);
        paymentMethodText = anchorView.findViewById(R.id.paymentMethod);
        tipText = anchorView.findViewById(R.id.successToPayTip);
        orderDetailText = anchorView.findViewById(R.id.orderDetail);
    }



    @Override
    protected void initEvent() {
        super.initEvent();
        orderDetailText.setOnClickListener(this);
        // Used for analytics only: the discount code and the order amount. A non-numeric amount
        // skips the event.
        orderViewModel.orderDetailData.observe(this, result -> {
            if (result == null || result.getValue() == null) {
                return;
            }

            String coupon = result.getValue().getDiscount();
            double amount;
            try {
                amount = Double.parseDouble(result.getValue().getAmount());
            } catch (NumberFormatException e) {
                return;
            }
            // The currency symbol comes from stored preferences and defaults to an empty string
            // when none is saved; the two 0.0 values and the null are passed as fixed arguments.
            EventTracker.getInstance().logEcommercePurchase(coupon, (String) SpUtils.get(AppConstants.currencySymbolKey,""),0.0,0.0, null, amount);
        });


        custViewModel.deleteResult.observe(this, result -> {
            if (result.getValue() != null) {
                result.getValue().booleanValue();
            }
        });

        // Answers the redeem call made from showSuccessDialog. Only a true result shows the
        // success toast; false or null results stay silent.
        couponViewModel.redeemResult.observe(this,res->{
            if (res != null && res.getValue() != null ) {
                boolean isSuccess = res.getValue();
                if (isSuccess)
                    AppUtils.showToast(R.string.recipient_success);
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Opens the detail page for the same orderId and records the navigation with this page's
        // tag as targetClass.
        if (v.getId() == R.id.orderDetail) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            intent.putExtras(bundle);
            startActivity(intent);
            JsonObject contentJson = new JsonObject();
            contentJson.addProperty("targetClass",tag);
            EventTracker.getInstance().logPushOrders(contentJson.toString());
        }
    }

    /**
     * Overridden so the base header visibility logic does not hide the result header on this page.
     */
    @Override
    public void setHeaderVisibility(boolean visibility) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The complete menu supplies the save item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task, closing the
        // screens above it and handing it this intent instead of recreating it. The intent carries
        // showTab 0, and this page then finishes.
        if (item.getItemId() == R.id.save) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putInt("showTab", 0);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
