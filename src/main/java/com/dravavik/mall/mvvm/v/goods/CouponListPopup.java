/*
 * Manages a bottom popup that lists a goods item's coupons in two RecyclerViews. The caller's list
 * is split by rule type into validCoupons and invalidCoupons, which stay the adapters' data and
 * are cleared and refilled in place before a notify. reloadCoupons does the full split and also
 * runs on every dismissal, while updateInvalidCoupons rebuilds only the lower list. The host
 * Context may implement AlphaChangeListener, to dim and restore the window, and CouponUseListener,
 * to act on taps in the valid list; without them those steps are skipped.
 */
package com.dravavik.mall.mvvm.v.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.CouponAdapter;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.mvvm.view.AlphaChangeListener;
import com.dravavik.mall.mvvm.v.home.CategorySalesActivity;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

class CouponListPopup {
    /**
     * The caller's full list, kept by reference, so reloadCoupons writes each entry's redeemed
     * flag back into these same objects.
     */
    private List<CouponInfo> coupons = new ArrayList<>();
    /**
     * Both partitions start empty and stay empty until reloadCoupons or updateInvalidCoupons is
     * called, so a popup shown before either call lists nothing.
     */
    private List<CouponInfo> validCoupons = new ArrayList<>();
    private List<CouponInfo> invalidCoupons = new ArrayList<>();

    private PopupWindow popupWindow;
    private ImageView cancelView;
    private TextView invalidTip;
    private RecyclerView validRv;
    private RecyclerView invalidRv;

    private Context context;

    /**
     * Implemented by the host Context to receive taps on how-to-use in the valid list, for rule
     * type "0" coupons only.
     */
    public interface CouponUseListener {
        void onUseCoupon(CouponInfo couponInfo);
    }

    CouponListPopup(Context context, int width, int height, List<CouponInfo> coupons) {
        this.context = context;
        this.initPopup(width, height, coupons);
    }

    private void initPopup(int width, int height, List<CouponInfo> coupons) {
        this.coupons = coupons;
        popupWindow = AppUtils.createPopupWindow(context,
                R.layout.layout_coupon_get, width, height);
        popupWindow.setAnimationStyle(R.style.CameraMenuPopAnim);

        View contentView = popupWindow.getContentView();
        cancelView = contentView.findViewById(R.id.cancel);
        invalidTip = contentView.findViewById(R.id.invalidCouponTip);
        validRv = contentView.findViewById(R.id.validCouponRv);
        invalidRv = contentView.findViewById(R.id.invalidCouponRv);
        // The still-empty partition lists are handed over here, so later refills reach the
        // adapters without another setAdapter call.
        setupValidList(validRv, validCoupons);
        setupInvalidList(invalidRv, invalidCoupons);
        bindListeners();
    }


    private void dismissPopup() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void bindListeners() {
        // Every dismissal, by cancel button or any other path, re-splits the coupons and puts the
        // window alpha back to 1.0. As a result, a list built by updateInvalidCoupons does not
        // outlive a close.
        popupWindow.setOnDismissListener(() -> {
            reloadCoupons();
            if (context instanceof AlphaChangeListener) {
                ((AlphaChangeListener) context).onAlphaChanged(1.0f);
            }
        });

        cancelView.setOnClickListener(v -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Rebuilds only the invalid list, from rule type "1" coupons, and leaves the valid list and
     * its adapter untouched; other non-"0" types, which reloadCoupons does put in the invalid
     * list, are left out here. Redeemed entries are deep-copied so the copy can show as unredeemed
     * while the original keeps its flag. Example: [A type 1 redeemed, B type 1 not redeemed, C
     * type 0] gives [copy of A, B], and A in coupons stays redeemed.
     */
    void updateInvalidCoupons() {
        invalidCoupons.clear();
        for (int i = 0; i < coupons.size(); i++) {
            CouponInfo coupon = coupons.get(i);
            if (null != coupon) {
                if (TextUtils.equals(coupon.getRuleType(), "1")) {
                    if (coupon.isRedeemed()) {
                        CouponInfo coupon2 = AppUtils.deepCopy(coupon);
                        coupon2.setRedeemed(false);
                        invalidCoupons.add(coupon2);
                    } else {
                        coupon.setRedeemed(false);
                        invalidCoupons.add(coupon);
                    }
                }
            }
        }
        // The tip above the invalid list is shown only when that list has at least one entry.
        if (invalidCoupons.size() <= 0) {
            invalidTip.setVisibility(View.GONE);
        } else {
            invalidTip.setVisibility(View.VISIBLE);
        }
        refreshInvalidAdapter();
    }

    private void refreshInvalidAdapter() {
        RecyclerView.Adapter invalidAdapter = invalidRv.getAdapter();
        if (null != invalidAdapter) {
            invalidAdapter.notifyDataSetChanged();
        }
    }

    void refreshValidAdapter() {
        RecyclerView.Adapter validAdapter = validRv.getAdapter();
        if (null != validAdapter) {
            validAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The coupons parameter hides the field: here it is validCoupons, the same list the click
     * handler indexes by position.
     */
    private void setupValidList(RecyclerView recyclerView, List<CouponInfo> coupons) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        final CouponAdapter adapter = new CouponAdapter(R.layout.item_coupon);
        adapter.setMode(1);
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.layout_lv_empty_no_coupon,
                        (ViewGroup) recyclerView.getParent(),
                        false);
        ImageView imageView = view.findViewById(R.id.emptyImageView);
        TextView tipTv = view.findViewById(R.id.emptyTip);
        imageView.setImageResource(R.mipmap.ic_no_coupon_get);
        tipTv.setText(R.string.coupon_no_coupon_get);
        // Only the valid list gets an empty view; the invalid list relies on invalidTip being
        // hidden instead.
        adapter.setEmptyView(view);

        // Decoration is added only when none is present, so setting up the same RecyclerView again
        // does not stack spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(0,
                    AppUtils.dpToPx(context,4), AppUtils.dpToPx(context,12),
                    0, AppUtils.dpToPx(context,12), AppUtils.dpToPx(context,12)));
        }
        adapter.setNewData(coupons);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (view.getId() == R.id.howToUseTip) {
                    CouponInfo couponInfo = coupons.get(position);
                    // Only rule type "0" coupons are passed on, and only when the host implements
                    // CouponUseListener; the popup stays open.
                    if (null != couponInfo && TextUtils.equals(couponInfo.getRuleType(), "0")) {
                        if (context instanceof CouponUseListener) {
                            ((CouponUseListener) context).onUseCoupon(couponInfo);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setupInvalidList(RecyclerView recyclerView, List<CouponInfo> coupons) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        final CouponAdapter adapter = new CouponAdapter(R.layout.item_coupon);
        adapter.setMode(1);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(0,
                    AppUtils.dpToPx(context,4), AppUtils.dpToPx(context,12),
                    0, AppUtils.dpToPx(context,12), AppUtils.dpToPx(context,12)));
        }
        adapter.setNewData(coupons);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (view.getId() == R.id.howToUseTip) {
                    CouponInfo couponInfo = coupons.get(position);
                    if (null != couponInfo && TextUtils.equals(couponInfo.getRuleType(), "1")) {
                        // Dismissing first also runs the dismiss listener, which reloads the
                        // coupons and restores alpha. CategorySalesActivity then opens for this
                        // couponId with isCoupon set.
                        dismissPopup();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", context.getString(R.string.available_merchandise));
                        bundle.putString("couponId", couponInfo.getCouponId());
                        bundle.putBoolean("isCoupon", true);
                        Intent intent = new Intent(context, CategorySalesActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Splits by rule type: exactly "0" goes to the valid list marked redeemed, and anything else,
     * a null rule type included, goes to the invalid list marked unredeemed. Null entries are
     * skipped, and both adapters are refreshed at the end.
     */
    void reloadCoupons() {
        validCoupons.clear();
        invalidCoupons.clear();
        for (int i = 0; i < coupons.size(); i++) {
            CouponInfo coupon = coupons.get(i);
            if (null != coupon) {
                if (TextUtils.equals(coupon.getRuleType(), "0")) {
                    coupon.setRedeemed(true);
                    validCoupons.add(coupon);
                } else {
                    coupon.setRedeemed(false);
                    invalidCoupons.add(coupon);
                }
            }
        }
        if (invalidCoupons.size() <= 0) {
            invalidTip.setVisibility(View.GONE);
        } else {
            invalidTip.setVisibility(View.VISIBLE);
        }
        refreshValidAdapter();
        refreshInvalidAdapter();
    }

    /**
     * Does nothing when the popup was never created or is already open, so the dim is not applied
     * twice. Otherwise it dims to 0.7 and anchors the popup to the bottom of the content view.
     */
    void showPopup(Window window) {
        if (null == popupWindow || popupWindow.isShowing()) {
            return;
        }
        if (context instanceof AlphaChangeListener) {
            ((AlphaChangeListener) context).onAlphaChanged(0.7f);
        }
        popupWindow.showAtLocation((View) window.getDecorView()
                .findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }
}
