/*
 * Shows the order passed in under the "order" extra for confirmation, works out what is left to
 * pay, and submits it. Loading runs as a chain: initData posts the goods to the cart view model,
 * the price summary observer then loads the addresses, and the address observer loads the user
 * profile that holds the wallet balance. The price fields totalPrice, preferentialAmount,
 * discountAmount, freightAmount and walletDeduction are shared state. The price observer, the
 * profile observer, the wallet check box and the coupon popup's dismiss listener each recompute
 * these fields and redraw the amounts. Coupons checked in the popup go to tempCoupon and only
 * become selectedCoupon when the confirm button is pressed. The place order button copies the
 * final figures into orderInfo and sends it, and a successful result opens the payment method
 * screen.
 */
package com.dravavik.mall.mvvm.v.order;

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
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.SingleImageAdapter;
import com.dravavik.mall.adapter.cart.CouponAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.model.Tag;
import com.dravavik.mall.model.seckill.UpdateStatus;
import com.dravavik.mall.event.user.CartUpdateStatus;
import com.dravavik.mall.event.user.Coupon;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.model2.PriceSummary;
import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.bean.order.CheckoutRequest;
import com.dravavik.mall.mvvm.view.CheckChangeListener;
import com.dravavik.mall.mvvm.view.WebActivity;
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
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Serves as the click listener for its own views and as the CheckChangeListener that CouponAdapter
 * calls for the valid coupon page. It relies on initListener having looked up the views before
 * initData and initEvent touch them.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, CheckChangeListener {
    private ConstraintLayout addressLayout;
    private MarqueeTextView areaAddressView;
    private TextView detailAddressView;
    private MarqueeTextView nameView;
    private MarqueeTextView phoneView;
    private TextView walletView;
    private TextView walletBuckleView;
    private TextView walletBuckleMoneyView;
    private CheckBox walletCheckBox;
    /**
     * True once the address list returns at least one entry, or once an address comes back from
     * the address screens. It decides whether tapping the address area opens the address list
     * (request 10) or the new address form (request 11).
     */
    private boolean hasAddress;
    private Group noAddressGroup;
    private Group addressInfoGroup;
    private TagFlowLayout tagLayout;
    private ConstraintLayout walletLayout;
    private View singleGoodsView;
    /**
     * Read from the "isBargain" extra. When it is true, the freight, coupon and wallet rows are
     * hidden, the preferential label is replaced, the order is sent with type "1" instead of "2",
     * and an UpdateStatus event is posted after the order is created.
     */
    private boolean isBargain;
    /**
     * Checkout request taken from the "order" extra. Its skus drive the goods display and the
     * price request, and placeOrder fills in the address, amounts, notes and coupon before sending
     * it.
     */
    private CheckoutRequest orderInfo;
    private ImageView goodsImage;
    private TextView goodsName;
    private TextView goodsPrice;
    private TextView goodsSpec;
    private TextView goodsCount;
    private TagFlowLayout goodsTagLayout;
    private ConstraintLayout multiGoodsLayout;
    private RecyclerView multiGoodsRecycler;
    private TextView totalGoodsNumView;
    private EditText remarkEdit;
    private TextView expressFeeView;
    private TextView couponView;
    private ImageView enterCouponView;
    private TextView commodityAmountView;
    private TextView preferentialAmountView;
    private TextView freightView;
    private TextView agreementView;
    private TextView actualPaymentView;
    private TextView placeOrderView;
    private PopupWindow couponPopup;
    private HorizontalScrollView tabScroll;
    private ImageView cancelView;
    private LinearLayout tabContainer;
    private ImageView cursorView;
    private ViewPager couponPager;
    private TextView sureView;
    /**
     * Holds exactly two lists, valid coupons first and invalid ones second. Tab index and pager
     * page index both follow this order, and only index 0 accepts selection.
     */
    private List<List<Coupon>> couponGroups;
    private CartViewModel cartViewModel;
    private AddressViewModel addressViewModel;
    private CustViewModel userViewModel;
    private OrderViewModel orderViewModel;
    private String balanceText;
    /**
     * The coupon checked inside the open popup, or null when none is checked. It is written by
     * selectCoupon and becomes selectedCoupon only through the sure button.
     */
    private Coupon tempCoupon;
    /**
     * The confirmed coupon. Its cash value becomes discountAmount when the popup closes, and its
     * id is sent as couponId, with "0" sent when it is null.
     */
    private Coupon selectedCoupon;
    /**
     * Wallet balance parsed from the profile's wallet text. It stays 0 when the text does not
     * parse, and a balance of 0 disables the wallet check box.
     */
    private float balance;
    private TextView preferentialPrefixView;
    private List<Coupon> validCoupons = new ArrayList<>();
    private List<Coupon> invalidCoupons = new ArrayList<>();
    /**
     * Final price from the price summary, before coupon, freight and wallet are applied. It stays
     * at its previous value (0 at first) when the summary is missing or its price does not parse.
     */
    private float totalPrice = 0;
    /**
     * preferentialAmount is the summary's discount, discountAmount is the coupon part,
     * walletDeduction is the wallet part and freightAmount is the parsed freight. The shown
     * payment is totalPrice - discountAmount + freightAmount - walletDeduction.
     */
    private float preferentialAmount = 0f, discountAmount = 0f, walletDeduction = 0f, freightAmount = 0f;
    /**
     * Tab labels in couponGroups order. The array length also divides the screen width to size the
     * tab cursor.
     */
    private int[] tabTitles = {
            R.string.coupon_thereIsValidCoupons,
            R.string.coupon_thereIsInValidCoupons
    };
    /**
     * Raw freight text from the price summary. An empty value shows free shipping and leaves
     * freightAmount unchanged.
     */
    private String freightText;
    private AddressEntity selectedAddress;
    /**
     * Length limit handed to EmojiInputFilter for the remark field. The field is static and not
     * final, so a new value only takes effect if it is set before initListener builds the filter.
     */
    public static int MAX_REMARK_LENGTH = 80;
    /**
     * Left edge the tab cursor last moved to. The next animation starts from here, so the cursor
     * slides from the previous tab to the new one.
     */
    private int cursorX;
    /**
     * Set when order creation reports success, then passed to the payment method screen under
     * "orderId".
     */
    private String orderId;

    /**
     * Highlights the coupon tab at index tag, scrolls it to the middle of the strip and slides the
     * cursor under it. It returns at once when no ConstraintLayout tab exists at that index, which
     * is the case whenever setupCouponPager built no tabs.
     */
    public void scrollToTab(int tag) {
        final View childAt = tabContainer.getChildAt(tag);
        if (!(childAt instanceof ConstraintLayout)) {
            return;
        }
        // Posted so the work runs after layout; before layout, getWidth and getLeft still return
        // 0.
        childAt.post(() -> {
            int width = childAt.getWidth();
            int locationLeft = childAt.getLeft();
            // Centres the tab on screen. For example, with screenWidth 1080 and two tabs 540 wide,
            // the second tab has left 540, so scrollX = 540 - 540 + 270 = 270.
            int scrollX = locationLeft - screenWidth / 2 + width / 2;
            tabScroll.smoothScrollTo(scrollX, 0);

            for (int index = 0; index < tabContainer.getChildCount(); index++) {
                View view = tabContainer.getChildAt(index);
                if (view instanceof ConstraintLayout) {
                    boolean isSelected = index == tag;
                    View tempChildAt = ((ConstraintLayout) view).getChildAt(0);
                    if (tempChildAt instanceof TextView) {
                        TextView temp = (TextView) tempChildAt;
                        // For the selected tab, the click is posted, which runs the tab's click
                        // listener, which sets the pager to this index. The colour of the selected
                        // tab is set below, after the loop.
                        if (isSelected) {
                            view.post(view::performClick);
                        } else {
                            temp.setTextColor(getResources().getColor(R.color.main_text));
                        }
                    }
                }
            }
            ConstraintLayout target = (ConstraintLayout) childAt;
            if (target.getChildAt(0) instanceof TextView) {
                TextView tempTarget = (TextView) target.getChildAt(0);
                tempTarget.setTextColor(getResources().getColor(R.color.top_bar_background));
            }

            // Moves the cursor from its last left edge to this tab's left edge over 100 ms.
            // fillAfter keeps it there once the animation ends.
            TranslateAnimation animation = new TranslateAnimation(cursorX, locationLeft, 0, 0);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            animation.setFillAfter(true);
            cursorView.startAnimation(animation);
            // Stored so the next call animates from this position.
            cursorX = locationLeft;
        });
    }

    /**
     * Sets the layout and obtains the four view models scoped to this activity. Their LiveData
     * fields are observed in initEvent.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_confirm_order);
        addressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(CustViewModel.class);
    }

    /**
     * Sets up the top bar, reads the order from the extras, shows its goods, and starts the
     * loading chain by requesting the price summary. It uses views that initListener looks up.
     */
    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.confirmOrder_title);

        // 网络不可用
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(R.string.no_net_error);
            return;
        }
        // 获取上一页面传来的订单
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or a null "order" extra ends the screen. The isBargain flag defaults to
        // false when the key is absent.
        if (bundle != null) {
            isBargain = bundle.getBoolean("isBargain");
            orderInfo = (CheckoutRequest) bundle.getSerializable("order");
            if (orderInfo == null) {
                AppUtils.showToast(R.string.confirmOrder_orderInfoError);
                // 订单有问题
                finish();
                return;
            }
        } else {
            AppUtils.showToast(R.string.confirmOrder_orderInfoError);
            // 订单有问题
            finish();
            return;
        }
        List<OrderGoods> items = orderInfo.getSkus();
        StringBuilder ids = new StringBuilder();
        if (items != null && items.size() > 0) {
            // Exactly one item uses the single goods card; two or more use the horizontal image
            // strip.
            if (items.size() <= 1) {
                showSingleGoods(this, items.get(0));
            } else {
                showMultiGoods(this, multiGoodsRecycler, items);
            }
        } else {
            // With an empty or null sku list, finish is requested but the method carries on. The
            // JSON array stays empty and the price request is still sent.
            AppUtils.showToast(R.string.confirmOrder_orderInfoError);
            // 订单有问题
            finish();
        }
        if (isBargain) {
            preferentialPrefixView.setText(getResources().getString(R.string.bargain_money));
        }

        // Builds one JSON object per item for the price request and collects the sale ids for
        // tracking.
        float temp = 0;
        JsonArray goodsArray = new JsonArray();
        if (items != null && items.size() > 0) {
            for (OrderGoods goods : items) {
                if (goods == null) {
                    continue;
                }
                // A price that does not parse is marked with -1 and the item is skipped. A price
                // string that parses to exactly -1 is skipped the same way.
                try {
                    temp = Float.parseFloat(goods.getPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                    temp = -1;
                }
                if (temp == -1) {
                    continue;
                }
                JsonObject json = new JsonObject();
                // Every property is sent as a string: quantity, selected flag "1", gift flag "1"
                // or "0", price, poid, sale rule and sale id.
                json.addProperty("qty", "" + goods.getQty());
                json.addProperty("select_status", "1");
                json.addProperty("isGift", goods.isGift() ? "1" : "0");
                json.addProperty("price", goods.getPrice());
                json.addProperty("poid", goods.getPoid());
                json.addProperty("sale_rule", goods.getSaleRule());
                json.addProperty("saleId", goods.getSaleId());
                ids.append(goods.getSaleId()).append(",");
                goodsArray.add(json);
                // 非砍价订单才显示运费、优惠券和钱包
                if (!isBargain) {
                    // These visibility calls are repeated for every item but depend only on
                    // isBargain. If no item has a usable price, the rows keep their layout
                    // defaults.
                    expressFeeView.setVisibility(View.VISIBLE);
                    couponView.setVisibility(View.VISIBLE);
                    enterCouponView.setVisibility(View.VISIBLE);
                    walletLayout.setVisibility(View.VISIBLE);
                } else {
                    expressFeeView.setVisibility(View.GONE);
                    couponView.setVisibility(View.GONE);
                    enterCouponView.setVisibility(View.GONE);
                    walletLayout.setVisibility(View.GONE);
                }
            }
            // 上报提交订单的商品ID
            String saleIds = ids.length() > 0 ? ids.substring(0, ids.length() - 1) : "";
            EventTracker.getInstance().logSubmitOrders(saleIds);
        }
        // The dialog is keyed by tag + "_getDiscount". The productDetail observer calls
        // showMessageDialog with the same key when the result arrives.
        showProgressDialog(tag + "_getDiscount");
        cartViewModel.loadProductDetail(tag + "_getDiscount", goodsArray.toString());
    }

    /**
     * Looks up every view, including those inside the single goods card and the coupon popup, and
     * attaches the wallet check box listener, the remark filter and the popup's dismiss listener.
     * initData and initEvent both depend on these fields being set.
     */
    @Override
    protected void initListener() {
        addressLayout = findViewById(R.id.addressCl);
        tagLayout = findViewById(R.id.tagFl);
        areaAddressView = findViewById(R.id.areaAddress);
        detailAddressView = findViewById(R.id.detailAddress);
        nameView = findViewById(R.id.name);
        phoneView = findViewById(R.id.phone);
        walletView = findViewById(R.id.wallet);
        walletBuckleView = findViewById(R.id.walletBuckle);
        walletBuckleMoneyView = findViewById(R.id.walletBuckleMoney);
        walletCheckBox = findViewById(R.id.walletCoupon);
        // Recomputes the wallet part whenever the box changes. The wallet can cover at most the
        // amount left after the coupon, with freight included.
        walletCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Amount still due before the wallet is applied. Example: totalPrice 100,
            // discountAmount 20, freightAmount 10 gives 90.
            float temp = totalPrice - discountAmount + freightAmount;
            if (walletCheckBox.isChecked()) {
                JsonObject json = new JsonObject();
                json.addProperty("targetClass", tag);
                EventTracker.getInstance().logChangeWallet(json.toString());

                // When the coupon already covers everything, nothing is left for the wallet, and
                // the coupon amount is cut down to totalPrice.
                if (temp <= 0) {
                    temp = 0;
                    discountAmount = totalPrice;
                }
                // Continuing the example of 90 due: a balance of 200 deducts 90 and shows 110
                // left, while a balance of 50 deducts all 50 and leaves 40 to pay.
                if (balance >= temp) {
                    walletDeduction = temp;
                    // 仅扣除使用部分的余额
                    walletView.setText(String.format(getResources().getString(R.string.surplus_after_use_balance), AppUtils.buildPriceSpan(false,
                            false, true, false, (balance - walletDeduction) + "", false)));
                } else {
                    walletDeduction = balance;
                    // 全部扣除余额
                    walletView.setText(String.format(getResources().getString(R.string.surplus_after_use_balance), AppUtils.buildPriceSpan(false,
                            false, true, false, "0", false)));
                }
            } else {
                walletDeduction = 0;
            }
            if (walletDeduction > 0) {
                walletBuckleView.setVisibility(View.VISIBLE);
                walletBuckleMoneyView.setVisibility(View.VISIBLE);
                walletView.setText(String.format(getResources().getString(R.string.surplus_after_use_balance), AppUtils.buildPriceSpan(false,
                        false, true, false, (balance - walletDeduction) + "", false)));
                walletBuckleMoneyView.setText(AppUtils.buildPriceSpan(false,
                        true, true, false, walletDeduction + "", true));

            } else {
                walletView.setText(String.format(getResources().getString(R.string.available_balance), AppUtils.buildPriceSpan(false, false, true, false, balanceText, false)));
                // If the box was checked but nothing could be deducted, unchecking it calls this
                // listener once more with the box unchecked. On that second pass the state does
                // not change, so the recursion stops.
                walletCheckBox.setChecked(false);
                walletBuckleView.setVisibility(View.GONE);
                walletBuckleMoneyView.setVisibility(View.GONE);
            }
            // Payment shown is the due amount minus the wallet part; in the 50-balance example, 90
            // - 50 = 40.
            actualPaymentView.setText(AppUtils.buildPriceWithSymbol((temp - walletDeduction) + ""));
        });
        noAddressGroup = findViewById(R.id.addAddressInfoGroup);
        addressInfoGroup = findViewById(R.id.addressInfoGroup);
        walletLayout = findViewById(R.id.walletCl);
        singleGoodsView = findViewById(R.id.singleGoods);
        goodsImage = singleGoodsView.findViewById(R.id.image);
        goodsName = singleGoodsView.findViewById(R.id.name);
        goodsPrice = singleGoodsView.findViewById(R.id.price);
        goodsSpec = singleGoodsView.findViewById(R.id.spec);
        goodsCount = singleGoodsView.findViewById(R.id.num);
        goodsTagLayout = singleGoodsView.findViewById(R.id.tagFl);
        multiGoodsLayout = findViewById(R.id.multiGoodsCl);
        multiGoodsRecycler = findViewById(R.id.multiGoodsImageRv);
        totalGoodsNumView = findViewById(R.id.goodsNum);
        remarkEdit = findViewById(R.id.remark);
        // EmojiInputFilter is attached as a text watcher on the remark field and receives
        // MAX_REMARK_LENGTH.
        remarkEdit.addTextChangedListener(new EmojiInputFilter(MAX_REMARK_LENGTH, remarkEdit));
        expressFeeView = findViewById(R.id.express_fee);
        couponView = findViewById(R.id.coupon);
        enterCouponView = findViewById(R.id.enterCoupon);
        commodityAmountView = findViewById(R.id.commodityAmount);
        preferentialPrefixView = findViewById(R.id.preferentialAmountPrefix);
        preferentialAmountView = findViewById(R.id.preferentialAmount);
        freightView = findViewById(R.id.freight);
        agreementView = findViewById(R.id.agreement);
        actualPaymentView = findViewById(R.id.actualPayment);
        placeOrderView = findViewById(R.id.placeOrder);
        // The popup spans the full screen width and two thirds of the screen height. Its content
        // holds the tab strip, cursor, pager and the cancel and sure buttons.
        couponPopup = AppUtils.createPopupWindow(this, R.layout.layout_select_coupon, screenWidth, screenHeight / 3 * 2
                , true);
        couponPopup.setAnimationStyle(R.style.CameraMenuPopAnim);
        View popContentView = couponPopup.getContentView();
        tabScroll = popContentView.findViewById(R.id.tabContainerHs);
        cancelView = popContentView.findViewById(R.id.cancel);
        tabContainer = popContentView.findViewById(R.id.tabContainerLl);
        cursorView = popContentView.findViewById(R.id.cursor);
        couponPager = popContentView.findViewById(R.id.contentVp);
        sureView = popContentView.findViewById(R.id.sure);
        // Runs on every dismissal, whether from cancel, sure or any other way. It turns the
        // confirmed coupon into the discount and recomputes the wallet part and the payment.
        couponPopup.setOnDismissListener(() -> {
            // When the box state in the list differs from the confirmed coupon, for example after
            // a pick was cancelled, the check flags on the valid coupons are reset to match
            // selectedCoupon and the valid page is redrawn.
            if (tempCoupon != null || selectedCoupon != null) {
                // 临时选中的优惠券与已确认的不一致时，恢复列表中的选中状态
                if (!(tempCoupon != null
                        && selectedCoupon != null
                        && TextUtils.equals(tempCoupon.getCouponId(), selectedCoupon.getCouponId()))) {
                    // Page 0 is found through the "couponView0" tag that SelectCouponVpAdapter
                    // sets in instantiateItem. It is null until the pager has created that page.
                    View tempChild = couponPager.findViewWithTag("couponView" + 0);
                    if (tempChild != null) {
                        RecyclerView tempRecycler = tempChild.findViewById(R.id.couponRecyclerView);
                        if (tempRecycler != null) {
                            // 执行选中刷新操作
                            if (tempRecycler.getAdapter() != null) {
                                for (Coupon coupon : validCoupons) {
                                    if (coupon == null) {
                                        continue;
                                    }
                                    if (selectedCoupon != null && TextUtils.equals(selectedCoupon.getCouponId(), coupon.getCouponId())) {
                                        coupon.setCheck(true);
                                    } else {
                                        coupon.setCheck(false);
                                    }
                                }
                                tempRecycler.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
            // Restores full opacity after the 0.7 dimming applied when the popup opened.
            onAlphaChanged(1f);

            // The coupon's cash value; it stays 0 when no coupon is confirmed or its cash text
            // does not parse.
            float temp = 0;
            if (selectedCoupon != null) {
                try {
                    temp = Float.parseFloat(selectedCoupon.getCash());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 处理顶部优惠券显示
            if (validCoupons.size() > 0) {
                if (selectedCoupon == null) {
                    // 没有选中任何一张可用优惠券
                    couponView.setText(String.format(Locale.getDefault(), "%d %s",
                            validCoupons.size(), getResources().getString(R.string.confirmOrder_thereIsNoCoupon_suffix)));
                    enterCouponView.setVisibility(View.VISIBLE);
                } else {
                    couponView.setText(String.format(getResources().getString(R.string.discount),
                            AppUtils.buildPriceWithSymbol(selectedCoupon.getCash())));
                    enterCouponView.setVisibility(View.VISIBLE);
                }
            } else {
                couponView.setText(getResources().getString(R.string.confirmOrder_thereIsNoCoupon));
                enterCouponView.setVisibility(View.GONE);
            }

            // 记录优惠券金额
            discountAmount = temp;
            // Example: totalPrice 30, coupon cash 50, freight 0 gives -20. That is raised to 0,
            // discountAmount becomes 30, and the payment shown is 0.
            float allDeduction = totalPrice - temp + freightAmount;
            // 此时订单不需要支付
            if (allDeduction <= 0) {
                allDeduction = 0;
                // 扣除精确的优惠券以实际订单金额为准
                discountAmount = totalPrice;
            }

            // 处理钱包流程
            preferentialAmountView.setText(AppUtils.buildPriceSpan(true, true, false, (discountAmount + preferentialAmount) + ""));
            // The wallet part is recomputed against the new amount due, capped at the balance, as
            // in the check box listener.
            if (walletCheckBox.isChecked()) {
                // 需要扣除钱包
                if (balance >= allDeduction) {
                    walletDeduction = allDeduction;
                } else {
                    walletDeduction = balance;
                }
            } else {
                walletDeduction = 0;
            }

            // Nothing deducted unchecks the box and hides the deduction row. That uncheck also
            // runs the check box listener.
            if (walletDeduction <= 0) {
                walletCheckBox.setChecked(false);
                walletBuckleView.setVisibility(View.GONE);
                walletBuckleMoneyView.setVisibility(View.GONE);
            } else {
                walletBuckleView.setVisibility(View.VISIBLE);
                walletBuckleMoneyView.setVisibility(View.VISIBLE);
                walletView.setText(String.format(getResources().getString(R.string.surplus_after_use_balance), AppUtils.buildPriceSpan(false,
                        false, true, false, (balance - walletDeduction) + "", false)));
                walletBuckleMoneyView.setText(AppUtils.buildPriceSpan(false,
                        true, true, false, walletDeduction + "", true));
            }
            actualPaymentView.setText(AppUtils.buildPriceWithSymbol((allDeduction - walletDeduction) + ""));
        });
    }

    /**
     * Wires the clicks and the four LiveData observers. The observers form the chain started by
     * initData: price summary, then addresses, then profile. Order creation is triggered
     * separately by the place order button.
     */
    @Override
    protected void initEvent() {
        addressLayout.setOnClickListener(this);
        multiGoodsLayout.setOnClickListener(this);
        couponView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        placeOrderView.setOnClickListener(this);
        enterCouponView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        // Handles the address list that the price summary observer requests.
        addressViewModel.addressList.observe(this, listResult -> {
            // Uses the same key as the showProgressDialog call made before loadAddresses.
            // loadProfile is then requested, and its result sets up the wallet.
            showMessageDialog(tag + "getAddressInfo");
            userViewModel.loadProfile(tag);
            if (listResult.getValue() != null && listResult.getValue().size() > 0) {
                hasAddress = true;
                List<AddressEntity> items = listResult.getValue();
                // The default address wins, even over an address chosen earlier. The first entry
                // is used only when no default exists and nothing was chosen before.
                for (int i = 0; i < items.size(); i++) {
                    AddressEntity item = items.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (item.isDef()) {
                        // 默认地址
                        selectedAddress = item;
                        break;
                    }
                }
                if (selectedAddress == null) {
                    // The first entry may itself be null; updateAddress then shows the no-address
                    // group.
                    selectedAddress = items.get(0);
                }
                updateAddress(hasAddress, selectedAddress);
            } else {
                // For an empty list, updateAddress is not called, so the address groups keep their
                // current visibility.
                hasAddress = false;
            }
        });
        // Result of payOrder. A success opens the payment method screen with the new order id and
        // closes this screen.
        orderViewModel.orderNoData.observe(this, stringResult -> {
            showMessageDialog(tag);
            // A value that is not empty, or a missing error, counts as success. So an empty value
            // with no error also takes this path.
            if (!TextUtils.isEmpty(stringResult.getValue())
                    || stringResult.getError() == null) {
                orderId = stringResult.getValue();
                trackOrderGoods(orderInfo, stringResult.getValue());
                // A random id makes every CartUpdateStatus event distinct.
                RxBus.getInstance().post(new CartUpdateStatus(UUID.randomUUID().toString(), true));
                Intent intent = new Intent(this, SelectPayMethodActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderId", orderId);
                intent.putExtras(bundle);
                EventTracker.getInstance().logAddPaymentInfo();
                startActivity(intent);
                if (isBargain) {
                    RxBus.getInstance().post(new UpdateStatus(UUID.randomUUID().toString(), true));
                }
                finish();
            } else {
                // This branch is reached only when the value is empty and an error is present. The
                // error's message is shown when it has one, otherwise a generic failure text.
                Throwable e = stringResult.getError();
                if (!TextUtils.isEmpty(e.getMessage())) {
                    AppUtils.showToast(e.getMessage());
                } else {
                    AppUtils.showToast(R.string.confirmOrder_failToCreateOrder);
                }
            }
        });

        // Sets up the wallet from the profile and redraws the amounts without any wallet
        // deduction.
        userViewModel.profileResult.observe(this, userEntityResult -> {
            if (userEntityResult.getValue() != null) {
                balanceText = userEntityResult.getValue().getWallet();
                walletView.setText(String.format(getResources().getString(R.string.available_balance), AppUtils.buildPriceSpan(false,
                        false, true, false, balanceText, false)));
                // Reset before parsing, so a wallet text that does not parse leaves a balance of 0
                // and the box disabled.
                balance = 0;
                try {
                    balance = Float.parseFloat(balanceText);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            if (balance > 0) {
                walletCheckBox.setEnabled(true);
            } else {
                walletCheckBox.setEnabled(false);
            }
            // The deduction is cleared and its row hidden. The box's checked state is not changed
            // here.
            walletDeduction = 0;
            walletBuckleView.setVisibility(View.GONE);
            walletBuckleMoneyView.setVisibility(View.GONE);

            // Keeps the coupon part from exceeding the goods total. For example, totalPrice 30 and
            // discountAmount 50 gives a discountAmount of 30.
            if (totalPrice <= discountAmount) {
                discountAmount = totalPrice;
            }
            preferentialAmountView.setText(AppUtils.buildPriceSpan(true, true, false, (discountAmount + preferentialAmount) + ""));
            actualPaymentView.setText(AppUtils.buildPriceWithSymbol((totalPrice - discountAmount + freightAmount) + ""));
        });

        // Handles the price summary requested in initData. It sets the totals, freight and coupon
        // lists, then starts the address load.
        cartViewModel.productDetail.observe(this, priceSummaryResult -> {
            List<Coupon> coupons = null;
            String discountValue = null;
            // Uses the same key as the progress dialog shown in initData.
            showMessageDialog(tag + "_getDiscount");

            if (priceSummaryResult.getValue() != null) {
                PriceSummary priceSummary = priceSummaryResult.getValue();
                discountValue = priceSummary.getDiscount();
                coupons = priceSummary.getCouponList();
                freightText = priceSummary.getFreightPrice();
                try {
                    totalPrice = Float.parseFloat(priceSummary.getFinalPrice());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }

            // An empty freight text shows free shipping. In that case freightAmount keeps its
            // previous value, which is 0 until a freight has been parsed.
            if (TextUtils.isEmpty(freightText)) {
                freightView.setText(R.string.goodsDetail_freeShipping);
            } else {
                // 用次变量绑定运费
                freightAmount = 0;
                try {
                    freightAmount = Float.parseFloat(freightText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A freight of 0 or below, including one that does not parse, also shows free
                // shipping.
                if (freightAmount > 0) {
                    freightView.setText(AppUtils.buildPriceWithSymbol(freightText));
                } else {
                    freightView.setText(R.string.goodsDetail_freeShipping);
                }
            }

            // 处理折扣
            if (!TextUtils.isEmpty(discountValue) && discountValue != null) {
                try {
                    preferentialAmount = Float.parseFloat(discountValue);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            // A new summary drops any earlier coupon amount, so the coupon has to be confirmed
            // again for it to count.
            discountAmount = 0f;
            // 显示商品总额与优惠金额
            commodityAmountView.setText(AppUtils.buildPriceWithSymbol((totalPrice + preferentialAmount + discountAmount) + ""));
            preferentialAmountView.setText(AppUtils.buildPriceSpan(true, true, false, (preferentialAmount + discountAmount) + ""));
            float allDeduction = totalPrice - discountAmount;
            // 此时订单不需要支付
            if (allDeduction <= 0) {
                allDeduction = 0;
            }
            actualPaymentView.setText(AppUtils.buildPriceWithSymbol((allDeduction + freightAmount) + ""));

            // Starts the next step of the chain; the address observer answers under the same key.
            showProgressDialog(tag + "getAddressInfo");
            addressViewModel.loadAddresses(tag);

            // Coupons with status "1" go to the valid list and all others go to the invalid list.
            // Null entries are dropped.
            if (coupons != null && coupons.size() > 0) {
                validCoupons.clear();
                invalidCoupons.clear();
                for (int i = 0; i < coupons.size(); i++) {
                    Coupon coupon = coupons.get(i);
                    if (coupon == null) {
                        continue;
                    }
                    if (TextUtils.equals(coupon.getStatus(), "1")) {
                        validCoupons.add(coupon);
                    } else {
                        invalidCoupons.add(coupon);
                    }
                }
                // 处理优惠券显示
                if (validCoupons.size() > 0) {
                    couponView.setText(String.format(Locale.getDefault(), "%d %s",
                            validCoupons.size(), getResources().getString(R.string.confirmOrder_thereIsNoCoupon_suffix)));
                    enterCouponView.setVisibility(View.VISIBLE);
                } else {
                    couponView.setText(getResources().getString(R.string.confirmOrder_thereIsNoCoupon));
                    enterCouponView.setVisibility(View.GONE);
                }
                // 处理优惠券布局
                couponGroups = new ArrayList<>();
                couponGroups.add(validCoupons);
                couponGroups.add(invalidCoupons);
                setupCouponPager();
            } else {
                couponView.setText(getResources().getString(R.string.confirmOrder_thereIsNoCoupon));
                enterCouponView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Request 10 comes from the address list and request 11 from the new address form. Only result
     * code 200 with a "checkedAddress" extra changes the address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 10 || requestCode == 11) && resultCode == 200) {
            if (data != null && data.getExtras() != null) {
                AddressEntity temp = null;
                try {
                    temp = (AddressEntity) data.getSerializableExtra("checkedAddress");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or wrongly typed extra leaves the current address as it is.
                if (temp == null) {
                    return;
                }
                selectedAddress = temp;
                hasAddress = true;
                updateAddress(true, temp);
            }
        }
    }

    /**
     * The back key and the toolbar home button both go through the exit dialog instead of closing
     * directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Dispatches clicks for the screen and the coupon popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (couponPopup.isShowing()) {
                    couponPopup.dismiss();
                }
                break;
            case R.id.sure:
                // The popup pick becomes the confirmed coupon. The dismiss that follows applies it
                // to the amounts.
                selectedCoupon = AppUtils.deepCopy(tempCoupon);
                if (couponPopup.isShowing()) {
                    couponPopup.dismiss();
                }
                break;
            // With an address, the list opens in checkable mode with the current choice. Without
            // one, the new address form opens and the action is tracked.
            case R.id.addressCl:
                if (hasAddress) {
                    Intent intent = new Intent(this, ReceiveAddressListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("checkable", true);
                    bundle.putSerializable("checkedAddress", selectedAddress);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10);
                } else {
                    Intent intent = new Intent(this, EditReceiveAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("addNew", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 11);

                    JsonObject json = new JsonObject();
                    json.addProperty("targetClass", tag);
                    EventTracker.getInstance().logOrderAddAddress(json.toString());
                }
                break;
            case R.id.multiGoodsCl:
                // Opens the full goods list. The cast requires the list returned by getSkus to be
                // Serializable.
                Intent intent = new Intent(this, GoodsListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goodsItems", (Serializable) orderInfo.getSkus());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.coupon:
            case R.id.enterCoupon:
                // The popup opens only when there is at least one valid coupon. The screen is
                // dimmed to 0.7 until the dismiss listener restores it.
                if (validCoupons.size() > 0) {
                    // 弹出优惠券界面
                    if (couponPopup != null && !couponPopup.isShowing()) {
                        onAlphaChanged(0.7f);
                        couponPopup.showAtLocation(contentContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
            case R.id.agreement:
                Intent agreementIntent = new Intent(this, WebActivity.class);
                Bundle service = new Bundle();
                service.putString("title", getResources().getString(R.string.termsOfService));
                // The terms page is loaded from the API base URL with the lang=CN query.
                service.putString("url", HttpCall.BASE_URL + "explain/app/serviceProtocol.html?lang=CN");
                agreementIntent.putExtras(service);
                startActivity(agreementIntent);
                break;
            // Checks the network and the address, copies the figures shown on screen into
            // orderInfo, and sends it. The orderNoData observer handles the reply.
            case R.id.placeOrder:
                if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                    AppUtils.showToast(R.string.no_net_error);
                    return;
                }
                // The local copy shadows the field so the null check and setAddress use the same
                // value.
                AddressEntity selectedAddress = this.selectedAddress;
                if (selectedAddress == null) {
                    showNoAddressDialog();
                    return;
                }
                if (orderInfo == null) {
                    AppUtils.showToast(R.string.confirmOrder_orderInfoError);
                    // 订单有问题
                    return;
                }
                orderInfo.setAddress(selectedAddress);
                // Example: totalPrice 100, discountAmount 20, walletDeduction 30, freightAmount 10
                // gives an amount of 60, formatted by AppUtils.formatPrice.
                orderInfo.setAmount(AppUtils.formatPrice((totalPrice - discountAmount - walletDeduction) + freightAmount));
                orderInfo.setNotes(remarkEdit.getText().toString().trim());
                orderInfo.setSaleRule("0");
                // "0" stands for no coupon.
                orderInfo.setCouponId(selectedCoupon != null ? ("" + selectedCoupon.getCouponId()) : "0");
                orderInfo.setWallet("" + walletDeduction);

                // 运费置入本model
                orderInfo.setFreight("" + freightAmount);
                // The discount sent combines the coupon part and the summary discount.
                orderInfo.setDiscount(AppUtils.formatPrice(discountAmount + preferentialAmount));
                showProgressDialog(tag);
                // Order type "1" is used for bargain orders and "2" for all others.
                orderViewModel.payOrder(tag, isBargain ? "1" : "2", orderInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Only the remark field reference is cleared here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        remarkEdit = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            showExitDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Modal dialog shown when an order is placed with no address. The left button only closes it;
     * the right button opens the new address form under request 11 and tracks the action.
     */
    public void showNoAddressDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        Window window = alertDialog.getWindow();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(this).inflate(R.layout.layout_order_cancel, null);
        TextView title = v.findViewById(R.id.title);
        TextView desc = v.findViewById(R.id.desc);
        desc.setVisibility(View.GONE);
        TextView cancel = v.findViewById(R.id.left);
        TextView sure = v.findViewById(R.id.right);
        sure.setTextColor(getResources().getColor(R.color.top_bar_background));
        cancel.setTextColor(getResources().getColor(R.color.main_text));
        title.setText(getString(R.string.no_delivery_information_yet));
        title.setTextSize(16);
        cancel.setText(R.string.do_not_add);
        sure.setText(R.string.add_now);
        cancel.setOnClickListener(v1 -> {
            alertDialog.dismiss();
        });
        sure.setOnClickListener(v12 -> {
            alertDialog.dismiss();
            Intent intent = new Intent(this, EditReceiveAddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("addNew", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, 11);

            JsonObject json = new JsonObject();
            json.addProperty("targetClass", tag);
            EventTracker.getInstance().logOrderAddAddress(json.toString());
        });

        // The window's background, content view and size are set only after show(), on the shown
        // dialog's window.
        alertDialog.show();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(v);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
        // The dialog is 72% of the screen width; for example, 1080 gives 777.
        p.width = (int) (screenWidth * 0.72);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Confirmation shown for both back navigations. The left button closes the dialog and finishes
     * the screen, while the right button only closes the dialog.
     */
    public void showExitDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        Window window = alertDialog.getWindow();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(this).inflate(R.layout.layout_order_cancel, null);
        TextView title = v.findViewById(R.id.title);
        TextView desc = v.findViewById(R.id.desc);
        TextView cancel = v.findViewById(R.id.left);
        TextView sure = v.findViewById(R.id.right);
        title.setText(getString(R.string.preferences_are_unequal));
        desc.setText(getString(R.string.are_you_really_leaving));
        cancel.setText(R.string.resolve_decide);
        sure.setText(R.string.order_cancel);
        cancel.setOnClickListener(v1 -> {
            alertDialog.dismiss();
            finish();
        });
        sure.setOnClickListener(v12 -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(v);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
        p.width = (int) (screenWidth * 0.72);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds the popup's tabs and pages from couponGroups, so couponGroups must be set first.
     * The pager always gets one page per group, and an empty group shows its empty view.
     */
    public void setupCouponPager() {
        tabContainer.removeAllViews();
        tabContainer.setMinimumWidth(screenWidth);
        // 设置布局
        if (validCoupons.size() > 0 && invalidCoupons.size() > 0) {
            ViewGroup.LayoutParams layoutParams = cursorView.getLayoutParams();
            // The cursor covers one tab's share of the width; for two titles on a 1080 screen that
            // is 540.
            layoutParams.width = screenWidth / tabTitles.length;
            cursorView.setLayoutParams(layoutParams);

            for (int index = 0; index < tabTitles.length; index++) {
                LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                ConstraintLayout container = new ConstraintLayout(this);
                container.setId(R.id.container);
                container.setLayoutParams(tempParams);
                // The index stored as the tag is read back by the click listener to pick the pager
                // page.
                container.setTag(index);

                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftToLeft = R.id.container;
                params.rightToRight = R.id.container;
                params.topToTop = R.id.container;
                params.bottomToBottom = R.id.container;

                TextView tab = new TextView(this);
                tab.setLayoutParams(params);
                tab.setPadding(AppUtils.dpToPx(this, 4), AppUtils.dpToPx(this, 12), AppUtils.dpToPx(this, 4), AppUtils.dpToPx(this, 12));
                tab.setTextColor(getResources().getColor(R.color.main_text));
                tab.setTextSize(12);
                // The label is the title followed by the group size, for example "title(3)".
                tab.setText(String.format(Locale.getDefault(), "%s(%d)", getResources().getString(tabTitles[index]), couponGroups.get(index).size()));

                container.addView(tab);
                // The first tab starts highlighted, matching the pager's initial page 0.
                if (index == 0) {
                    tab.setTextColor(getResources().getColor(R.color.top_bar_background));
                }
                container.setOnClickListener(v -> {
                    int tag = (int) v.getTag();
                    couponPager.setCurrentItem(tag);
                });

                tabContainer.addView(container);
            }
        }

        // The check flags on the valid coupons are synced with the confirmed coupon, so a rebuilt
        // list shows the current choice.
        ArrayList<View> views = new ArrayList<>();
        for (Coupon coupon : validCoupons) {
            if (coupon == null) {
                continue;
            }
            if (selectedCoupon != null && TextUtils.equals(selectedCoupon.getCouponId(), coupon.getCouponId())) {
                coupon.setCheck(true);
            } else {
                coupon.setCheck(false);
            }
        }
        // 实例化ViewPager
        // 优惠券分组（有效、无效等等...）
        for (int index = 0; index < couponGroups.size(); index++) {
            List<Coupon> coupons = couponGroups.get(index);
            View view = inflater.inflate(R.layout.layout_select_coupon_vp_recycler_view,
                    new RelativeLayout(this), false);
            setupCouponList(index, this, view.findViewById(R.id.couponRecyclerView), coupons);
            views.add(view);
        }
        SelectCouponVpAdapter vpAdapter = new SelectCouponVpAdapter(views);
        couponPager.setAdapter(vpAdapter);
        // Selecting a page scrolls and highlights the matching tab.
        couponPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                scrollToTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Keeps at most one valid coupon checked. Checking a coupon clears all other flags and records
     * it as tempCoupon; unchecking clears tempCoupon. Items that are not coupons are ignored.
     */
    public void selectCoupon(CompoundButton buttonView, ShopItem item) {
        if (!(item instanceof Coupon)) {
            return;
        }
        if (buttonView.isChecked()) {
            // A check with no valid coupons leaves the flags and tempCoupon unchanged.
            if (validCoupons.size() <= 0) {
                return;
            }
            // 此时优惠券只允许一个选中
            for (int i = 0; i < validCoupons.size(); i++) {
                Coupon tempCoupon = validCoupons.get(i);
                if (tempCoupon != null) {
                    tempCoupon.setCheck(false);
                }
            }
            Coupon temp = (Coupon) item;
            temp.setCheck(true);
            tempCoupon = AppUtils.deepCopy(temp);
        } else {
            ((Coupon) item).setCheck(false);
            tempCoupon = null;
        }
    }

    /**
     * Shows the address card for a non-null address when hasAddress is true; in every other case
     * it shows the no-address group.
     */
    public void updateAddress(boolean hasAddress, AddressEntity itemData) {
        if (hasAddress && itemData != null) {
            addressInfoGroup.setVisibility(View.VISIBLE);
            noAddressGroup.setVisibility(View.GONE);

            List<Tag> tags = new ArrayList<>();
            // The only possible tag is the default marker, so the tag row is hidden for addresses
            // that are not the default.
            if (itemData.isDef()) {
                tags.add(new Tag(getResources().getString(R.string.goodsDetail_tag_default), true, false));
            }

            if (tags.size() <= 0) {
                tagLayout.setVisibility(View.GONE);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
            }
            TagAdapter<Tag> tagTagAdapter = new TagAdapter<Tag>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, Tag item) {
                    View tagView = LayoutInflater.from(ConfirmOrderActivity.this).inflate(R.layout.item_tag_list, null);
                    TextView tagText = tagView.findViewById(R.id.tag);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = AppUtils.dpToPx(ConfirmOrderActivity.this, 4);
                    params.bottomMargin = AppUtils.dpToPx(ConfirmOrderActivity.this, 4);
                    tagText.setLayoutParams(params);
                    tagText.setTextColor(getResources().getColor(R.color.white));
                    tagText.setText(item.getTagName());
                    if (item.isPositive()) {
                        tagText.setBackgroundResource(R.drawable.bg_sh_rectangle_red_red_ff002a_16r);
                    } else {
                        tagText.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_a8a8a8_gray_a8a8a8_16r);
                    }
                    tagView.setTag(item.isCheckable());
                    return tagView;
                }
            };
            tagLayout.setAdapter(tagTagAdapter);

            // The area line is the stored state value followed by the city and county, with no
            // separators added.
            areaAddressView.setText(SpUtils.get(AppConstants.stateKey, "") + itemData.getCity() + itemData.getCounty());
            detailAddressView.setText(itemData.getAddress());
            nameView.setText(itemData.getReceiver());
            phoneView.setText(itemData.getPhone());
        } else {
            addressInfoGroup.setVisibility(View.GONE);
            noAddressGroup.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the purchase with the sale ids and quantities of every sku, then logs either a tourist
     * or a logged-in submit depending on the stored isVirtual flag. Each sku entry is read without
     * a null check.
     */
    private void trackOrderGoods(CheckoutRequest checkoutRequest, String orderID) {
        String isVirtual = (String) SpUtils.get(AppConstants.isVirtualKey, "");
        String currency = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
        JsonObject json = new JsonObject();
        json.addProperty("targetClass", tag);

        List<OrderGoods> orderGoodsList = checkoutRequest.getSkus();
        String[] ids = new String[orderGoodsList.size()];
        int[] quantities = new int[orderGoodsList.size()];

        for (int i = 0; i < orderGoodsList.size(); i++) {
            ids[i] = orderGoodsList.get(i).getSaleId();
            quantities[i] = orderGoodsList.get(i).getQty();
        }
        // The value logged is totalPrice, before the coupon, freight and wallet are applied.
        EventTracker.getInstance().logPurchaseDetails(String.valueOf(totalPrice), ids, currency, quantities, "", orderID);

        // Only the stored value "1" counts as a tourist; any other value, including the empty
        // default, logs a logged-in submit.
        if ("1".equals(isVirtual)) {
            EventTracker.getInstance().logSubmitOrderTourist(json.toString());
        } else {
            EventTracker.getInstance().logSubmitOrderLogin(json.toString());
        }
    }

    /**
     * Fills one pager page. Only index 0, the valid coupons, gets the check listener and reacts to
     * item clicks, so invalid coupons cannot be picked.
     */
    public void setupCouponList(int index, Context context, RecyclerView recyclerView, List<Coupon> items) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        CouponAdapter adapter = new CouponAdapter(R.layout.item_coupon);
        // The empty view is shown when the group has no coupons, for example the invalid page when
        // all coupons are valid.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_lv_empty_no_coupon, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
        // The spacing decoration is added only once if the same RecyclerView is set up again.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(0, AppUtils.dpToPx(context, 4f),
                    AppUtils.dpToPx(context, 12f), AppUtils.dpToPx(context, 12f), AppUtils.dpToPx(context, 12f),
                    AppUtils.dpToPx(context, 12f)));
        }
        adapter.setNewData(items);
        if (index == 0) {
            adapter.setCouponCheckListener(this);
        }

        adapter.setOnItemClickListener((adapter12, view, position) -> {
            if (index != 0) {
                return;
            }
            Coupon entity = items.get(position);
            if (entity != null) {
                CheckBox checkBox = view.findViewById(R.id.chb);
                // The box is toggled before selectCoupon runs so that isChecked already reflects
                // the new state.
                checkBox.toggle();
                selectCoupon(checkBox, entity);
                adapter12.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called by CouponAdapter when a coupon's box changes on the valid page. It updates the
     * selection, then redraws page 0 so the other boxes clear.
     */
    @Override
    public void onCheckChanged(CompoundButton buttonView, ShopItem item) {
        selectCoupon(buttonView, item);
        View tempChild = couponPager.findViewWithTag("couponView" + 0);
        if (tempChild != null) {
            RecyclerView tempRecycler = tempChild.findViewById(R.id.couponRecyclerView);
            if (tempRecycler != null) {
                // 执行选中刷新操作
                if (tempRecycler.getAdapter() != null) {
                    tempRecycler.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Serves prebuilt views, one per coupon group. getCount therefore equals couponGroups.size().
     */
    public class SelectCouponVpAdapter extends PagerAdapter {
        private ArrayList<View> views;

        SelectCouponVpAdapter(ArrayList<View> v) {
            views = v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int i, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View v = views.get(position);
            // The "couponView" + position tag is what the dismiss listener and onCheckChanged
            // search for to reach a page.
            v.setTag("couponView" + position);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(@NonNull View v, @NonNull Object object) {
            return v == object;
        }
    }

    /**
     * Fills the single goods card from one order item and hides the multi goods strip. The item's
     * tags use red styling for positive tags and dark styling for the rest.
     */
    public void showSingleGoods(Context context, OrderGoods item) {
        singleGoodsView.setVisibility(View.VISIBLE);
        singleGoodsView.setPadding(AppUtils.dpToPx(this, 12), AppUtils.dpToPx(this, 12), AppUtils.dpToPx(this, 12),
                AppUtils.dpToPx(this, 12));
        multiGoodsLayout.setVisibility(View.GONE);
        ImageLoader.load(context, item.getImg(), goodsImage, AppUtils.dpToPx(this, 70), AppUtils.dpToPx(this, 70));
        goodsName.setText(item.getSaleName());
        goodsPrice.setText(AppUtils.buildPriceWithSymbol(item.getPrice()));
        goodsSpec.setText(item.getSaleSpec());
        goodsCount.setText(String.valueOf(item.getQty()));
        TagAdapter<Tag> tagTagAdapter = new TagAdapter<Tag>(item.getTags()) {
            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // The selected and unselected callbacks swap the tag background between the red
                // and dark drawables.
                view.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
            }

            @Override
            public View getView(FlowLayout parent, int position, Tag item) {
                View tagView = LayoutInflater.from(context).inflate(R.layout.item_tag_list, null);
                TextView tagText = tagView.findViewById(R.id.tag);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = AppUtils.dpToPx(context, 4);
                params.bottomMargin = AppUtils.dpToPx(context, 4);
                tagText.setPadding(AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 2), AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 2));
                tagText.setLayoutParams(params);
                tagText.setText(item.getTagName());
                if (item.isPositive()) {
                    tagText.setTextColor(context.getResources().getColor(R.color.top_bar_background));
                    tagText.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
                } else {
                    tagText.setTextColor(context.getResources().getColor(R.color.main_text));
                    tagText.setBackgroundResource(R.drawable.bg_sh_rectangle_dark_434343_white_ffffff_16r);
                }
                tagView.setTag(item.isCheckable());
                return tagView;
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                view.setBackgroundResource(R.drawable.bg_sh_rectangle_dark_434343_white_ffffff_16r);
            }
        };
        goodsTagLayout.setAdapter(tagTagAdapter);
        goodsTagLayout.setMaxSelectCount(-1);
    }

    /**
     * Shows one 70dp image per item in a one-row horizontal strip with the total quantity beside
     * it. Null items are left out of both the strip and the count.
     */
    private void showMultiGoods(Context context, RecyclerView recyclerView, List<OrderGoods> itemDataList) {
        singleGoodsView.setVisibility(View.GONE);
        multiGoodsLayout.setVisibility(View.VISIBLE);

        List<String> resultList = new ArrayList<>();
        int allCount = 0;
        for (OrderGoods goods : itemDataList) {
            if (goods != null) {
                resultList.add(goods.getImg());
                // The count is the sum of quantities, not the number of items; for example,
                // quantities 2 and 3 show 5.
                allCount = allCount + goods.getQty();
            }
        }
        totalGoodsNumView.setText(String.format(Locale.getDefault(), "%d", allCount));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // A staggered grid with one span in horizontal orientation lays the images out in a single
        // row.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        SingleImageAdapter adapter = new SingleImageAdapter(context);
        adapter.setWidth(AppUtils.dpToPx(context, 70));
        adapter.setHeight(AppUtils.dpToPx(context, 70));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(context, 5), 0));
        }
        adapter.addData((Collection) resultList);
        recyclerView.setAdapter(adapter);
    }
}
