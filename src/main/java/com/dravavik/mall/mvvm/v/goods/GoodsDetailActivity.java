package com.dravavik.mall.mvvm.v.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.goods.MainAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.event.user.CartUpdateStatus;
import com.dravavik.mall.model2.CouponData;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.model2.PromotionInfo;
import com.dravavik.mall.model2.SkuInfo;
import com.dravavik.mall.mvvm.v.personal.login.LoginActivity;
import com.dravavik.mall.mvvm.view.MainCartActivity;
import com.dravavik.mall.mvvm.vm.CartViewModel;
import com.dravavik.mall.mvvm.vm.CouponViewModel;
import com.dravavik.mall.mvvm.vm.FavoriteViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RxBus;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

/**
 * Goods detail screen: the four goods tabs of MainAdapter (detail, reviews, web detail,
 * recommendations) in a pager under a tab strip, and a bottom bar with favourite, cart, add-to-cart
 * and buy. The detail tab hands it the loaded goods and the spec and coupon popups; the spec popup
 * calls back for add-to-cart (onBuy) and buy-now, the coupon popup for receiving a coupon.
 * Extras: "saleId" and "image", or a route's JSON "params" holding saleId; "isAssemble" (also in
 * a route's params) for group-buy goods.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener,
        SpecSelectPopup.BuyCallback, CouponListPopup.CouponUseListener {

    private ViewPager viewPager;
    private LinearLayout tabLayout;
    private View bottomBar;
    private TextView favoriteView, addCartView, buyView;

    private CartViewModel cartViewModel;
    private FavoriteViewModel favoriteViewModel;
    private CouponViewModel couponViewModel;

    private String saleId;
    private GoodsDetail goodsDetail;
    private SpecSelectPopup specPopup;
    private CouponListPopup couponPopup;
    private CouponInfo receivingCoupon;
    private boolean favorite;
    /**
     * Set by onBuy: after the goods are in the cart, the cart is opened so its gifts can be picked.
     */
    private boolean openCartAfterAdd;
    private float scrollAlpha = 1f;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_goods_detail);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        favoriteViewModel = ViewModelProviders.of(this).get(FavoriteViewModel.class);
        couponViewModel = ViewModelProviders.of(this).get(CouponViewModel.class);

        MainAdapter adapter = new MainAdapter(getSupportFragmentManager());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            saleId = bundle.getString("saleId");
            boolean assemble = bundle.getBoolean("isAssemble");
            String params = bundle.getString("params");
            // A route's JSON "params" takes priority over the plain "saleId" and "isAssemble" extras.
            if (!TextUtils.isEmpty(params)) {
                try {
                    JsonObject route = new JsonParser().parse(params).getAsJsonObject();
                    saleId = route.get("saleId").getAsString();
                    assemble = route.has("isAssemble") ? route.get("isAssemble").getAsBoolean() : assemble;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adapter.setImage(bundle.getString("image"));
            adapter.setAssemble(assemble);
        }
        adapter.setSaleId(saleId);

        viewPager = findViewById(R.id.goodsVp);
        tabLayout = findViewById(R.id.goodsTabLl);
        bottomBar = findViewById(R.id.bottomBarLl);
        favoriteView = findViewById(R.id.favorite);
        addCartView = findViewById(R.id.addCart);
        buyView = findViewById(R.id.buy);
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final int position = i;
            tabLayout.getChildAt(i).setOnClickListener(v -> viewPager.setCurrentItem(position));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // Only the detail tab fades the toolbar with its scroll.
                setToolbarAlpha(position == 0);
            }
        });
        favoriteView.setOnClickListener(this);
        findViewById(R.id.cart).setOnClickListener(this);
        addCartView.setOnClickListener(this);
        buyView.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        cartViewModel.updateResult.observe(this, result -> {
            showMessageDialog(tag + "_addCart");
            if (result.getValue() != null && result.getValue()) {
                AppUtils.showToast(R.string.goodsDetail_successToAddToCart);
                RxBus.getInstance().post(new CartUpdateStatus(UUID.randomUUID().toString(), true));
                if (openCartAfterAdd) {
                    startActivity(new Intent(getApplicationContext(), MainCartActivity.class));
                }
            } else if (result.getError() != null && !TextUtils.isEmpty(result.getError().getMessage())) {
                AppUtils.showToast(result.getError().getMessage());
            } else {
                AppUtils.showToast(R.string.goodsDetail_failToAddToCart);
            }
        });
        favoriteViewModel.addResult.observe(this, result -> {
            showMessageDialog(tag + "_addFavorite");
            if (result.getValue() != null) {
                setFavorite(true);
                AppUtils.showToast(R.string.cart_successToAddGoods);
            } else if (result.getError() != null) {
                AppUtils.showToast(result.getError().getMessage());
            }
        });
        favoriteViewModel.removeResult.observe(this, result -> {
            showMessageDialog(tag + "_removeFavorite");
            if (result.getValue() != null) {
                setFavorite(false);
                AppUtils.showToast(R.string.goodsDetail_favoriteRemoved);
            } else if (result.getError() != null) {
                AppUtils.showToast(result.getError().getMessage());
            }
        });
        couponViewModel.redeemResult.observe(this, result -> {
            showMessageDialog(tag + "_getCoupon");
            // Success is toasted by the request itself; the coupon then moves to the usable list.
            if (result.getValue() != null && result.getValue()) {
                if (receivingCoupon instanceof CouponData) {
                    ((CouponData) receivingCoupon).setRuleType("1");
                }
                if (couponPopup != null) {
                    couponPopup.reloadCoupons();
                }
            } else if (result.getError() != null && !TextUtils.isEmpty(result.getError().getMessage())) {
                AppUtils.showToast(result.getError().getMessage());
            }
        });
    }

    @Override
    protected void initData() {
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cart) {
            startActivity(new Intent(this, MainCartActivity.class));
        } else if (id == R.id.favorite) {
            if (requireLogin()) return;
            if (favorite) {
                showProgressDialog(tag + "_removeFavorite");
                favoriteViewModel.removeFavorite(tag + "_removeFavorite", saleId);
            } else {
                showProgressDialog(tag + "_addFavorite");
                favoriteViewModel.addFavorite(tag + "_addFavorite", saleId, "0", "");
            }
        } else if (id == R.id.addCart) {
            // The popup calls onBuy with the chosen goods once the spec is confirmed.
            if (specPopup != null) {
                specPopup.showPopup(getWindow(), false, true);
            }
        } else if (id == R.id.buy) {
            // The popup itself opens the order confirmation, behind the login gate.
            if (specPopup != null) {
                specPopup.showPopup(getWindow(), false, false);
            }
        }
    }

    private boolean requireLogin() {
        if (AppApplication.getInstance().isLoginRequired()) {
            startActivity(new Intent(this, LoginActivity.class));
            return true;
        }
        return false;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == position ? R.color.top_bar_background : R.color.main_text));
        }
    }

    private void setFavorite(boolean favorite) {
        this.favorite = favorite;
        favoriteView.setText(favorite ? R.string.goodsDetail_favorited : R.string.goodsDetail_favorite);
        favoriteView.setTextColor(getResources().getColor(favorite ? R.color.top_bar_background : R.color.main_text));
    }

    /**
     * Adds the goods chosen in the spec popup (the order lines as JSON) to the cart. needGift opens
     * the cart afterwards, where the gifts of the goods' promotions are picked.
     */
    @Override
    public void onBuy(String saleJson, boolean needGift) {
        if (requireLogin()) return;
        openCartAfterAdd = needGift;
        if (!needGift) {
            EventTracker.getInstance().logClickAddCart(saleJson);
        }
        showProgressDialog(tag + "_addCart");
        cartViewModel.updateItem(tag + "_addCart", AppUtils.getIpAddress(this), saleJson);
    }

    /**
     * Receives a coupon of the goods (a "get" tap in the coupon popup).
     */
    @Override
    public void onUseCoupon(CouponInfo couponInfo) {
        if (requireLogin()) return;
        receivingCoupon = couponInfo;
        showProgressDialog(tag + "_getCoupon");
        couponViewModel.redeemCoupon(tag + "_getCoupon", couponInfo.getCouponId(), "1");
    }

    /**
     * Called by the spec popup before buy-now, with the order lines as JSON.
     */
    public void addSaleFromJson(String saleJson) {
        EventTracker.getInstance().logClickBuyNow(saleJson);
    }

    /**
     * The number of the goods' promotions that give gifts. With any, buy-now goes through the cart
     * (onBuy with needGift) so the gifts can be picked there.
     */
    public int countGiftPromotions() {
        int count = 0;
        if (goodsDetail != null && goodsDetail.getPromotions() != null) {
            for (PromotionInfo promotion : goodsDetail.getPromotions()) {
                if (promotion != null && !TextUtils.isEmpty(promotion.getGiftId())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The detail tab's goods arrived: favourite state from hasfav, and buying only while the
     * status is 1 (on sale).
     */
    public void showBottomBar(GoodsDetail goodsDetail, int status) {
        this.goodsDetail = goodsDetail;
        setFavorite(goodsDetail.isOnSale());
        boolean onSale = status == 1;
        addCartView.setEnabled(onSale);
        buyView.setEnabled(onSale);
        addCartView.setAlpha(onSale ? 1f : 0.5f);
        buyView.setAlpha(onSale ? 1f : 0.5f);
        buyView.setText(onSale ? R.string.goodsDetail_buyNow : R.string.goodsDetail_select_sure_no_stock);
        bottomBar.setVisibility(View.VISIBLE);
    }

    public void setBottomBarVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
    }

    public void setSpecPopup(SpecSelectPopup specPopup) {
        this.specPopup = specPopup;
    }

    public void setCouponPopup(CouponListPopup couponPopup) {
        this.couponPopup = couponPopup;
    }

    public void showCouponPopup() {
        if (couponPopup != null) {
            couponPopup.showPopup(getWindow());
        }
    }

    /**
     * The spec popup closed with this SKU (null when none is fully chosen): the detail tab's spec
     * row shows it.
     */
    public void refreshGoodsDetail(SkuInfo skuInfo) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GoodsDetailFragment) {
                ((GoodsDetailFragment) fragment).setSpecSummary(skuInfo);
            }
        }
    }

    public void setCurrentTab(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Height of the tab strip, which the detail tab's scroll subtracts from the banner height.
     */
    public int getTabContentHeight() {
        return tabLayout.getHeight();
    }

    public void setScrollAlpha(float scrollAlpha) {
        this.scrollAlpha = Math.max(0f, Math.min(1f, scrollAlpha));
    }

    /**
     * With useScrollAlpha the toolbar background takes the last scroll alpha, otherwise it is
     * opaque.
     */
    public void setToolbarAlpha(boolean useScrollAlpha) {
        if (toolbar != null && toolbar.getBackground() != null) {
            toolbar.getBackground().mutate().setAlpha((int) ((useScrollAlpha ? scrollAlpha : 1f) * 255));
        }
    }
}
