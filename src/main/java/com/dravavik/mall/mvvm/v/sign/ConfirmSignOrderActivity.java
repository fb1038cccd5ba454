/*
 * Confirms a checkout built elsewhere and places it as an order. It reads a serialized
 * CheckoutRequest from the intent extras and shows either one product or a strip of product
 * images. It sums a decimal price total and an integer coin total from the items, loads the user's
 * addresses, and tracks the chosen address in checkedAddress. The address can be changed through
 * picker and editor screens that report back via onActivityResult. On submit it fills the request
 * and asks OrderViewModel to create the order. When an order number arrives it opens the
 * payment-method screen and finishes. Back and the toolbar home button both open a
 * leave-confirmation dialog instead of closing directly.
 */
package com.dravavik.mall.mvvm.v.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.SingleImageAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.model.Tag;
import com.dravavik.mall.event.user.CartUpdateStatus;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.bean.order.CheckoutRequest;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.v.order.GoodsListActivity;
import com.dravavik.mall.mvvm.v.payment.SelectPayMethodActivity;
import com.dravavik.mall.mvvm.v.personal.EditReceiveAddressActivity;
import com.dravavik.mall.mvvm.v.personal.ReceiveAddressListActivity;
import com.dravavik.mall.mvvm.vm.AddressViewModel;
import com.dravavik.mall.mvvm.vm.CartViewModel;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.mvvm.vm.OrderViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.network.NetworkUtils;
import com.dravavik.mall.widget.EmojiInputFilter;
import com.dravavik.mall.widget.MarqueeTextView;
import com.dravavik.mall.widget.flowlayout.FlowLayout;
import com.dravavik.mall.widget.flowlayout.TagAdapter;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ConfirmSignOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mutable static limit passed to EmojiInputFilter when the remark field is bound, so a change
     * only affects remark fields bound afterwards.
     */
    public static int maxRemarkLength = 80;
    /**
     * True once at least one address is known, either from the loaded list or from a picker or
     * editor result; onClick uses it to decide between the address list and the new-address
     * editor.
     */
    private boolean hasAddress;
    private ConstraintLayout addressLayout;
    private TagFlowLayout addressTags;
    private MarqueeTextView areaAddress;
    private TextView detailAddress;
    private MarqueeTextView receiverName;
    private MarqueeTextView receiverPhone;
    private Group addressInfoGroup;
    private Group addAddressInfoGroup;
    private View singleGoodsView;
    private ImageView singleGoodsImage;
    private TextView singleGoodsName;
    private TextView singleGoodsPrice;
    private TextView singleGoodsSpec;
    private TextView singleGoodsNum;
    private TagFlowLayout singleGoodsTags;
    private ConstraintLayout multiGoodsLayout;
    private RecyclerView multiGoodsImageList;
    private TextView goodsNumText;
    private EditText remarkEdit;
    private TextView commodityAmountText;
    private TextView preferentialPrefixText;
    private TextView freightText;
    private TextView actualPaymentText;
    private TextView agreementText;
    private TextView placeOrderButton;
    private PopupWindow couponPopup;
    private HorizontalScrollView tabContainerScroll;
    private ImageView couponCancel;
    private LinearLayout tabContainer;
    private ImageView tabCursor;
    private ViewPager couponPager;
    /**
     * Only ever holds its default value in this class.
     */
    private int selectedTab;

    /**
     * The checkout request received through the "order" extra; onClick mutates and resubmits this
     * same instance and also passes its SKU list to GoodsListActivity.
     */
    private CheckoutRequest orderInfo;
    private AddressViewModel addressViewModel;
    private CartViewModel cartViewModel;
    private OrderViewModel orderViewModel;
    private CustViewModel custViewModel;

    /**
     * Address sent with the order; stays null until the address list loads or a picker or editor
     * returns one, and placing an order is blocked while it is null.
     */
    private AddressEntity checkedAddress;
    /**
     * Read from the "isBargain" extra; decides the order type string sent to payOrder ("1" when
     * true, "2" otherwise).
     */
    private boolean isBargain;
    private String orderId;
    /**
     * Sum of price times quantity over the items, with -1 meaning no item price has parsed yet;
     * for example, prices "2.5" x2 and "1" x1 give 6.0.
     */
    private float goldPriceTotal = -1f;
    /**
     * Sum of coin number times quantity; for example, coins "10" x2 and "5" x1 give 25.
     */
    private int priceTotal = 0;

    @Override
    protected void initView() {
        // The layout has to be inflated here, because initListener looks up all views by id from
        // it.
        setContentView(R.layout.activity_confirm_sign_order);

        // Each view model is scoped to this activity, so the observers registered in initEvent
        // watch the same instances that the load calls in initData and onClick trigger.
        addressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);
    }

    @Override
    protected void initData() {
        // Writes into text views that initListener binds, so initListener must already have run
        // before this method is called.
        attachTopBar(contentContainer, topBarView);

        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.confirmOrder_title);

        // Without a network the screen stays up but empty: no totals are shown and no addresses
        // are requested.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(R.string.no_net_error);
            return;
        }

        // A missing bundle and a missing or null "order" extra both end the screen with the same
        // order-info error toast.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isBargain = bundle.getBoolean("isBargain");
            orderInfo = (CheckoutRequest) bundle.getSerializable("order");
            if (orderInfo == null) {
                AppUtils.showToast(R.string.confirmOrder_orderInfoError);
                finish();
                return;
            }
        } else {
            AppUtils.showToast(R.string.confirmOrder_orderInfoError);
            finish();
            return;
        }

        List<OrderGoods> orderGoods = orderInfo.getSkus();
        StringBuilder skuIds = new StringBuilder();
        // More than one SKU selects the image-strip layout, and exactly one selects the detailed
        // single-item layout; an empty or null list shows the error toast and calls finish().
        if (orderGoods != null && orderGoods.size() > 0) {
            if (orderGoods.size() > 1) {
                showMultiGoods(this, multiGoodsImageList, orderGoods);
            } else {
                showSingleGoods(this, orderGoods.get(0));
            }
        } else {
            AppUtils.showToast(R.string.confirmOrder_orderInfoError);
            finish();
        }

        JsonArray productsInfo = new JsonArray();
        if (orderGoods != null && orderGoods.size() > 0) {
            for (OrderGoods goods : orderGoods) {
                if (goods != null) {
                    try {
                        // Parse failures are caught per item, so a bad number skips only that
                        // item's contribution. If the price parses but the coin number does not,
                        // the price is still added, because goldPriceTotal is updated before the
                        // coin parse.
                        float goldPrice = Float.parseFloat(goods.getPrice()) * goods.getQty();
                        // The -1 sentinel is swapped for 0 before the first addition, so the first
                        // valid item sets the real starting value.
                        goldPriceTotal = (goldPriceTotal == -1f ? 0 : goldPriceTotal) + goldPrice;
                        priceTotal += Integer.parseInt(goods.getCoinNumber()) * goods.getQty();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Items are added to the JSON payload and to the SKU id list only after at
                    // least one price has parsed; while goldPriceTotal is still -1, items are
                    // skipped.
                    if (goldPriceTotal != -1f) {

                        JsonObject productInfo = new JsonObject();
                        productInfo.addProperty("qty", goods.getQty() + "");
                        productInfo.addProperty("select_status", "1");
                        productInfo.addProperty("isGift", goods.isGift() ? "1" : "0");
                        productInfo.addProperty("price", goods.getPrice());
                        productInfo.addProperty("poid", goods.getPoid());
                        productInfo.addProperty("sale_rule", goods.getSaleRule());
                        productInfo.addProperty("saleId", goods.getSaleId());

                        skuIds.append(goods.getSaleId()).append(",");

                        productsInfo.add(productInfo);
                    }

                }
            }
            if (skuIds.length() > 0) {
                // Drops the trailing comma left by the append loop, so ids "a" and "b" become
                // "a,b".
                String saleIds = skuIds.substring(0, skuIds.length() - 1);
                EventTracker.getInstance().logSubmitOrders(saleIds);
            }
        }

        commodityAmountText.setText(String.valueOf(priceTotal));
        // A positive decimal total shows the combined price-plus-coins format. A total still at
        // -1, or exactly 0, falls back to the coins-only format built from priceTotal.
        if (goldPriceTotal != -1f && goldPriceTotal != 0) {
            actualPaymentText.setText(String.format(getString(R.string.gold_price), AppUtils.buildPriceSpan(false, true, false, String.valueOf(goldPriceTotal)), String.valueOf(priceTotal)));
        } else {
            actualPaymentText.setText(String.format(Locale.getDefault(), getString(R.string.price), String.valueOf(priceTotal)));
        }

        showMessageDialog(tag);
        // The result arrives through addressViewModel.addressList, handled in initEvent.
        addressViewModel.loadAddresses(tag);
    }

    @Override
    protected void initListener() {
        addressLayout = findViewById(R.id.addressCl);
        addressTags = findViewById(R.id.tagFl);
        areaAddress = findViewById(R.id.areaAddress);
        detailAddress = findViewById(R.id.detailAddress);
        receiverName = findViewById(R.id.name);
        receiverPhone = findViewById(R.id.phone);
        addressInfoGroup = findViewById(R.id.addressInfoGroup);
        addAddressInfoGroup = findViewById(R.id.addAddressInfoGroup);
        singleGoodsView = findViewById(R.id.singleGoods);
        singleGoodsImage = singleGoodsView.findViewById(R.id.image);
        singleGoodsName = singleGoodsView.findViewById(R.id.name);
        singleGoodsPrice = singleGoodsView.findViewById(R.id.price);
        singleGoodsSpec = singleGoodsView.findViewById(R.id.spec);
        singleGoodsNum = singleGoodsView.findViewById(R.id.num);
        singleGoodsTags = singleGoodsView.findViewById(R.id.tagFl);
        multiGoodsLayout = findViewById(R.id.multiGoodsCl);
        multiGoodsImageList = findViewById(R.id.multiGoodsImageRv);
        goodsNumText = findViewById(R.id.goodsNum);

        remarkEdit = findViewById(R.id.remark);
        // The filter is given the remark length limit and the field itself to enforce it on each
        // text change.
        remarkEdit.addTextChangedListener(new EmojiInputFilter(maxRemarkLength, remarkEdit));
        commodityAmountText = findViewById(R.id.commodityAmount);
        preferentialPrefixText = findViewById(R.id.preferentialAmountPrefix);
        freightText = findViewById(R.id.freight);
        agreementText = findViewById(R.id.agreement);
        actualPaymentText = findViewById(R.id.actualPayment);
        placeOrderButton = findViewById(R.id.placeOrder);

        // The popup is full screen width and two thirds of the height, with integer division
        // first; a 2000 px screen gives 2000 / 3 = 666, then 666 * 2 = 1332 px.
        couponPopup = AppUtils.createPopupWindow(this, R.layout.layout_select_coupon, screenWidth, screenHeight / 3 * 2, true);
        couponPopup.setAnimationStyle(R.style.CameraMenuPopAnim);
        View couponContentView = couponPopup.getContentView();
        tabContainerScroll = couponContentView.findViewById(R.id.tabContainerHs);
        couponCancel = couponContentView.findViewById(R.id.cancel);
        tabContainer = couponContentView.findViewById(R.id.tabContainerLl);
        tabCursor = couponContentView.findViewById(R.id.cursor);
        couponPager = couponContentView.findViewById(R.id.contentVp);

    }

    @Override
    protected void initEvent() {
        addressLayout.setOnClickListener(this);
        multiGoodsLayout.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        placeOrderButton.setOnClickListener(this);
        couponCancel.setOnClickListener(this);

        // Picks the address to show from the loaded list and also starts a profile load.
        addressViewModel.addressList.observe(this, result -> {
            showMessageDialog(tag);

            custViewModel.loadProfile(tag);
            if (result.getValue() != null && result.getValue().size() > 0) {
                hasAddress = true;
                List<AddressEntity> addressList = result.getValue();
                // Takes the first entry flagged as default. If none is flagged, an address already
                // held in checkedAddress is kept, and only when it is still null does the first
                // entry in the list become the choice.
                for (int i = 0; i < addressList.size(); i++) {
                    AddressEntity entity = addressList.get(i);
                    if (entity != null && entity.isDef()) {
                        checkedAddress = entity;
                        break;
                    }
                }
                if (checkedAddress == null) {
                    checkedAddress = addressList.get(0);
                }
                showAddress(true, checkedAddress);
            } else {
                hasAddress = false;
            }
        });

        // Receives the result of payOrder from the place-order click.
        orderViewModel.orderNoData.observe(this, result -> {
            showMessageDialog(tag);
            // Failure is handled only when there is no order number and an error is attached; the
            // error's own message is preferred, with a generic create-failed text as fallback.
            if (TextUtils.isEmpty(result.getValue()) && result.getError() != null) {
                Throwable error = result.getError();
                if (!TextUtils.isEmpty(error.getMessage())) {
                    AppUtils.showToast(error.getMessage());
                } else {
                    AppUtils.showToast(R.string.confirmOrder_failToCreateOrder);
                }
                return;
            }
            orderId = result.getValue();
            reportOrder(orderInfo, orderId);
            // Publishes a CartUpdateStatus with a fresh random id on the app event bus before
            // leaving for payment.
            RxBus.getInstance().post(new CartUpdateStatus(UUID.randomUUID().toString(), true));
            Intent intent = new Intent(this, SelectPayMethodActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderId", orderId);
            intent.putExtras(bundle);

            EventTracker.getInstance().logAddPaymentInfo();

            startActivity(intent);
            // Finishing here removes the confirmation screen, so backing out of the payment screen
            // does not return to it.
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the address list picker and 11 is the new-address editor, both
        // started from onClick and showNoAddressDialog; only result code 200 with a
        // "checkedAddress" extra changes the selection.
        if (requestCode == 10 || requestCode == 11) {
            if (resultCode == 200) {
                AddressEntity entity = null;
                if (data != null && data.getExtras() != null) {
                    // A wrong extra type is caught and treated like a missing extra, so the
                    // current selection stays unchanged.
                    try {
                        entity = (AddressEntity) data.getSerializableExtra("checkedAddress");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (entity == null) {
                        return;
                    }
                    checkedAddress = entity;
                    hasAddress = true;
                    showAddress(true, entity);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is redirected to the confirmation dialog, and only its leave button calls finish().
        showLeaveConfirmDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addressCl:
                // With known addresses the list screen opens in checkable mode, preselecting the
                // current address. Otherwise the editor opens in add-new mode and an add-address
                // analytics event is logged with this screen's tag.
                if (hasAddress) {
                    Intent intent = new Intent(this, ReceiveAddressListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("checkable", true);
                    bundle.putSerializable("checkedAddress", checkedAddress);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10);
                } else {
                    Intent intent = new Intent(this, EditReceiveAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("addNew", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 11);

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("targetClass", tag);
                    EventTracker.getInstance().logOrderAddAddress(jsonObject.toString());
                }
                break;
            case R.id.multiGoodsCl:
                Intent intent = new Intent(this, GoodsListActivity.class);
                Bundle bundle = new Bundle();
                // The SKU list is cast to Serializable for the bundle, which fails at runtime if
                // the list implementation is not serializable.
                bundle.putSerializable("goodsItems", (Serializable) orderInfo.getSkus());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.agreement:
                Intent i = new Intent(this, WebActivity.class);
                Bundle b = new Bundle();
                b.putString("title", getResources().getString(R.string.termsOfService));
                b.putString("url", HttpCall.SERVICE_PROTOCOL_URL);
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.placeOrder:
                // Checks run in order: network, then address (which shows the add-address dialog),
                // then order info. The first failing check stops the submit.
                if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                    AppUtils.showToast(R.string.no_net_error);
                    return;
                }
                if (checkedAddress == null) {
                    showNoAddressDialog();
                    return;
                }
                if (orderInfo == null) {
                    AppUtils.showToast(R.string.confirmOrder_orderInfoError);
                    return;
                }

                // Overwrites the request's payment fields on each tap. The amount comes from
                // goldPriceTotal and the discount field carries the integer coin total; the
                // coupon, wallet and freight fields are sent as empty strings.
                orderInfo.setAddress(checkedAddress);
                orderInfo.setAmount(AppUtils.formatPrice(goldPriceTotal));
                orderInfo.setNotes(remarkEdit.getText().toString().trim());
                orderInfo.setSaleRule("0");
                orderInfo.setIsCoin("1");
                orderInfo.setCouponId("");
                orderInfo.setWallet("");
                orderInfo.setFreight("");
                orderInfo.setDiscount(AppUtils.formatPrice(priceTotal));

                // The created order number, or the error, comes back through orderNoData, observed
                // in initEvent.
                showMessageDialog(tag);

                String type = !isBargain ? "2" : "1";
                orderViewModel.payOrder(tag, type, orderInfo);
                break;
            case R.id.cancel:
                if (couponPopup.isShowing()) {
                    couponPopup.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this reference to the remark field once the activity is destroyed.
        remarkEdit = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button gets the same leave confirmation as back and is reported as
        // consumed; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            showLeaveConfirmDialog();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * Non-cancelable prompt shown when an order is placed with no address. The left button only
     * closes it; the right button opens the new-address editor with request code 11 and logs the
     * same add-address event as the address row.
     */
    public void showNoAddressDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        Window win = alertDialog.getWindow();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_order_cancel,null);
        TextView title = dialogView.findViewById(R.id.title);
        TextView desc = dialogView.findViewById(R.id.desc);
        desc.setVisibility(View.GONE);
        TextView cancel = dialogView.findViewById(R.id.left);
        TextView sure = dialogView.findViewById(R.id.right);
        sure.setTextColor(getResources().getColor(R.color.top_bar_background));
        cancel.setTextColor(getResources().getColor(R.color.main_text));
        title.setText(getString(R.string.no_delivery_information_yet));

        title.setTextSize(16);
        cancel.setText(R.string.do_not_add);
        sure.setText(R.string.add_now);
        cancel.setOnClickListener((v) -> {
            alertDialog.dismiss();
        });

        sure.setOnClickListener((v) -> {
            alertDialog.dismiss();
            Intent intent = new Intent(this, EditReceiveAddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("addNew", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, 11);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("targetClass", tag);
            EventTracker.getInstance().logOrderAddAddress(jsonObject.toString());

        });

        // The custom view and window attributes are applied after show(), so they replace the
        // content and size that the dialog sets up when first shown.
        alertDialog.show();
        win.setBackgroundDrawableResource(R.color.transparent);
        win.setContentView(dialogView);
        DisplayMetrics d = new DisplayMetrics();
        win.getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams params = win.getAttributes();
        // The width is 72% of screenWidth, truncated by the int cast; a 1080 px screen gives 777
        // px.
        params.width = (int) (screenWidth * 0.72);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        win.setGravity(Gravity.CENTER);
    }
    /**
     * Non-cancelable leave prompt that reuses the order-cancel layout. The left button closes the
     * dialog and finishes the activity, while the right button only closes the dialog and keeps
     * the user on this screen.
     */
    public void showLeaveConfirmDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        Window win = alertDialog.getWindow();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_order_cancel,null);
        TextView title = dialogView.findViewById(R.id.title);
        TextView desc = dialogView.findViewById(R.id.desc);
        TextView left = dialogView.findViewById(R.id.left);
        TextView right = dialogView.findViewById(R.id.right);

        title.setText(getString(R.string.preferences_are_unequal));
        desc.setText(getString(R.string.are_you_really_leaving));
        left.setText(R.string.resolve_decide);
        right.setText(R.string.order_cancel);
        left.setOnClickListener((v) -> {
            alertDialog.dismiss();
            finish();
        });

        right.setOnClickListener((v) -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
        win.setBackgroundDrawableResource(R.color.transparent);
        win.setContentView(dialogView);
        DisplayMetrics d = new DisplayMetrics();
        win.getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = (int) (screenWidth * 0.72);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        win.setGravity(Gravity.CENTER);
    }

    /**
     * Fills in the address views when the flag is set and an entry is given. Otherwise it shows
     * the add-address prompt instead and hides the tag row.
     */
    public void showAddress(boolean hasAddress, AddressEntity addressEntity) {
        if (hasAddress && addressEntity != null) {
            addressInfoGroup.setVisibility(View.VISIBLE);
            addAddressInfoGroup.setVisibility(View.GONE);

            List<Tag> tags = new ArrayList<>();
            // The tag list holds at most one tag, the default marker, and the tag row is hidden
            // when it is empty.
            if (addressEntity.isDef()) {
                tags.add(new Tag(getResources().getString(R.string.goodsDetail_tag_default), true, false));
            }
            if (tags.size() <= 0) {
                addressTags.setVisibility(View.GONE);
            } else {
                addressTags.setVisibility(View.VISIBLE);
            }
            TagAdapter tagAdapter = new TagAdapter<Tag>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, Tag tag) {
                    View view = LayoutInflater.from(ConfirmSignOrderActivity.this).inflate(R.layout.item_tag_list, null);
                    TextView tagText = view.findViewById(R.id.tag);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = AppUtils.dpToPx(ConfirmSignOrderActivity.this, 4);
                    layoutParams.bottomMargin = AppUtils.dpToPx(ConfirmSignOrderActivity.this, 4);
                    tagText.setLayoutParams(layoutParams);
                    tagText.setTextColor(getResources().getColor(R.color.white));
                    tagText.setText(tag.getTagName());
                    if (tag.isPositive()) {
                        tagText.setBackgroundResource(R.drawable.bg_sh_rectangle_red_red_ff002a_16r);
                    } else {
                        tagText.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_a8a8a8_gray_a8a8a8_16r);
                    }
                    // Stores each tag's checkable flag on its view.
                    view.setTag(tag.isCheckable());
                    return view;
                }
            };
            addressTags.setAdapter(tagAdapter);

            // The first part of the area line is the value stored under the state key in SpUtils,
            // followed by the entry's city and county with no separators.
            areaAddress.setText(SpUtils.get(AppConstants.stateKey, "") + addressEntity.getCity() + addressEntity.getCounty());
            detailAddress.setText(addressEntity.getAddress());
            receiverName.setText(addressEntity.getReceiver());
            receiverPhone.setText(addressEntity.getPhone());
        } else {
            addressInfoGroup.setVisibility(View.GONE);
            addAddressInfoGroup.setVisibility(View.VISIBLE);
            addressTags.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the submitted order under a tourist event when the value stored under isVirtualKey is
     * "1", and under a login event otherwise; the payload carries only this screen's tag.
     */
    private void reportOrder(CheckoutRequest orderInfo, String orderId) {
        String currency = (String) SpUtils.get(AppConstants.isVirtualKey, "");
        String currencySymbol = (String) SpUtils.get(AppConstants.currencySymbolKey, "");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("targetClass", tag);

        // Fills one slot per SKU with its sale id and quantity, and throws on a null SKU entry.
        List<OrderGoods> goods = orderInfo.getSkus();
        String[] saleId = new String[goods.size()];
        int[] saleNums = new int[goods.size()];
        for (int i = 0; i < goods.size(); i++) {
            saleId[i] = goods.get(i).getSaleId();
            saleNums[i] = goods.get(i).getQty();
        }

        if ("1".equals(currency)) {
            EventTracker.getInstance().logSubmitOrderTourist(jsonObject.toString());
        } else {
            EventTracker.getInstance().logSubmitOrderLogin(jsonObject.toString());
        }
    }

    /**
     * Shows the detailed single-item card, hides the multi-item strip, and loads the image at 70 x
     * 70 dp.
     */
    public void showSingleGoods(Context context, OrderGoods goodsItem) {
        singleGoodsView.setVisibility(View.VISIBLE);
        singleGoodsView.setPadding(AppUtils.dpToPx(this, 12f), AppUtils.dpToPx(this, 12f), AppUtils.dpToPx(this, 12f), AppUtils.dpToPx(this, 12f));
        multiGoodsLayout.setVisibility(View.GONE);
        ImageLoader.load(context, goodsItem.getImg(), singleGoodsImage, AppUtils.dpToPx(this, 70f), AppUtils.dpToPx(this, 70f));
        singleGoodsName.setText(goodsItem.getSaleName());

        int price = 0;
        try {
            // The price is parsed as an integer, so a decimal such as "2.5" throws and leaves
            // price at 0, which selects the coins-only format below; "15" selects the
            // price-plus-coins format.
            price = Integer.parseInt(goodsItem.getPrice());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String priceInfo;
        if (price == 0) {
            priceInfo = String.format(Locale.getDefault(), getString(R.string.price), goodsItem.getCoinNumber());
        } else {
            priceInfo = String.format(getString(R.string.gold_price), AppUtils.buildPriceSpan(false, true, false, goodsItem.getPrice()), goodsItem.getCoinNumber());
        }
        singleGoodsPrice.setTextColor(getResources().getColor(R.color.top_bar_background));
        singleGoodsPrice.setText(priceInfo);
        singleGoodsSpec.setText(goodsItem.getSaleSpec());
        singleGoodsNum.setText(String.valueOf(goodsItem.getQty()));

        // Positive tags get the red outline and other tags the dark one; selecting or unselecting
        // a tag swaps to the matching background.
        TagAdapter tagAdapter = new TagAdapter<Tag>(goodsItem.getTags()) {

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                view.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
            }

            @Override
            public View getView(FlowLayout parent, int position, Tag tag) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_tag_list, null);
                TextView tagText = view.findViewById(R.id.tag);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = AppUtils.dpToPx(context, 4);
                layoutParams.bottomMargin = AppUtils.dpToPx(context, 4);
                tagText.setPadding(AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 2), AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 2));
                tagText.setLayoutParams(layoutParams);
                tagText.setText(tag.getTagName());
                if (tag.isPositive()) {
                    tagText.setTextColor(context.getResources().getColor(R.color.top_bar_background));
                    tagText.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
                } else {
                    tagText.setTextColor(context.getResources().getColor(R.color.main_text));
                    tagText.setBackgroundResource(R.drawable.bg_sh_rectangle_dark_434343_white_ffffff_16r);
                }
                view.setTag(tag.isCheckable());
                return view;
            }

            @Override
            public void onUnselected(int position, View view) {
                super.onUnselected(position, view);
                view.setBackgroundResource(R.drawable.bg_sh_rectangle_dark_434343_white_ffffff_16r);
            }
        };
        singleGoodsTags.setAdapter(tagAdapter);
        // The selection limit is set after the adapter.
        singleGoodsTags.setMaxSelectCount(-1);
    }

    /**
     * Shows the multi-item strip in place of the single card, with one image per non-null item and
     * the summed quantity as the count; quantities 2 and 3 show "5".
     */
    private void showMultiGoods(Context context, RecyclerView imageList, List<OrderGoods> goodsList) {
        singleGoodsView.setVisibility(View.GONE);
        multiGoodsLayout.setVisibility(View.VISIBLE);

        List<String> images = new ArrayList<>();
        int goodsNum = 0;
        for (OrderGoods item : goodsList) {
            if (item != null) {
                images.add(item.getImg());
                goodsNum += item.getQty();
            }
        }
        goodsNumText.setText(String.format(Locale.getDefault(), "%d", goodsNum));

        imageList.setHasFixedSize(true);
        imageList.setNestedScrollingEnabled(false);
        // A one-span horizontal staggered grid lays the images out as a single scrolling row of 70
        // dp thumbnails.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        imageList.setLayoutManager(layoutManager);
        SingleImageAdapter adapter = new SingleImageAdapter(context);
        adapter.setWidth(AppUtils.dpToPx(context, 70));
        adapter.setHeight(AppUtils.dpToPx(context, 70));
        // Adds the 5 dp spacing decoration only once, so the spacing does not grow if this method
        // runs again on the same list.
        if (imageList.getItemDecorationCount() == 0) {
            imageList.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(context, 5), 0));
        }
        adapter.setNewData(images);
        imageList.setAdapter(adapter);
    }
}
