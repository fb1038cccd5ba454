/*
 * Drives the shopping-cart screen: it loads the cart through CartViewModel, keeps the valid
 * promotion groups and their non-gift items, and shows them in a CartAdapter above a bottom bar
 * with a total, a discount tip and actions. Each change (select, delete, move to favorites, change
 * quantity, change spec) goes to a view model, and its observer in initViews either reloads the
 * cart with initAdapter or shows the error. The bottom bar has a settlement mode and an edit mode,
 * switched by the menu's manage button. When no valid group is left, the guess-you-like list from
 * the base class is loaded instead. Analytics page sessions follow show, hide, pause and resume.
 */
package com.dravavik.mall.mvvm.view.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.cart.CartAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseGuessYouLikeFragment;
import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.event.user.CartItem;
import com.dravavik.mall.event.user.CartSummary;
import com.dravavik.mall.event.user.CartUpdateStatus;
import com.dravavik.mall.event.user.GiftPromotion;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.model2.Sku;
import com.dravavik.mall.model2.SkuInfo;
import com.dravavik.mall.bean.order.CheckoutRequest;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.mvvm.v.goods.SkuMapBuilder;
import com.dravavik.mall.mvvm.v.goods.SpecSelectPopup;
import com.dravavik.mall.mvvm.v.order.ConfirmOrderActivity;
import com.dravavik.mall.mvvm.vm.CartViewModel;
import com.dravavik.mall.mvvm.vm.FavoriteViewModel;
import com.dravavik.mall.mvvm.vm.GoodsViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.network.NetworkUtils;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Acts as the click, check, edit, text and submit listener for its own bottom bar and for the
 * CartAdapter rows, and as the SKU listener for the spec popup.
 */
public class CartFragmentNew extends BaseGuessYouLikeFragment
        implements View.OnClickListener, OnCartCheckedListener,
        OnCartEditListener, OnCartTextListener, OnCartSubmitListener, SpecSelectPopup.SkuSelectListener
{
    private CartViewModel cartViewModel;
    private FavoriteViewModel favoriteViewModel;
    private GoodsViewModel goodsViewModel;
    private CheckBox selectAllCheckBox;
    private TextView totalMoneyView;
    private TextView discountTipView;
    private TextView settlementView;
    private TextView addToCollectionView;
    private TextView delGoodsView;
    private View bottomView;
    private RecyclerView cartRecyclerView;
    private View cartEmptyView;
    private Group settlementGroup, editGroup;
    private TextView manageTextView;
    /**
     * 0 is the normal (settlement) mode and 1 is the edit mode. In edit mode, items whose status
     * is not "1" can also be selected, moved to favorites or deleted.
     */
    private int editMode = 0;// 默认正常模式
    /**
     * Number of groups that processCartInfo kept from the latest summary; updateBottomBar treats
     * zero or less as "not all checked".
     */
    private int validGroupCount;
    private CartAdapter cartAdapter;
    /**
     * The same list object is passed to setupRecyclerView and setNewData, so the adapter and the
     * item-child click handler index into it directly.
     */
    private List<GiftPromotion> cartGroups = new ArrayList<>();
    /**
     * Non-gift items from the latest load. It is cleared by initAdapter and refilled by
     * processCartInfo, so it is empty while a reload is pending.
     */
    private Set<CartItem> cartItems = new HashSet<>();
    /**
     * Latest cart summary; updateBottomBar reads its discount, total and count strings and skips
     * the money part while it is null.
     */
    private CartSummary cartInfo;
    private boolean showOnlyCart;
    /**
     * Set by onDeleteCart so the checkedResult observer can tell a row delete apart from a delete
     * made from the edit bar.
     */
    private boolean isDeletingCart;
    /**
     * Field and quantity from the last onQtyChanged call. The toggleResult observer writes the
     * quantity into this field only after the server accepts it.
     */
    private EditText qtyEditText;
    private int pendingQty;
    /**
     * saleId, specId and saleInfo are kept by loadSaleDetail and read later in onSkuSelected,
     * after the goods detail and the spec popup have come back.
     */
    private String saleId;
    String specId;
    /**
     * SKU map expanded from the goods detail's spec map on a computation thread before the spec
     * popup is shown.
     */
    HashMap<String, Sku> goodsDetailMap;
    String saleInfo;
    /**
     * Dismissed in onSkuSelected right after the spec change request is sent.
     */
    SpecSelectPopup specDialog;

    /**
     * 设置底部工具条
     */
    private void updateBottomBar() {
        // The select-all box counts as checked only when every non-gift item that is selectable in
        // the current mode is selected. If the box is hidden, it is forced off.
        if (selectAllCheckBox.getVisibility() == View.VISIBLE) {
            boolean isAllChecked = true;
            for (int i = 0; i < cartGroups.size(); i++) {
                List<CartItem> goods = cartGroups.get(i).getSales();
                if (goods != null && goods.size() > 0) {
                    for (int j = 0; j < goods.size(); j++) {
                        CartItem goodsItem = goods.get(j);
                        if (goodsItem == null) {
                            continue;
                        }
                        // Gifts never count. In normal mode only status "1" items count; in edit
                        // mode every item counts. For example, one selected status "1" item and
                        // one unselected status "0" item give checked in normal mode and unchecked
                        // in edit mode.
                        if (!goodsItem.isGift() && (TextUtils.equals(goodsItem.getStatus(), "1") || editMode == 1)) {
                            if (!goodsItem.isSelected()) {
                                isAllChecked = false;
                            }
                        }
                    }
                }
            }
            // With no valid group the loops above find nothing to veto, so this keeps an empty
            // cart from showing select-all as checked.
            if (validGroupCount <= 0) {
                isAllChecked = false;
            }
            selectAllCheckBox.setChecked(isAllChecked);
        } else {
            selectAllCheckBox.setChecked(false);
        }
        // The same box doubles as a toggle label, showing the cancel text while everything is
        // selected.
        if (selectAllCheckBox.isChecked()) {
            selectAllCheckBox.setText(R.string.cart_cancel);
        } else {
            selectAllCheckBox.setText(R.string.cart_selectAll);
        }
        if (cartInfo == null) {
            return;
        }
        // Each field is a string from the server and parsed on its own. A value that does not
        // parse keeps its zero, so "abc" as the discount shows a zero discount without blocking
        // the total.
        float discount = 0;
        int num = 0;
        try {
            discount = Float.parseFloat(cartInfo.getDiscount());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        float totalMoney = 0F;
        try {
            totalMoney = Float.parseFloat(cartInfo.getTotal());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            num = Integer.parseInt(cartInfo.getNum());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        discountTipView.setText(String.format(getResources().getString(R.string.discount_tip),
                AppUtils.buildPriceWithSymbol("" + discount)));
        // The float is turned back into a string, so a total of "12" is passed on as "12.0".
        updateSettlement("" + totalMoney, num);
    }

    @Override
    public void onClick(View view) {

        // Click on the whole bottom bar and the manage button are dispatched by view id.
        int id = view.getId();
        if (id == R.id.addToCollection) {
            // Selection rule matches updateBottomBar: skip gifts, then take selected items that
            // are status "1" or that are in edit mode.
            List<CartItem> selectedItems = new ArrayList<>();
            // 把选中的item加入到selectedItems
            for (CartItem cartItem : cartItems) {
                if (cartItem.isGift()) {
                    continue;
                }
                if (TextUtils.equals(cartItem.getStatus(), "1")
                        || editMode == 1) {
                    if (cartItem.isSelected()) {
                        selectedItems.add(cartItem);
                    }
                }
            }

            if (selectedItems.size() > 0) {
                StringBuilder saleIdsBuilder = new StringBuilder();
                StringBuilder cartIdsBuilder = new StringBuilder();
                for (CartItem selectedItem : selectedItems) {
                    if (selectedItem != null) {
                        saleIdsBuilder.append(selectedItem.getSaleId());
                        saleIdsBuilder.append(",");

                        cartIdsBuilder.append(selectedItem.getId());
                        cartIdsBuilder.append(",");
                    }
                }

                // Ids are joined with a trailing comma and then trimmed; items with ids 11 and 12
                // give "11,12," and then "11,12". The empty check also covers every selected entry
                // being null.
                if (TextUtils.isEmpty(saleIdsBuilder.toString())
                        || TextUtils.isEmpty(cartIdsBuilder.toString())) {
                    return;
                }
                JsonObject uploadJson = new JsonObject();
                // saleIds and cartIds stay aligned by position, since both builders skip the same
                // null entries.
                String saleIds = saleIdsBuilder.substring(0,
                        saleIdsBuilder.length() - 1);
                String cartIds = cartIdsBuilder.substring(0,
                        cartIdsBuilder.length() - 1);

                uploadJson.addProperty("saleId", saleIds);
                uploadJson.addProperty("targetClass", pageName);

                EventTracker.getInstance().logCartMoveToCollect(saleIds, uploadJson.toString());

                // Nothing is sent until the user confirms in the dialog; the analytics event above
                // is logged either way.
                confirmAddCollection(saleIds, cartIds);
            }

        } else if (id == R.id.check) {
            // Android toggles a CheckBox before calling its click listener, so this is already the
            // new state the user asked for.
            boolean checked = selectAllCheckBox.isChecked();
            JsonObject uploadJson = new JsonObject();
            uploadJson.addProperty("targetClass", pageName);

            EventTracker.getInstance().logCheckAll(uploadJson.toString());

            // Checked asks the server to select every eligible item ("1"); unchecked asks it to
            // clear them ("0"). The local flags change only after the reload.
            String selectStatus = null;
            List<CartItem> checkedItems = new ArrayList<>();
            if (checked) {
                selectStatus = "1";
            } else {
                selectStatus = "0";
            }
            // 选择列表中的全部item
            for (CartItem cartItem : cartItems) {
                if (cartItem.isGift()) {
                    continue;
                }
                if (TextUtils.equals(cartItem.getStatus(), "1")
                        || editMode == 1) {
                    checkedItems.add(cartItem);
                }
            }
            // selectGoods already ignores an empty list; this check just skips the call.
            if (checkedItems.size() > 0) {
                selectGoods(checkedItems, selectStatus);
            }

        } else if (id == R.id.delGoods) {
            // Same eligibility and selection rules as the move-to-favorites branch; only cart ids
            // are needed here.
            List<CartItem> selectedItems = new ArrayList<>();
            for (CartItem cartItem : cartItems) {
                if (cartItem.isGift()) {
                    continue;
                }
                if (TextUtils.equals(cartItem.getStatus(), "1")
                        || editMode == 1) {
                    if (cartItem.isSelected()) {
                        selectedItems.add(cartItem);
                    }
                }
            }

            // Items 5 and 9 become the cart id string "5,9", which is logged and then given to
            // confirmDelete.
            if (selectedItems.size() > 0) {
                StringBuilder cartIdsBuilder = new StringBuilder();
                for (CartItem selectedItem : selectedItems) {
                    if (selectedItem != null) {
                        cartIdsBuilder.append(selectedItem.getId());
                        cartIdsBuilder.append(",");
                    }
                }

                if (TextUtils.isEmpty(cartIdsBuilder.toString())) {
                    return;
                }
                JsonObject uploadJson = new JsonObject();
                String cartIds = cartIdsBuilder.substring(0,
                        cartIdsBuilder.length() - 1);

                uploadJson.addProperty("cartId", cartIds);
                uploadJson.addProperty("targetClass", pageName);

                EventTracker.getInstance().logRemoveFromCart(uploadJson.toString(), "");

                confirmDelete(cartIds);
            }

        } else if (id == R.id.menuManage) {
            if (manageTextView == null) {
                return;
            }
            // Switches the bottom bar between settlement and edit groups. Since the selectable set
            // depends on editMode, the select-all state is worked out again below.
            if (editMode == 1) {
                manageTextView.setText(R.string.menu_edit);
                editMode = 0;
                settlementGroup.setVisibility(View.VISIBLE);
                editGroup.setVisibility(View.GONE);
            } else {
                editMode = 1;
                manageTextView.setText(R.string.menu_complete);
                settlementGroup.setVisibility(View.GONE);
                editGroup.setVisibility(View.VISIBLE);
            }
            JsonObject uploadJson = new JsonObject();
            // The logged flag is "1" for normal mode and "0" for edit mode, after the switch.
            uploadJson.addProperty("isNomal", (editMode == 1 ? "0" : "1"));
            uploadJson.addProperty("targetClass", pageName);

            EventTracker.getInstance().logCartEdit((editMode == 1 ? "0" : "1"), uploadJson.toString());

            // 更新底部条
            updateBottomBar();
            // The adapter also needs the mode to show rows for the new rule, and needs a full
            // rebind so every row picks it up.
            cartAdapter.setMode(editMode);
            cartAdapter.notifyDataSetChanged();

        } else if (id == R.id.settlement) {
            JsonObject uploadJson = new JsonObject();
            uploadJson.addProperty("targetClass", pageName);

            EventTracker.getInstance().logCheckOut(uploadJson.toString());

            // Settlement ignores editMode. It takes every selected gift and every selected status
            // "1" item across all groups, and tags each with its group's promotion id.
            Bundle bundle = new Bundle();
            CheckoutRequest order = new CheckoutRequest();
            ArrayList<OrderGoods> orderGoods = new ArrayList<>();
            for (int i = 0; i < cartGroups.size(); i++) {
                GiftPromotion group = cartGroups.get(i);
                if (group == null) {
                    continue;
                }
                List<CartItem> goods = group.getSales();
                if (goods == null || goods.size() <= 0) {
                    continue;
                }
                for (CartItem cartItem : goods) {
                    if (cartItem == null) {
                        continue;
                    }
                    if (cartItem.isGift()
                            || TextUtils.equals(cartItem.getStatus(), "1")) {
                        if (cartItem.isSelected()) {
                            OrderGoods item = new OrderGoods();
                            item.setId(cartItem.getId());
                            item.setSaleRule(cartItem.getSaleRule());
                            item.setPromId(group.getPromId());
                            item.setDiscountPrice(cartItem.getDiscountPrice());
                            item.setSaleId(cartItem.getSaleId());
                            item.setPoid(cartItem.getPoid());
                            item.setQty(cartItem.getQty());
                            // Gifts carry the promotion price and isGift 1; normal goods carry
                            // their price and isGift 0.
                            if (cartItem.isGift()) {
                                // 赠品传促销价
                                item.setPrice(cartItem.getPromPrice());
                                item.setIsGift(1);
                            } else {
                                // 普通商品传价格
                                item.setPrice(cartItem.getPrice());
                                item.setIsGift(0);
                            }
                            item.setImg(cartItem.getSkuImg());
                            item.setSaleSpec(cartItem.getSaleSpec());
                            item.setSaleName(cartItem.getSaleName());
                            orderGoods.add(item);
                        }
                    }

                }
            }
            if (orderGoods.size() > 0) {
                order.setSkus(orderGoods);
                // Quantity is the number of order lines, not the sum of item quantities; two lines
                // with qty 3 and 1 give 2.
                order.setQuantity(orderGoods.size());
            } else {
                AppUtils.showToast(R.string.cart_pleaseSelectGoods);
                return;
            }
            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);

            bundle.putSerializable("order", order);
            intent.putExtras(bundle);
            // The confirm-order screen reads the CheckoutRequest from the "order" extra.
            AppUtils.startActivityRequireLogin(activity, intent);

            String currencySymbol = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
            // contentIDs keeps the sale ids as strings and contentIds holds the same ids parsed as
            // ints, both in order-line order.
            String[] contentIDs = new String[orderGoods.size()];
            int[] contentIds = new int[orderGoods.size()];
            for (int i = 0; i < orderGoods.size(); i++) {
                contentIDs[i] = orderGoods.get(i).getSaleId();
                contentIds[i] = Integer.parseInt(orderGoods.get(i).getSaleId());
            }
            EventTracker.getInstance().logInitiatedCheckout(String.valueOf(order.getMoney()), contentIDs, currencySymbol, contentIds);

        }
    }

    /**
     * isDataLoaded mirrors the hidden state here, and pageStarted marks an open page session.
     * Showing starts the session and hiding ends it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The base class handles hide and show first; the session flags below are then set to
        // match.
        super.onHiddenChanged(hidden);
        isDataLoaded = hidden;
        if (!hidden) {
            MobclickAgent.onPageStart(pageName);
            pageStarted = true;
        } else {
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the session only while the fragment is shown. A hidden fragment already ended it in
        // onHiddenChanged.
        if (!isDataLoaded) {
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // First resume after the view is created always starts a session and clears the one-shot
        // viewCreated flag.
        if (viewCreated) {
            isDataLoaded = false;
            viewCreated = false;
            MobclickAgent.onPageStart(pageName);
        } else {
            // Later resumes restart the session only if the fragment is shown and no session is
            // open yet.
            if (!isDataLoaded) {
                if (!pageStarted) {
                    MobclickAgent.onPageStart(pageName);
                }
            }
        }
    }

    /**
     * reportPageStart and reportPageEnd are left empty because session reporting is done in
     * onHiddenChanged, onPause and onResume.
     */
    @Override
    protected void reportPageStart() {
        
    }

    @Override
    protected void reportPageEnd() {

    }

    @Override
    protected void requestData() {
        // For this fragment a data request means reloading the cart.
        initAdapter();
    }

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();

        // The bottom bar starts with a zero total and stays hidden until a cart with at least one
        // valid group arrives.
        container.addView(bottomView);
        updateSettlement("0", 0);
        bottomView.setVisibility(View.GONE);

        addTopBarTo(container, topBarView);
        setTopBar(R.color.important_text, R.string.cart_title);

        // As a standalone cart screen the toolbar shows a back icon that finishes the activity; as
        // a tab it shows none.
        if (showOnlyCart) {
            setToolbar(R.color.white, "", R.mipmap.ic_app_back_dark);
            setupMenu(R.menu.cart_manage, v -> activity.finish(), null);
        } else {
            setToolbar(R.color.white, "", -1);
            setupMenu(R.menu.cart_manage, null, null);
        }

        // 管理按钮
        manageTextView = (TextView) toolbar
                .getMenu()
                .findItem(R.id.cart_manage)
                .getActionView()
                .findViewById(R.id.menuManage);
        // The manage button is hidden until a non-empty cart loads, and it starts in normal mode
        // with the edit label.
        manageTextView.setOnClickListener(this);
        manageTextView.setVisibility(View.GONE);
        manageTextView.setText(R.string.menu_edit);

        setupRecyclerView(getActivity(), cartRecyclerView, cartGroups);

        // Any CartUpdateStatus with isNeedUpdate set, including ones this fragment posts, reloads
        // the cart on the main thread while the lifecycle binding allows.
        addDisposable(RxBus.getInstance().observeType(CartUpdateStatus.class)
                .filter((Predicate<CartUpdateStatus>) CartUpdateStatus::isNeedUpdate)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<CartUpdateStatus>() {// 订阅
                    @Override
                    public void onNext(CartUpdateStatus event) {
                        initAdapter();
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
    protected void scrollToTop() {
        // initContentView looks up cartRecyclerView inside pinnedView.
        pinnedView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_rv, null);
    }

    @Override
    protected void initAdapter() {
        // Clears cartItems at once so stale items are not used while the request is pending;
        // processCartInfo refills it.
        cartItems.clear();
        cartViewModel.loadCart(pageName + "_getCartData");
    }

    @Override
    protected void initViews() {
        super.initViews();
        selectAllCheckBox.setOnClickListener(this);
        settlementView.setOnClickListener(this);
        addToCollectionView.setOnClickListener(this);
        delGoodsView.setOnClickListener(this);

        cartViewModel.cartSummary.observe(this, result -> {
            // Made visible on each result; the adapter shows it only when it has no groups.
            cartEmptyView.setVisibility(View.VISIBLE);
            // A result with no value is treated as a failed request.
            if (result.getValue() == null) {
                onRequestError(null);
                return;
            }
            cartInfo = result.getValue();
            // processCartInfo also rebuilds cartGroups and cartItems, so everything below uses the
            // new data.
            validGroupCount = processCartInfo(cartInfo);
            if (validGroupCount <= 0) {
                manageTextView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                cartGroups.clear();
                if (cartAdapter != null) {
                    cartAdapter.setNewData(cartGroups);
                }

                // An empty cart clears the main screen's cart badge and loads the first page of
                // recommendations in its place.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).setCartBadgeNumber(0);
                }
                homeViewModel.loadCategories(pageName, pageIndex, pageSize);
            } else {
                // With a non-empty cart the recommendation list is reset to an empty first page,
                // so pageIndex goes back to 1.
                if (dataAdapter == null) {
                    onDataLoaded(true, null, 0);
                } else {
                    if (dataList != null) {
                        dataList.clear();
                    } else {
                        dataList = new ArrayList<>();
                    }
                    loadingFirstPage = true;
                    pageIndex = 1;
                    onDataLoaded(true, dataList, 0);
                }
                isLoading = false;
                manageTextView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                if (cartAdapter != null) {
                    cartAdapter.setNewData(cartGroups);
                    cartAdapter.notifyDataSetChanged();
                }
                updateBottomBar();
            }
        });

        // Result of deleteItem, which selectGoods uses for select and unselect; a success reloads
        // the cart to pick up new flags and totals.
        cartViewModel.deleteResult.observe(this, result -> {
            showDefaultDialog(pageName + "_selectGoodsItem");
            if (result.getValue() != null && result.getValue()) {
                initAdapter();
            } else {
                if (result.getError() != null) {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });

        // Quantity change: on success the field shows pendingQty, otherwise the error message is
        // shown and the field keeps its text.
        cartViewModel.toggleResult.observe(this, result -> {
            if (result.getValue() != null && result.getValue()) {
                if (qtyEditText != null) {
                    qtyEditText.setText(
                            String.format(Locale.getDefault(), "%d", pendingQty));
                }
            } else {
                if (result.getError() != null) {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });

        // Result of the delete request sent through setChecked, by both onDeleteCart and
        // confirmDelete.
        cartViewModel.checkedResult.observe(this, result -> {
            showDefaultDialog(pageName + "_deleteCart");
            if (result.getValue() != null && result.getValue()) {
                AppUtils.showToast(R.string.cart_successToDelGoods);
                initAdapter();
                RxBus.getInstance().post(new CartUpdateStatus(
                        UUID.randomUUID().toString(),
                        true
                ));

                if (selectAllCheckBox.isChecked() && !isDeletingCart) {// 全选状态下删除，需要退出编辑模式
                    manageTextView.performClick();
                }
                // The flag is cleared on both success and failure, so only the next delete sets it
                // again.
                if (isDeletingCart) {
                    isDeletingCart = false;
                }
            } else {
                if (isDeletingCart) {
                    isDeletingCart = false;
                }

                if (result.getError() != null) {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });

        // Moving goods to favorites also reloads the cart and posts a CartUpdateStatus so other
        // subscribers reload.
        favoriteViewModel.addResult.observe(this, result -> {
            showDefaultDialog(pageName + "_addFavorite");
            if (result.getValue() != null && result.getValue()) {
                AppUtils.showToast(R.string.cart_successToAddGoods);
                initAdapter();
                RxBus.getInstance().post(new CartUpdateStatus(
                        UUID.randomUUID().toString(),
                        true
                ));
            } else {
                if (result.getError() != null) {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });

        // Result of the spec change sent from onSkuSelected.
        cartViewModel.batchResult.observe(this, result -> {
            showDefaultDialog(pageName + "_changeSpec");
            if (result.getValue() != null && result.getValue()) {
                initAdapter();
            } else {
                if (result.getError() != null) {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });

        // Goods detail for the spec popup. A detail with no spec groups cannot offer a choice, so
        // it ends the loading state with an error toast.
        goodsViewModel.detail.observe(this, result -> {
            if (result != null && result.getValue() != null) {
                GoodsDetail data = result.getValue();
                List lstSpec = data.getSpecGroups();
                if (lstSpec != null && lstSpec.size() > 0) {
                    // Expanding the SKU map runs on a computation thread; GiftSaleObserver gets
                    // true only when the map is non-null.
                    addDisposable(AppUtils.createFromCallable(() -> {
                        goodsDetailMap = (HashMap) SkuMapBuilder.expandSkuMap(data.getSpecMap());
                        return goodsDetailMap != null && lstSpec.size() > 0;
                    })
                            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .subscribeWith(new GiftSaleObserver(this, data, lstSpec)));
                } else {
                    showDefaultDialog(pageName + "_getSale");
                    AppUtils.showToast(R.string.goodsDetail_errorInfo);
                }
            } else {
                showDefaultDialog(pageName + "_getSale");
                AppUtils.showToast(R.string.goodsDetail_errorInfo);
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        favoriteViewModel = ViewModelProviders.of(this).get(FavoriteViewModel.class);
        goodsViewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);

        // Arguments are present only when the cart is opened outside the home tabs; they set
        // showOnlyCart and change pageName.
        Bundle bundle = getArguments();
        if (bundle != null) {
            showOnlyCart = bundle.getBoolean("showOnlyCart");
            // A pageName of "Cart" becomes "CartNotFromHome_Cart", which then prefixes every
            // request and dialog tag.
            pageName = pageName + "NotFromHome_" + pageName;
        }

        return super.createContentView(inflater, container);
    }

    @Override
    public void onDeleteCart(String ids) {
        // Marks a single-row delete so the success handler does not leave edit mode.
        isDeletingCart = true;

        showProgressDialog(pageName + "_deleteCart");
        cartViewModel.setChecked(pageName + "_deleteCart", ids);
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        super.setHeaderVisible(visible);

        if (!visible) {
            manageTextView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }

        // The guess-you-like header shows only when the header is visible and there are
        // recommendation items; with none, the header container is emptied.
        guessYouLikeHeader.setVisibility(visible && itemCount != 0 ? View.VISIBLE : View.GONE);
        if (visible && itemCount <= 0) {
            if (headerContainer != null) {
                headerContainer.removeAllViews();
            }
        } else {
            if (useEmptyView) {
                dataAdapter.setEmptyView(emptyView);
            }
        }
    }

    private void confirmDelete(final String cartId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.cart_sureToDel);
        builder.setTitle(R.string.dialog_tip);
        builder.setPositiveButton(R.string.cart_del, (dialog, which) -> {
            // Checked when the user confirms, not when the dialog opens. With no network a toast
            // is shown and the dialog stays open.
            if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                AppUtils.showToast(R.string.no_net_error);
                return;
            }

            showProgressDialog(pageName + "_deleteCart");
            cartViewModel.setChecked(pageName + "_deleteCart", cartId);
            dialog.dismiss();
        });

        builder.setNegativeButton(R.string.cart_cancel,
                (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    @Override
    protected void initContentView(View contentView) {
        super.initContentView(contentView);

        // The bottom bar is inflated on its own and added to the container later in
        // addFloatCartView, so its views must be looked up here first.
        bottomView = LayoutInflater.from(activity).inflate(R.layout.layout_cart_bottom_settlement, null);
        selectAllCheckBox = bottomView.findViewById(R.id.check);
        totalMoneyView = bottomView.findViewById(R.id.totalMoney);
        discountTipView = bottomView.findViewById(R.id.discountTip);
        settlementView = bottomView.findViewById(R.id.settlement);
        settlementGroup = bottomView.findViewById(R.id.settlementGroup);
        addToCollectionView = bottomView.findViewById(R.id.addToCollection);
        delGoodsView = bottomView.findViewById(R.id.delGoods);
        editGroup = bottomView.findViewById(R.id.editGroup);
        settlementGroup.setVisibility(View.VISIBLE);
        editGroup.setVisibility(View.GONE);

        // pinnedView has to exist already; scrollToTop inflates it.
        cartRecyclerView = pinnedView.findViewById(R.id.recyclerView);
    }

    /**
     * Creates a new CartAdapter each call with this fragment as every listener. The spacing
     * decoration is added only once, so calling again does not stack margins.
     */
    private void setupRecyclerView(Context context, RecyclerView recyclerView, List<GiftPromotion> items) {

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        cartAdapter = new CartAdapter();

        cartAdapter.setCartCheckListener(this);
        cartAdapter.setCartNumListener(this);
        cartAdapter.setGoodsClickListener(this);
        cartAdapter.setDeleteListener(this);
        // Clicking a group's child view opens GiftActivity with that group's promotion id, message
        // and gift count; position indexes into the same list the adapter shows.
        cartAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), GiftActivity.class);
            // 优惠活动ID
            bundle.putString("promId", items.get(position).getPromId());
            // 满减及优惠信息
            bundle.putString("msg", items.get(position).getMsg());
            // 赠品数量
            bundle.putString("number", items.get(position).getCanGetGiftNums());
            intent.putExtras(bundle);
            AppUtils.dispatchIntent(activity, intent);
        });

        cartAdapter.setMode(editMode);

        // The empty-cart view's button calls onThemeChanged(0) on the host activity.
        cartEmptyView = LayoutInflater.from(context).inflate(R.layout.layout_lv_empty_no_cart, (ViewGroup) recyclerView.getParent(), false);
        ((TextView) cartEmptyView.findViewById(R.id.goForAStroll)).setOnClickListener(v -> activity.onThemeChanged(0));
        cartAdapter.setEmptyView(cartEmptyView);
        cartEmptyView.setVisibility(View.GONE);

        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(0, AppUtils.dpToPx(context, 2.0F)));
        }

        // Seeds the adapter with whatever groups exist now; later loads replace them with
        // setNewData.
        cartAdapter.addData((Collection) items);
        recyclerView.setAdapter(cartAdapter);
    }

    /**
     * 底部条上的金额更新
     */
    private void updateSettlement(String totalMoney, int rebate) {

        // The second argument fills the settlement label's format, and updateBottomBar passes the
        // parsed item count there.
        totalMoneyView.setText(AppUtils.buildPriceWithSymbol(totalMoney));
        String startTip = String.format(activity.getResources().
                getString(R.string.cart_settlement), rebate);
        settlementView.setText(startTip);
    }

    /**
     * 校验购物车数据，返回有效分组数
     */
    private int processCartInfo(CartSummary info) {
        // Returns how many groups have at least one non-null item and rebuilds cartGroups and
        // cartItems from them.
        if (info == null) {
            return 0;
        }
        // Groups that are null or have no sales are removed from the list returned by getCartList
        // before anything is counted.
        List<GiftPromotion> list = info.getCartList();
        if (list != null && list.size() > 0) {
            // Example: groups A (one gift, one normal item), B (empty sales) and a null entry. B
            // and the null entry are dropped, A is kept, cartItems gets A's normal item only, and
            // the result is 1.
            for (Iterator<GiftPromotion> it = list.iterator(); it.hasNext(); ) {
                GiftPromotion item = it.next();
                if (item == null || item.getSales() == null
                        || item.getSales().size() <= 0) {
                    it.remove();
                }
            }
            // Both collections are cleared only when a non-empty list came back; an empty or null
            // list returns 0 and leaves them unchanged.
            cartItems.clear();
            cartGroups.clear();
            for (int i = 0; i < list.size(); i++) {
                GiftPromotion group = list.get(i);
                if (group == null) {
                    continue;
                }
                List<CartItem> goods = group.getSales();
                if (goods != null && goods.size() > 0) {
                    int goodsCount = 0;
                    // Null items are taken out of the group's own list as well, so the adapter and
                    // settlement never meet them.
                    for (Iterator<CartItem> it = goods.iterator(); it.hasNext(); ) {
                        CartItem item = it.next();
                        if (item == null) {
                            it.remove();
                        }
                    }
                    for (int j = 0; j < goods.size(); j++) {
                        CartItem goodsItem = goods.get(j);
                        if (goodsItem == null) {
                            continue;
                        } else {
                            goodsCount += 1;
                            // Gifts stay in the group for display and checkout but are left out of
                            // cartItems, which drives selection, favorites and delete.
                            if (!goodsItem.isGift()) {
                                cartItems.add(goodsItem);
                            }
                        }
                    }

                    if (goodsCount > 0) {
                        cartGroups.add(group);
                    }
                }
            }
            return cartGroups.size();
        }
        return 0;
    }

    private void confirmAddCollection(final String saleId, final String cartId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(R.string.cart_sureToAddCollection);
        builder.setTitle(R.string.dialog_tip);
        builder.setPositiveButton(R.string.cart_sure, (dialog, which) -> {

            if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                AppUtils.showToast(R.string.no_net_error);
                return;
            }

            showProgressDialog(pageName + "_addFavorite");
            // Sends the comma-joined sale ids and cart ids with "1" as the third argument; the
            // addResult observer handles the reply.
            favoriteViewModel.addFavorite(pageName + "_addFavorite", saleId, "1", cartId);
            dialog.dismiss();
        });

        builder.setNegativeButton(R.string.cart_cancel, (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    @Override
    public void onItemCheckChanged(CompoundButton buttonView, ShopItem shopItem) {
        // A row's box change is sent at once as a one-item select request; the box's new state
        // picks "1" or "0".
        if (shopItem instanceof CartItem) {
            CartItem item = (CartItem) shopItem;
            List<CartItem> list = new ArrayList<>();
            list.add(item);
            selectGoods(list, buttonView.isChecked() ? "1" : "0");
        }
    }

    /**
     * 更新选中商品的状态
     */
    private void selectGoods(List<CartItem> list, String status) {
        // Builds the same comma-joined id list as the bottom bar actions, skipping nulls; if every
        // entry is null, no request is sent.
        if (list == null || list.size() <= 0) {
            return;
        }
        StringBuilder cartIdsBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            CartItem item = list.get(i);
            if (item != null) {
                cartIdsBuilder.append(item.getId());
                cartIdsBuilder.append(",");
            }
        }

        String ids = null;
        if (!TextUtils.isEmpty(cartIdsBuilder.toString())) {
            ids = cartIdsBuilder.substring(0, cartIdsBuilder.length() - 1);
        }

        // The status string is passed straight through, "1" to select and "0" to clear.
        if (!TextUtils.isEmpty(ids)) {
            showProgressDialog(pageName + "_selectGoodsItem");
            cartViewModel.deleteItem(pageName + "_selectGoodsItem",  ids, status);
        }
    }

    @Override
    public void onQtyChanged(EditText editText, String id, int pendingQty) {
        // The edit field and quantity are kept so the toggleResult observer can apply the quantity
        // only once the server accepts it.
        this.qtyEditText = editText;
        this.pendingQty = pendingQty;

        cartViewModel.toggleItem(pageName + "_updateQty", id, pendingQty);
    }

    @Override
    public void loadSaleDetail(String saleId, String combId, String goodsId, String saleInfo) {
        // Keeps the sale and spec details before requesting the goods detail, because
        // onSkuSelected needs them after the popup returns.
        showProgressDialog(pageName + "_getSale");
        this.saleId = saleId;
        this.specId = combId;
        this.saleInfo = saleInfo;
        goodsViewModel.loadDetail(pageName + "_getSale", goodsId);
    }

    @Override
    public void onSkuSelected(SkuInfo sku) {
        showProgressDialog(pageName + "_changeSpec");
        // If the chosen SKU has no image, specId (the combId from loadSaleDetail) is sent in that
        // argument.
        cartViewModel.batchUpdate(pageName + "_changeSpec",
                saleId, sku.getCombName(), TextUtils.isEmpty(sku.getCombImage()) ? specId : sku.getCombImage(), sku.getPoId());
        specDialog.dismiss();
    }

    @Override
    public void onRefresh(RefreshState refreshState) {
        // A hidden toolbar is shown again whenever a refresh state comes in.
        final ViewGroup toolbar = this.toolbar;
        if (toolbar != null
                && toolbar.getVisibility() == View.GONE) {
            this.toolbar.setVisibility(View.VISIBLE);
        }
        // A header refresh finishes at once, resets both scroll offsets and sets isLoading, which
        // onUserVisibilityChanged and the cart observer read.
        if (refreshState != RefreshState.None) {
            if (refreshState.isHeader) {
                header.onFinish(refreshLayout, false);
                scrollOffset = 0;
                lastScrollOffset = 0;
                isLoading = true;
            } else if (refreshState.isFooter) {
                footer.onFinish(refreshLayout, false);
            }
        }
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        // Refreshes when the fragment becomes visible during a pending load, or whenever
        // isHidden is set.
        if ((isVisibleToUser && isLoading) || isHidden) {
            // A refresh fires when the fragment becomes visible while isLoading is still set, or
            // on any visibility change while isHidden is true.
            refresh();
        }
    }
}
