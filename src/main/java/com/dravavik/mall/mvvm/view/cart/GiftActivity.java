/*
 * Lets the user pick gift items for a promotion, up to a maximum count, and submit them to the
 * cart. The list comes from cartViewModel.loadCartItems for promId. Tapping an unchecked row loads
 * its goods detail, expands the spec map off the main thread and opens a SpecSelectPopup; the
 * chosen SKU comes back through onSkuSelected, which records an OrderGoods and checks the row,
 * while tapping a checked row removes its entry again. checkedCount and selectedGifts are kept in
 * step by these two paths, and the settlement button sends selectedGifts as JSON; a successful
 * update posts a CartUpdateStatus and closes the screen.
 */
package com.dravavik.mall.mvvm.view.cart;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.cart.GiftAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.event.user.CartUpdateStatus;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.event.user.ProductItem;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.model2.Sku;
import com.dravavik.mall.model2.SkuInfo;
import com.dravavik.mall.model2.SpecGroup;
import com.dravavik.mall.bean.home.RecordItem;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.v.goods.SkuMapBuilder;
import com.dravavik.mall.mvvm.v.goods.SpecSelectPopup;
import com.dravavik.mall.mvvm.vm.CartViewModel;
import com.dravavik.mall.mvvm.vm.GoodsViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.widget.MarqueeTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class GiftActivity extends BaseRecyclerViewActivity<RecordItem> implements
        BaseQuickAdapter.OnItemClickListener, View.OnClickListener, SpecSelectPopup.SkuSelectListener {
    private View bottomView;
    private View topTipView;
    private TextView maxNumView;
    private TextView checkedNumView;
    private TextView settlementView;
    private MarqueeTextView concessionView;
    private CartViewModel cartViewModel;
    private GoodsViewModel goodsViewModel;

    /**
     * Filled from the intent extras, with maxNumber parsed from "number"; maxNumber stays 0 when
     * that extra is missing or not a number.
     */
    private String promId;
    private String msg;
    private int maxNumber;
    /**
     * Sum of the quantities in selectedGifts, not the number of checked rows.
     */
    private int checkedCount;

    /**
     * Detail of the goods last loaded by an item tap; onSkuSelected matches rows against its id.
     */
    private GoodsDetail goodsDetail;
    private List<SpecGroup> skuList;
    private HashMap<String, Sku> skuMap;
    private SpecSelectPopup specPopup;
    /**
     * One entry per chosen gift, with its SKU and quantity; sent as JSON on settlement.
     */
    List<OrderGoods> selectedGifts = new ArrayList<>();

    /**
     * Uses bottomView, topTipView and the text views inflated in initListener, so initListener
     * must run first.
     */
    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        loadMoreEnabled = true;
        contentLayout.setBackgroundColor(Color.rgb(255, 255, 255));
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        goodsViewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
        contentContainer.addView(bottomView);
        // Inserted at index 1, just after the container's first child.
        contentContainer.addView(topTipView, 1);
        setTitleRes(R.string.select_goods);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            promId = extras.getString("promId");
            msg = extras.getString("msg");
            // A missing extra makes requireNonNull throw and a non-numeric one makes parseInt
            // throw; both are caught and leave maxNumber at 0, so onItemClick refuses every
            // selection because 0 > 0 - 1.
            try {
                maxNumber = Integer.parseInt(Objects.requireNonNull(extras.getString("number")));
            } catch (Exception e) {
                e.printStackTrace();
            }

            concessionView.setText(msg);
            maxNumView.setText(String.valueOf(maxNumber));
        }

        // A value goes to onLoadResult with its size as the count; a result without a value goes
        // to showError; a null result is ignored.
        cartViewModel.cartItems.observe(this, listModelResult -> {
            if (listModelResult != null) {
                if (listModelResult.getValue() != null) {
                    onLoadResult(true, listModelResult.getValue(), listModelResult.getValue().size());
                } else {
                    showError(listModelResult);
                }
            }
        });
        // Keeps the detail and its spec groups, then expands the spec map on the computation
        // scheduler. The callable returns true only when the map exists and there is at least one
        // spec group, and the popup is built back on the main thread.
        goodsViewModel.detail.observe(this, new Observer<ModelResult<GoodsDetail>>() {
            @Override
            public void onChanged(@Nullable ModelResult<GoodsDetail> goodsDetailModelResult) {
                if (goodsDetailModelResult != null && goodsDetailModelResult.getValue() != null) {
                    goodsDetail = goodsDetailModelResult.getValue();
                    skuList = goodsDetail.getSpecGroups();
                    final io.reactivex.disposables.Disposable disposable = AppUtils.createFromCallable(() -> {
                        skuMap = (HashMap<String, Sku>) SkuMapBuilder.expandSkuMap(goodsDetail.getSpecMap());
                        return skuMap != null && skuList != null && skuList.size() > 0;
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                            .compose(bindLifecycle())
                            .subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<Boolean>() {
                                @Override
                                public void onComplete() {
                                    // Every outcome calls this with the key that was given to
                                    // showProgressDialog on item tap.
                                    showMessageDialog(tag + "getSale");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showMessageDialog(tag + "getSale");
                                    AppUtils.showToast(R.string.goodsDetail_errorInfo);
                                }

                                @Override
                                public void onNext(Boolean success) {
                                    showMessageDialog(tag + "getSale");
                                    if (success) {
                                        // Full screen width and three quarters of the height; for
                                        // a 1920 px tall screen, 1920 / 4 * 3 = 1440.
                                        specPopup = new SpecSelectPopup(GiftActivity.this, screenWidth, screenHeight / 4 * 3);
                                        specPopup.bindGoods("", goodsDetail, skuList, skuMap);
                                        specPopup.setWindowAlphaHelper(GiftActivity.this);
                                        specPopup.setSkuSelectListener(GiftActivity.this);
                                        specPopup.setExcludeExtraFee(false);
                                        specPopup.show(getWindow());
                                    } else {
                                        AppUtils.showToast(R.string.goodsDetail_errorInfo);
                                    }
                                }
                            });
                    addDisposable(disposable);
                } else {
                    // A null result or value still passes the getSale key to showMessageDialog
                    // before the error toast.
                    showMessageDialog(tag + "getSale");
                    AppUtils.showToast(R.string.goodsDetail_errorInfo);
                }
            }
        });


        // An error shows its message; a true value shows the success toast, posts a
        // CartUpdateStatus with a random id and true on RxBus and finishes; any other outcome
        // shows the failure toast.
        cartViewModel.updateResult.observe(this, cartResultModelResult -> {
            showMessageDialog(tag);
            if (cartResultModelResult.getError() != null
                    || (cartResultModelResult.getValue() != null && cartResultModelResult.getValue())) {
                if (cartResultModelResult.getError() != null) {
                    AppUtils.showToast(cartResultModelResult.getError().getMessage());
                } else {
                    if (cartResultModelResult.getValue()) {
                        AppUtils.showToast(R.string.goodsDetail_successToAddToCart);
                        RxBus.getInstance().post(new CartUpdateStatus(UUID.randomUUID().toString(), true));
                        finish();
                    } else {
                        AppUtils.showToast(R.string.goodsDetail_failToAddToCart);
                    }
                }
            } else {
                AppUtils.showToast(R.string.goodsDetail_failToAddToCart);
            }
        });
    }

    /**
     * Inflates the bottom settlement bar and the top tip and finds their text views, which
     * addFloatCartView and initEvent then use.
     */
    @Override
    protected void initListener() {
        super.initListener();
        bottomView = LayoutInflater.from(this).inflate(R.layout.layout_gift_bottom_settlement, null);
        topTipView = LayoutInflater.from(this).inflate(R.layout.layout_gift_top_concession_tip, null);
        maxNumView = bottomView.findViewById(R.id.maxNum);
        checkedNumView = bottomView.findViewById(R.id.checkedNum);
        settlementView = bottomView.findViewById(R.id.settlement);
        concessionView = topTipView.findViewById(R.id.concession);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        settlementView.setOnClickListener(this);
        setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settlement) {
            String ipAddress = AppUtils.getIpAddress(this);
            // Sends the current selectedGifts, serialized by GsonUtils, with the device IP from
            // AppUtils; the answer arrives through updateResult.
            cartViewModel.updateItem(tag, ipAddress, GsonUtils.toJson(selectedGifts));
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        itemDecoration = new RvItemSpaceDecoration(0, 1, false, true);
        return itemDecoration;
    }

    @Override
    protected void createAdapter() {
        adapter = new GiftAdapter();
    }

    @Override
    protected void createLayoutManager() {
        // A one-column grid, so rows stack like a list.
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    protected void requestData() {
        // Loads the promotion's gift list, using this activity's tag as the request key.
        cartViewModel.loadCartItems(tag, promId);
    }

    /**
     * For an unchecked row, checkedCount > maxNumber - 1 is the same as checkedCount >= maxNumber:
     * with maxNumber 3, a count of 3 is refused and a count of 2 goes on to load the detail. The
     * row is only checked later, in onSkuSelected. A checked row is unchecked and its gift entry
     * removed at once.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProductItem productItem = (ProductItem) this.adapter.getData().get(position);
        if (!productItem.isCheck()) {
            if (checkedCount > maxNumber - 1) {
                AppUtils.showToast(R.string.select_gift_tip);
                return;
            }
            showProgressDialog(tag + "getSale");
            goodsViewModel.loadDetail(tag + "getSale", productItem.getSaleId());
        } else {
            // Deselect the gift and drop its entry from the selected gifts
            for (Object obj : this.adapter.getData()) {
                // Every row whose saleId matches the tapped one, the tapped row included, unchecks
                // the tapped row, removes the first OrderGoods with that saleId and subtracts its
                // qty from checkedCount.
                if (obj instanceof ProductItem
                        && TextUtils.equals(((ProductItem) obj).getSaleId(), productItem.getSaleId())) {
                    productItem.setCheck(false);
                    int index = -1;
                    for (int i = 0; i < selectedGifts.size(); i++) {
                        OrderGoods orderGoods = selectedGifts.get(i);
                        if (orderGoods.getSaleId().equals(productItem.getSaleId())) {
                            index = i;
                            checkedCount -= orderGoods.getQty();
                            break;
                        }
                    }
                    if (index > -1) {
                        selectedGifts.remove(index);
                    }
                }
            }
        }
        // Runs after both branches; after a tap on an unchecked row the count does not change
        // until onSkuSelected.
        checkedNumView.setText(String.valueOf(checkedCount));
        adapter.notifyDataSetChanged();
    }

    /**
     * The popup's quantity is checked against the room left: with maxNumber 3 and checkedCount 2,
     * a quantity of 2 gives 4 > 3 and is refused. Otherwise each row whose saleId equals the
     * loaded detail's id gets an OrderGoods built from the promotion, the SKU and the row's final
     * price, is checked, and adds the quantity to checkedCount.
     */
    @Override
    public void onSkuSelected(SkuInfo sku) {
        int addQty = specPopup.getBuyCount();
        if ((checkedCount + addQty) > maxNumber) {
            AppUtils.showToast(R.string.select_gift_tip);
            return;
        }
        for (Object object : adapter.getData()) {
            if (object instanceof ProductItem) {
                ProductItem productItem = (ProductItem) object;
                if (TextUtils.equals(productItem.getSaleId(), goodsDetail.getId())) {
                    OrderGoods orderGoods = new OrderGoods();
                    orderGoods.setPromId(promId);
                    orderGoods.setSaleId(goodsDetail.getId());
                    orderGoods.setPoid(sku.getPoId());
                    orderGoods.setQty(addQty);
                    orderGoods.setIsGift(1);
                    orderGoods.setPromPrice(productItem.getFinalPrice());
                    // An SKU without an image gets an empty string rather than null.
                    orderGoods.setImg(TextUtils.isEmpty(sku.getCombImage()) ? "" : sku.getCombImage());
                    orderGoods.setSaleSpec(sku.getCombName());
                    orderGoods.setSaleName(goodsDetail.getTitle());
                    productItem.setCheck(true);
                    checkedCount += addQty;
                    selectedGifts.add(orderGoods);
                    adapter.notifyDataSetChanged();
                    checkedNumView.setText(String.valueOf(checkedCount));
                }
            }
        }
    }
}
