/*
 * Payment screen for one order. It reads the order id from the launching intent, loads the order
 * amount and the saved payment methods through PaymentViewModel, and lets the user pick one. Cash
 * on delivery (pay type "0") submits straight away. A card (pay type "1") first goes through
 * SecurityCodePopup, or through EditCreditCardActivity when a card is added, and PayStatePopup is
 * shown while the payment runs. The fields selectedPayMethod, payType and cardId hold the current
 * choice and are rewritten by the method-list observer, by check changes and by card results. A
 * successful payment opens SuccessToPayOrderActivity, while leaving asks for confirmation and
 * routes to OrderDetailActivity.
 */
package com.dravavik.mall.mvvm.v.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.payment.PayMethodAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.model3.CardPayment;
import com.dravavik.mall.model3.CouponResponse;
import com.dravavik.mall.model3.CountdownInfo;
import com.dravavik.mall.model3.CreditCard;
import com.dravavik.mall.mvvm.view.CheckChangeListener;
import com.dravavik.mall.mvvm.v.order.OrderDetailActivity;
import com.dravavik.mall.mvvm.v.order.SuccessToPayOrderActivity;
import com.dravavik.mall.mvvm.vm.PaymentViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SelectPayMethodActivity extends BaseActivity implements View.OnClickListener, CheckChangeListener, SecurityCodePopup.SecurityCodeListener {
  /**
   * Request code for EditCreditCardActivity; onActivityResult acts only on results carrying this
   * code.
   */
  public static final int REQUEST_PASSWORD = 0x2711;

  private TextView orderAmountView;
  private RecyclerView payMethodRecyclerView;
  private TextView payButton;

  private PayStatePopup statePopup;
  private SecurityCodePopup securityCodePopup;

  private CountdownInfo orderInfo;
  private String payType;
  private CardPayment selectedPayMethod;
  private PaymentViewModel viewModel;
  private String password;
  /**
   * Stays empty unless the launching extras carry "orderId". An empty id makes initData show a
   * toast and finish.
   */
  private String orderId = "";
  /**
   * Set by a card result, by a check change or by the default selection, and read back by the
   * orders observer to re-check the same card after a reload.
   */
  private String cardId;
  private View footerView;
  /**
   * This entry and addCardPayMethod (ids "-1" and "-2") are fixed extra rows appended after the
   * real methods. Which of the two appears depends on whether any card exists.
   */
  private CardPayment cardPayMethod;
  /**
   * Refilled in place by initData and the orders observer, after which the adapter is told to
   * refresh.
   */
  private List<CardPayment> payMethods = new ArrayList<>();
  private CardPayment addCardPayMethod;

  @Override
  protected void initData() {
    attachTopBar(contentContainer, topBarView);
    setToolbarColor(R.mipmap.ic_app_back_dark);
    setTitleRes(R.string.payMethod_title);
    // Uses viewModel, cardPayMethod and payMethodRecyclerView, so initView and initListener must
    // already have run.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      orderId = bundle.getString("orderId");
    }
    if (TextUtils.isEmpty(orderId)) {
      AppUtils.showToast(R.string.response_codeIsNotZero);
      finish();
    }
    // Each request is keyed with tag plus a name, and the matching observer passes the same key to
    // showMessageDialog.
    showProgressDialog(tag + "getUnPayOrder");
    viewModel.loadOrderDetail(tag + "getUnPayOrder", orderId);
    // Until methods arrive, the list shows only cardPayMethod. The orders observer then rebuilds
    // it.
    payMethods.clear();
    payMethods.add(cardPayMethod);
    setupPayMethodList(this, payMethodRecyclerView, payMethods);
    showProgressDialog(tag + "getPayMethods");
    viewModel.loadOrders(tag + "getPayMethods");
  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_pay_method);
    cardPayMethod = new CreditCard("-1");
    addCardPayMethod = new CreditCard("-2");
    viewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
    footerView = inflater.inflate(R.layout.layout_pay_method_footer, null);
    // The state popup takes 57% of the screen height, so 2000 px gives 1140 px. The activity is
    // the AlphaChangeListener for both popups and also handles the code popup's confirm and
    // cancel.
    statePopup = new PayStatePopup(this, screenWidth, (int) (0.57 * screenHeight));
    statePopup.setCallback(this);
    securityCodePopup = new SecurityCodePopup(this, screenWidth, 0);
    securityCodePopup.setCallback(this);
    securityCodePopup.setListener(this);
  }

  @Override
  protected void initListener() {
    // Only looks up views; the click listener and the observers are attached in initEvent.
    orderAmountView = findViewById(R.id.orderAmount);
    payMethodRecyclerView = findViewById(R.id.payMethodRv);
    payButton = findViewById(R.id.sure);
  }

  @Override
  protected void initEvent() {
    payButton.setOnClickListener(this);
    viewModel.payResult.observe(this, result -> {
      showMessageDialog(tag + "getUnPayOrder");
      if (result.getValue() != null) {
        orderInfo = result.getValue();
        // For coin orders the amount is parsed, and an unparsable amount stays 0. So "0.00" or
        // "abc" shows only the coin count through R.string.price, while "12.5" shows the price
        // span together with the coin count.
        if (orderInfo.getIsByCoin().equals("1")) {
          float amount = 0;
          String price;
          try {
            amount = Float.parseFloat(orderInfo.getAmount());
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
          if (amount == 0) {
            price = String.format(Locale.getDefault(), getString(R.string.price), orderInfo.getCoinNumber());
          } else {
            price = String.format(getString(R.string.gold_price), AppUtils.buildPriceSpan(false, true, false, orderInfo.getAmount()), orderInfo.getCoinNumber());
          }
          orderAmountView.setText(price);
        } else {
          orderAmountView.setText(AppUtils.buildPriceSpan(false, true, false, orderInfo.getAmount()));
        }
      }
    });
    viewModel.orders.observe(this, result -> {
      showMessageDialog(tag + "getPayMethods");
      List<CardPayment> methods = result.getValue();
      payMethods.clear();
      if (methods != null && methods.size() > 0) {
        payMethods.addAll(result.getValue());
        CardPayment method = null;
        int cardPayed = 0;
        int checked = 0;
        // First pass: among cards (pay type "1"), only the one whose id equals cardId is checked
        // and selected, and every other card is unchecked.
        for (CardPayment item : methods) {
          if (item != null) {
            if (TextUtils.equals(item.getPayType(), "1")) {
              cardPayed++;
              if (TextUtils.equals(cardId, item.getId())) {
                selectedPayMethod = item;
                payType = item.getPayType();
                item.setCheck(true);
                checked++;
              } else {
                item.setCheck(false);
              }
            }
          }
        }

        // No cards: the first cash-on-delivery entry is preselected and its tips are copied onto
        // the add-card row, which is then appended.
        if (cardPayed == 0) {
          for (CardPayment item : methods) {
            if (item != null) {
              if (TextUtils.equals(item.getPayType(), "0")) {
                method = item;
                addCardPayMethod.setTips(item.getTips());
                item.setCheck(true);
                break;
              }
            }
          }
          payMethods.add(addCardPayMethod);
        } else {
          // Cards exist: if none matched cardId, the first card is checked, and cardPayMethod is
          // appended instead of the add-card row. For example, cards with ids 5 and 7 select 5
          // when cardId is null, and keep 7 when cardId is "7".
          addCardPayMethod.setTips("");
          for (CardPayment item : methods) {
            if (checked == 0) {
              if (item != null) {
                if (TextUtils.equals(item.getPayType(), "1")) {
                  method = item;
                  item.setCheck(true);
                  break;
                }
              }
            }
          }
          payMethods.add(cardPayMethod);
        }
        // method stays null when the first pass already matched cardId, so that selection stands.
        if (method != null) {
          selectedPayMethod = method;
          payType = selectedPayMethod.getPayType();
          cardId = selectedPayMethod.getId();
        }
      } else {
        // A null or empty response leaves only the add-card row in the list.
        payMethods.add(addCardPayMethod);
      }
      if (payMethodRecyclerView.getAdapter() != null) {
        payMethodRecyclerView.getAdapter().notifyDataSetChanged();
      }
    });
    viewModel.payment.observe(this, response -> {
      showMessageDialog(tag + "_payOrder_OnDelivery");
      CouponResponse couponResponse = response.getValue();
      if (couponResponse != null) {
        // Status "1" means success. Any other status closes the state popup and shows the server
        // message, if there is one.
        if (couponResponse.getStatus().equals("1")) {
          JsonObject data = new JsonObject();
          data.addProperty("targetClass", tag);
          // The state popup is opened only on the card paths, so a cash-on-delivery success goes
          // to the next screen at once.
          if (statePopup.isShowing()) {
            statePopup.showPaySuccessState();
          }
          if (TextUtils.equals("0", payType)) {
            showPaySuccess(couponResponse);
          } else {
            // Keep the paid state visible for a few ticks before moving on
            long milliseconds = 3;
            // intervalRange emits 1, 2 and 3 one second apart, starting immediately. The value
            // equal to milliseconds (3) therefore arrives about two seconds after success, and
            // disposeAll stops the stream before leaving.
            addDisposable(Flowable.intervalRange(1L, milliseconds, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<Long>) aLong -> {
                  if (Long.valueOf(milliseconds).equals(aLong)) {
                    disposeAll();
                    showPaySuccess(couponResponse);
                  }
                })
                .subscribe());
          }
        } else {
          if (statePopup.isShowing()) {
            statePopup.dismiss();
          }
          String msg = response.getValue().getMsg();
          if (msg != null && !TextUtils.isEmpty(msg)) {
            showPayFailDialog(msg);
          }
        }
      }
    });
  }

  /**
   * Needs orderInfo loaded, since the amount goes into both the extras and the purchase event. The
   * method label is cash on delivery for payType "0" and card otherwise. The screen finishes so
   * that Back does not return to it.
   */
  void showPaySuccess(CouponResponse couponResponse) {
    Bundle bundle = new Bundle();
    bundle.putString("orderId", orderId);
    bundle.putString("payType", payType);
    bundle.putString("needPayNum", orderInfo.getAmount());
    bundle.putString("reduceNumStr", couponResponse.getRandReduce());
    bundle.putSerializable("coupon", couponResponse.getCoupon());
    bundle.putString("paymentMethod", TextUtils.equals(payType, "0") ? getResources().getString(R.string.goodsDetail_cashOnDelivery) : getResources().getString(R.string.order_payByCard));
    Intent intent = new Intent(this, SuccessToPayOrderActivity.class);
    intent.putExtras(bundle);
    startActivity(intent);
    EventTracker.getInstance().logCompletedPurchase(orderInfo.getAmount(), orderId, TextUtils.equals(payType, "0") ? getResources().getString(R.string.goodsDetail_cashOnDelivery) : getResources().getString(R.string.order_payByCard));
    finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results that arrive while the activity is finishing are ignored.
    if (isFinishing()) {
      return;
    }
    if (REQUEST_PASSWORD == requestCode && RESULT_OK == resultCode && data != null && data.getExtras() != null) {
      Bundle bundle = data.getExtras();
      password = bundle.getString("password");
      cardId = bundle.getString("cardId");
      // Both values are required. Reloading the methods lets the orders observer check the new
      // card by cardId while the payment is submitted with pay type "1" and the returned password.
      if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(cardId)) {
        viewModel.loadOrders(tag + "getPayMethods");
        payType = "1";
        statePopup.show(getWindow());
        statePopup.showPayingState();
        viewModel.submitPayment(tag + "payOrder", orderId, cardId, password, "1");
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back never closes directly; it always goes through the abandon prompt.
    showAbandonPaymentDialog();
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    switch (viewId) {
      case R.id.sure: {
        // With no selection only a toast appears. Type "0" submits with an empty card and password
        // under a progress dialog whose key the payment observer uses. Any other type opens the
        // code popup, and the flow continues in onConfirm.
        if (selectedPayMethod == null) {
          AppUtils.showToast(R.string.payMethod_pleaseSelect);
        } else {
          if (TextUtils.equals(payType, "0")) {
            showProgressDialog(tag + "_payOrder_OnDelivery");
            viewModel.submitPayment(tag + "payOrder", orderId, "", "", "0");
          } else {
            securityCodePopup.show(getWindow());
          }
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      showAbandonPaymentDialog();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The dialog cannot be cancelled. The left button closes it and the code popup, opens this
   * order's detail page and finishes. The right button only closes the dialog.
   */
  public void showAbandonPaymentDialog() {
    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    Window window = alertDialog.getWindow();
    alertDialog.setCancelable(false);
    alertDialog.setCanceledOnTouchOutside(false);
    View view = LayoutInflater.from(this).inflate(R.layout.layout_order_cancel, null);
    TextView title = view.findViewById(R.id.title);
    TextView desc = view.findViewById(R.id.desc);
    TextView left = view.findViewById(R.id.left);
    TextView right = view.findViewById(R.id.right);
    title.setText(getString(R.string.confirmation_of_waiver_of_payment));
    desc.setText(getString(R.string.eturnr_prompt));
    left.setText(R.string.cruel_abandonment);
    right.setText(R.string.continue_to_pay);
    left.setOnClickListener(view1 -> {
      alertDialog.dismiss();
      if (securityCodePopup != null) {
        securityCodePopup.dismiss();
      }
      Intent orderIntent = new Intent(SelectPayMethodActivity.this, OrderDetailActivity.class);
      Bundle orderBundle = new Bundle();
      orderBundle.putString("orderId", orderId);
      orderIntent.putExtras(orderBundle);
      startActivity(orderIntent);
      finish();
    });
    right.setOnClickListener(view12 -> alertDialog.dismiss());
    alertDialog.show();
    // Layout and size are applied after show(), once the dialog window is built. The width is 72%
    // of the screen, so 1080 px gives 777 px, and height -2 is WRAP_CONTENT.
    window.setBackgroundDrawableResource(R.color.transparent);
    window.setContentView(view);
    DisplayMetrics metrics = new DisplayMetrics();
    window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = (int) (0.72 * screenWidth);
    params.height = -2;
    window.setAttributes(params);
    window.setGravity(Gravity.CENTER);
  }

  public void showPayFailDialog(String msg) {
    // An empty message shows nothing. Otherwise the window is set up the same way as the abandon
    // dialog, with the message as title and one button that closes it.
    if (TextUtils.isEmpty(msg)) return;
    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    Window window = alertDialog.getWindow();
    alertDialog.setCancelable(false);
    alertDialog.setCanceledOnTouchOutside(false);
    View view = LayoutInflater.from(this).inflate(R.layout.layout_order_fail_to_pay, null);
    TextView titleView = view.findViewById(R.id.title);
    TextView submitView = view.findViewById(R.id.button);
    titleView.setText(msg);
    submitView.setOnClickListener(view1 -> alertDialog.dismiss());
    alertDialog.show();
    window.setBackgroundDrawableResource(R.color.transparent);
    window.setContentView(view);
    DisplayMetrics metrics = new DisplayMetrics();
    window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = (int) (0.72 * screenWidth);
    params.height = -2;
    window.setAttributes(params);
    window.setGravity(Gravity.CENTER);
  }

  @Override
  public void onCheckChanged(CompoundButton buttonView, ShopItem data) {
    if (data instanceof CardPayment) {
      CardPayment payment = (CardPayment) data;
      if (buttonView.isChecked()) {
        if (payMethods != null && payMethods.size() > 0) {
          for (int i = 0; i < payMethods.size(); i++) {
            CardPayment item = payMethods.get(i);
            if (item != null) {
              item.setCheck(false);
            }
          }
        }
        payment.setCheck(true);
        selectedPayMethod = payment;
        payType = selectedPayMethod.getPayType();
        cardId = selectedPayMethod.getId();
        if (payMethodRecyclerView.getAdapter() != null) {
          payMethodRecyclerView.getAdapter().notifyDataSetChanged();
        }
      } else {
        payment.setCheck(false);
        selectedPayMethod = null;
        payType = "";
        cardId = "";
      }
    }
  }

  private void setupPayMethodList(Context context, RecyclerView recyclerView, List<CardPayment> list) {
    recyclerView.setHasFixedSize(true);
    // One column, so the grid lays out a plain vertical list.
    GridLayoutManager manager = new GridLayoutManager(context, 1);
    recyclerView.setLayoutManager(manager);
    PayMethodAdapter adapter = new PayMethodAdapter(list);
    adapter.setHeaderFooterEmpty(true, true);
    ColorDrawable drawable = new ColorDrawable(Color.rgb(231, 231, 231));
    RvItemSpaceDecoration itemSpaceDecoration = new RvItemSpaceDecoration(AppUtils.dpToPx(context, 0.0F), 1, AppUtils.dpToPx(context, 0.0F), AppUtils.dpToPx(context, 12.0F), AppUtils.dpToPx(context, 0.0F), AppUtils.dpToPx(context, 0.0F),
        false, true).setDrawable(drawable);
    int itemDecorationCount = recyclerView.getItemDecorationCount();
    // The decoration is added only when none exists, so a repeated call does not stack dividers.
    if (itemDecorationCount == 0) {
      recyclerView.addItemDecoration(itemSpaceDecoration);
    }
    adapter.setNewData(list);
    adapter.setListener(this);
    adapter.setFooterView(footerView);
    // Item types -1 and -2 open EditCreditCardActivity for a result, but only after orderInfo has
    // loaded, because its amount is passed along. Other rows toggle their checkbox and reuse
    // onCheckChanged.
    adapter.setOnItemClickListener((adapter1, view1, position) -> {
      CardPayment data = list.get(position);
      if (data != null) {
        int itemType = data.getItemType();
        switch (itemType) {
          case -1:
          case -2: {
            if (orderInfo == null) {
              break;
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("targetClass", tag);
            EventTracker.getInstance().logAddCreditCard(jsonObject.toString());
            Intent intent = new Intent(SelectPayMethodActivity.this, EditCreditCardActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "2");
            bundle.putString("orderId", orderId);
            bundle.putString("money", orderInfo.getAmount());
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_PASSWORD);
            break;
          }
          default: {
            CheckBox checkBox = view1.findViewById(R.id.check);
            checkBox.toggle();
            onCheckChanged(checkBox, list.get(position));
            break;
          }
        }
      }
    });
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onConfirm(String pwd) {
    // An empty code is dropped. Otherwise the state popup is shown in paying state and the payment
    // is submitted with the current cardId and payType.
    if (TextUtils.isEmpty(pwd)) {
      return;
    }
    this.password = pwd;
    statePopup.show(getWindow());
    statePopup.showPayingState();
    viewModel.submitPayment(tag + "payOrder", orderId, cardId, password, payType);
  }

  @Override
  public void onCancel() {
    // The code popup's back image leads to the same abandon prompt as the Back key.
    showAbandonPaymentDialog();
  }
}
