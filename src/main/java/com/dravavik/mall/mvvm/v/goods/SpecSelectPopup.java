/*
 * Runs a bottom popup where the shopper picks one value per spec group, finds the matching SKU,
 * and then either hands that SKU to a listener or builds a one-item order. bindGoods stores the
 * goods, spec groups and SKU map. It seeds the selection from a default SKU or a preset value
 * string and builds one single-choice tag row per group. Each tag tap writes selectedIndexes and
 * selectedValues; updateSelection then joins the values into a comma key, looks it up in skuMap
 * and refreshes price, image, stock and quantity. The quantity and confirm buttons act on the
 * selectedSku and inStock that updateSelection leaves behind, so bindGoods must run before the
 * popup is shown.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravavik.mall.R;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.model2.Sku;
import com.dravavik.mall.model2.SkuInfo;
import com.dravavik.mall.model2.SpecGroup;
import com.dravavik.mall.model2.SpecValueData;
import com.dravavik.mall.bean.order.CheckoutRequest;
import com.dravavik.mall.mvvm.view.AlphaChangeListener;
import com.dravavik.mall.mvvm.v.order.ConfirmOrderActivity;
import com.dravavik.mall.mvvm.v.sign.ConfirmSignOrderActivity;
import com.dravavik.mall.mvvm.v.sign.SignInGoodsDetailActivity;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.widget.flowlayout.FlowLayout;
import com.dravavik.mall.widget.flowlayout.TagAdapter;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class SpecSelectPopup {
    private Context context;
    private PopupWindow popupWindow;
    private ImageView specImage;
    private TextView priceView, specContentView, stockNumView;
    private ImageView cancelView;
    private TextView minusView, numEditView, plusView;
    private TextView sureView;
    private LinearLayout specDetailLayout;
    private View bottomDividerView;
    private ConstraintLayout buyNumTipLayout;
    private AlphaChangeListener windowAlphaHelper;
    private SkuSelectListener skuSelectListener;

    /**
     * Spec groups in display order; position k here matches position k in selectedValues,
     * selectedIndexes and tagAdapters.
     */
    private List<SpecGroup> specList;
    /**
     * Maps a comma-joined combination of value names, in group order, to its SKU; lookups and tag
     * availability both depend on this exact key format.
     */
    private HashMap<String, Sku> skuMap;
    /**
     * One value name per spec group, null or empty when that group has nothing chosen; non-empty
     * entries are joined with commas to form the skuMap key.
     */
    private String[] selectedValues;
    // -1 means no value of that spec group is selected
    private int[] selectedIndexes;
    private SkuInfo selectedSku;
    /**
     * Set only by a full updateSelection when a SKU is found; it stays false until then, which
     * blocks the quantity buttons and confirm.
     */
    private boolean inStock;
    /**
     * One adapter per built tag row, in group order; may be shorter than specList when building
     * stopped at a null group or a group without values.
     */
    private List<TagAdapter> tagAdapters;
    private String goodsImageUrl;
    private GoodsDetail goods;
    /**
     * Set on every showPopup call; when true, submitOrder reports the order through BuyCallback
     * instead of opening a confirm screen.
     */
    private boolean callbackMode, excludeExtraFee;
    /**
     * Comma-joined value names applied by bindGoods only; setting it afterwards has no effect
     * until bindGoods runs again.
     */
    private String preselectedValues;

    /**
     * Building the popup and its listeners here means bindGoods can later fill only the dynamic
     * spec rows.
     */
    public SpecSelectPopup(Context context, int width, int height) {
        this.context = context;
        initViews(width, height);
    }

    /**
     * Full refresh used by the tag callbacks so that image, spec text, stock and quantity follow
     * each tap, not just the price.
     */
    private void refreshSelection() {
        updateSelection(true);
    }

    private void bindListeners() {
        // On dismissal the goods detail screen receives the current selectedSku (possibly null),
        // and the window dimming set by showPopup is undone.
        popupWindow.setOnDismissListener(() -> {
            if (context instanceof GoodsDetailActivity)
                ((GoodsDetailActivity) context).refreshGoodsDetail(selectedSku);
            if (windowAlphaHelper != null)
                windowAlphaHelper.onAlphaChanged(1.0f);
        });
        cancelView.setOnClickListener(v -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        // Decrements the typed quantity, clamped at 1: "3" becomes "2" and "1" stays "1";
        // unparsable text resets to "1".
        minusView.setOnClickListener(v -> {
            if (!inStock) {
                AppUtils.showToast(R.string.goodsDetail_select_no_stock);
                return;
            }
            int num;
            try {
                num = Integer.parseInt(numEditView.getText().toString().trim());
                num--;
                if (num < 1) {
                    num = 1;
                }
                numEditView.setText(String.format(Locale.getDefault(), "%d", num));
            } catch (Exception e) {
                numEditView.setText("1");
            }
        });
        plusView.setOnClickListener(v -> {
            // Every spec group must have a chosen value before the quantity can rise; the toast
            // names the first group that has none.
            for (int k = 0; k < selectedIndexes.length; k++) {
                if (selectedIndexes[k] == -1) {
                    if (specList.get(k) != null) {
                        AppUtils.showToast(context.getResources().getString(R.string.goodsDetail_select_pleaseSelect) + specList.get(k).getName());
                    }
                    return;
                }
            }
            if (selectedSku == null || !inStock) {
                AppUtils.showToast(R.string.goodsDetail_errorInfo);
                return;
            }
            int num;
            // With extra fees excluded the quantity cannot be raised and no message is shown.
            if (excludeExtraFee) {
                return;
            }
            try {
                num = Integer.parseInt(numEditView.getText().toString().trim());
                num++;
                // The quantity is capped at the SKU stock: with stock 5, "5" would become 6, so a
                // toast appears and the text stays "5".
                if (num > selectedSku.getStock()) {
                    AppUtils.showToast(R.string.goodsDetail_select_no_stock);
                } else {
                    numEditView.setText(String.format(Locale.getDefault(), "%d", num));
                }
            } catch (Exception e) {
                numEditView.setText("1");
            }
        });
        // Applies the same checks as the plus button, then prefers the SKU listener over placing
        // an order; the popup is dismissed in both cases.
        sureView.setOnClickListener(v -> {
            for (int k = 0; k < selectedIndexes.length; k++) {
                if (selectedIndexes[k] == -1) {
                    if (specList.get(k) != null) {
                        AppUtils.showToast(context.getResources().getString(R.string.goodsDetail_select_pleaseSelect) + specList.get(k).getName());
                    }
                    return;
                }
            }
            if (selectedSku == null || !inStock) {
                AppUtils.showToast(R.string.goodsDetail_errorInfo);
                return;
            }
            if (skuSelectListener != null) {
                skuSelectListener.onSkuSelected(selectedSku);
            } else {
                submitOrder();
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds a single OrderGoods entry from the goods and selectedSku, validates price and
     * quantity, and then routes by callbackMode and the kind of context.
     */
    private void submitOrder() {
        if (selectedSku == null) {
            AppUtils.showToast(R.string.goodsDetail_errorInfo);
            return;
        }

        Bundle bundle = new Bundle();
        CheckoutRequest order = new CheckoutRequest();

        List<OrderGoods> skus = new ArrayList<>();
        OrderGoods sku = new OrderGoods();
        sku.setId("0");
        sku.setPromId(goods.getBrand());
        sku.setDiscountPrice(goods.getCategoryName());
        sku.setSaleId(goods.getId());
        sku.setPoid(selectedSku.getPoId());
        // The SKU price is a surcharge on the goods base price unless extra fees are excluded.
        float extraFee = selectedSku != null && !excludeExtraFee ? selectedSku.getPrice() : 0f;
        float singlePrice = 0f;
        // An unparsable base price leaves singlePrice at 0 rather than aborting; only an explicit
        // -1 stops the order.
        try {
            singlePrice = Float.valueOf(goods.getOriginalPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (singlePrice == -1) {
            AppUtils.showToast(R.string.goodsDetail_errorInfo);
            return;
        }
        // Example: base "10.5" plus SKU price 2.0 gives a unit price of 12.5, before AppUtils
        // formatting.
        sku.setPrice(AppUtils.formatPrice(singlePrice + extraFee));
        int buyCount = getBuyCount();
        // Zero means unparsable text or an out-of-stock SKU, because updateSelection sets the
        // quantity text to "0" when stock is 0 or below.
        if (buyCount == 0) {
            AppUtils.showToast(R.string.goodsDetail_selectNumError);
            return;
        }
        sku.setQty(buyCount);
        sku.setIsGift(0);
        // Falls back to the goods image when the combination has no image of its own.
        sku.setImg(TextUtils.isEmpty(selectedSku.getCombImage()) ? goodsImageUrl : selectedSku.getCombImage());
        sku.setSaleSpec(selectedSku.getCombName());
        sku.setSaleName(goods.getTitle());
        if (!TextUtils.isEmpty(goods.getDescription())) {
            // The goods description, when present, is also shown in place of or next to the price
            // by updateSelection.
            sku.setCoinNumber(goods.getDescription());
        }
        skus.add(sku);
        order.setSkus(skus);
        order.setQuantity(buyCount);
        // Callback mode hands the JSON of the one-item list to the context with needGift false,
        // and only if the context implements BuyCallback.
        if (callbackMode) {
            if (context instanceof BuyCallback) {
                ((BuyCallback) context).onBuy(GsonUtils.toJson(skus), false);
            }
        } else if (context instanceof SignInGoodsDetailActivity) {
            Intent intent = new Intent(context, ConfirmSignOrderActivity.class);
            // Orders started from the sign-in goods screen are flagged with isCoin "1" and go to
            // the sign-in confirm screen.
            order.setIsCoin("1");
            bundle.putSerializable("order", order);
            intent.putExtras(bundle);
            // Confirm screens receive the CheckoutRequest as a Serializable extra under the key
            // "order".
            AppUtils.startActivityRequireLogin(context, intent);
        } else {
            if (context instanceof GoodsDetailActivity) {
                ((GoodsDetailActivity) context).addSaleFromJson(GsonUtils.toJson(skus));
                // When the detail screen reports gift promotions, the context is cast to
                // BuyCallback and asked to handle the gifts. This branch returns before dismiss(),
                // although the confirm button still dismisses afterwards.
                if (((GoodsDetailActivity) context).countGiftPromotions() > 0) {
                    ((BuyCallback) context).onBuy(GsonUtils.toJson(skus), true);
                    return;
                }
            }
            Intent intent = new Intent(context, ConfirmOrderActivity.class);
            bundle.putSerializable("order", order);
            intent.putExtras(bundle);
            AppUtils.startActivityRequireLogin(context, intent);
        }
        dismiss();
    }

    private void initViews(int width, int height) {
        // Inflates the spec layout into a popup of the given size; every view lookup below reads
        // from that content view.
        popupWindow = AppUtils.createPopupWindow(context, R.layout.layout_goods_detail_select_spec, width, height);
        popupWindow.setAnimationStyle(R.style.CameraMenuPopAnim);

        View view = popupWindow.getContentView();
        specImage = view.findViewById(R.id.specImage);
        priceView = view.findViewById(R.id.price);
        specContentView = view.findViewById(R.id.specContent);
        stockNumView = view.findViewById(R.id.stockNum);
        cancelView = view.findViewById(R.id.cancel);

        specDetailLayout = view.findViewById(R.id.specDetailLl);
        bottomDividerView = view.findViewById(R.id.bottomDividerLine);
        buyNumTipLayout = view.findViewById(R.id.buyNumTipCl);
        minusView = view.findViewById(R.id.minus);
        numEditView = view.findViewById(R.id.numEdit);
        plusView = view.findViewById(R.id.plus);
        sureView = view.findViewById(R.id.sure);

        // Listeners are attached before bindGoods runs, but they read selectedIndexes and
        // specList, so they can work only after bindGoods.
        bindListeners();
    }

    /**
     * Hides the divider and the quantity row together; each view is null-checked on its own.
     */
    public void hideBuyNumTip() {
        if (bottomDividerView != null) {
            bottomDividerView.setVisibility(View.GONE);
        }
        if (buyNumTipLayout != null) {
            buyNumTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When needUpdateInfo is false, only selectedSku and the price are refreshed, while image,
     * spec text, stock, quantity and inStock keep their previous values.
     */
    private void updateSelection(boolean needUpdateInfo) {
        // The SKU key is the selected values joined by commas
        StringBuilder builder = new StringBuilder();
        for (String v : selectedValues) {
            if (!TextUtils.isEmpty(v)) {
                builder.append(v).append(",");
            }
        }
        String mKey;
        // Strips the trailing comma: ["Red", "", "XL"] builds "Red,XL," and the key becomes
        // "Red,XL". An empty builder gives the key "".
        if (TextUtils.isEmpty(builder) || builder.lastIndexOf(",") != builder.length() - 1) {
            mKey = builder.toString();
        } else {
            mKey = builder.substring(0, builder.length() - 1);
        }
        // A key with a group left out usually has no entry, so selectedSku becomes null until
        // every group is chosen.
        selectedSku = skuMap.get(mKey);
        float extraPrice = selectedSku != null && !excludeExtraFee ? selectedSku.getPrice() : 0f;
        float originalPrice = 0.0f;
        try {
            originalPrice = Float.valueOf(goods.getOriginalPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a description the price text ignores the SKU surcharge: an integer base of 0 or an
        // unparsable one shows only the description, while a non-zero integer base shows base and
        // description together.
        if (!TextUtils.isEmpty(goods.getDescription())) {
            int originNum = 0;
            try {
                // Integer parsing means a decimal base such as "9.9" throws, leaves originNum at 0
                // and takes the description-only format.
                originNum = Integer.parseInt(goods.getOriginalPrice());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String totalPriceText = (originNum == 0)
                    ? String.format(Locale.getDefault(), context.getString(R.string.price), goods.getDescription())
                    : String.format(context.getString(R.string.gold_price), AppUtils.buildPriceSpan(false, true, false, goods.getOriginalPrice()), goods.getDescription());
            priceView.setText(totalPriceText);
        } else {
            // Example: base 10.0 and surcharge 2.5 display as "12.5" with the currency symbol.
            priceView.setText(AppUtils.buildPriceWithSymbol((originalPrice + extraPrice) + ""));
        }

        // The subtitle is used as an image URL here, as the fallback when a combination has no
        // image.
        String minImage = goods.getSubtitle();
        if (needUpdateInfo && selectedSku != null) {
            String skuImage = selectedSku.getCombImage();
            if (TextUtils.isEmpty(skuImage) && TextUtils.isEmpty(minImage)) {
                ImageLoader.load(context, goodsImageUrl, specImage, AppUtils.dpToPx(context, 100), AppUtils.dpToPx(context, 100));
            } else {
                // The SKU image is used only while the first spec group has a chosen value;
                // otherwise the subtitle image is shown.
                ImageLoader.load(context, (selectedIndexes[0] != -1) ? skuImage : minImage, specImage, AppUtils.dpToPx(context, 100), AppUtils.dpToPx(context, 100));
            }
            specContentView.setText(mKey);
            stockNumView.setText(String.format(Locale.getDefault(), "%d", selectedSku.getStock()));
            // Every full refresh that finds a SKU resets the quantity, to "0" when out of stock or
            // to "1" otherwise, so a changed selection discards the typed amount.
            if (selectedSku.getStock() <= 0) {
                inStock = false;
                numEditView.setText("0");
                sureView.setText(R.string.goodsDetail_select_sure_no_stock);
            } else {
                inStock = true;
                numEditView.setText("1");
                sureView.setText(R.string.goodsDetail_select_spec_sure);
            }
        } else {
            // With no matching SKU the spec text and stock are cleared, but inStock and the
            // quantity keep their last values.
            if (needUpdateInfo) {
                if (!TextUtils.isEmpty(minImage)) {
                    ImageLoader.load(context, minImage, specImage, AppUtils.dpToPx(context, 100), AppUtils.dpToPx(context, 100));
                } else {
                    ImageLoader.load(context, goodsImageUrl, specImage, AppUtils.dpToPx(context, 100), AppUtils.dpToPx(context, 100));
                }
                specContentView.setText("");
                stockNumView.setText("");
            }
        }
    }

    /**
     * Stores the data, rebuilds the spec rows and seeds the selection. setPreselectedValues must
     * be called first, and this method must run before showing the popup.
     */
    public void bindGoods(String goodsImageUrl, GoodsDetail goods, List<SpecGroup> specList, HashMap<String, Sku> skuMap) {
        this.goodsImageUrl = goodsImageUrl;
        this.goods = goods;
        this.specList = specList;
        this.skuMap = skuMap;

        specDetailLayout.removeAllViews();
        // Both arrays are sized to the group count, and every index starts at -1 (nothing chosen).
        selectedIndexes = new int[specList.size()];
        selectedValues = new String[specList.size()];
        for (int k = 0; k < selectedIndexes.length; k++) {
            selectedIndexes[k] = -1;
        }
        tagAdapters = new ArrayList<>();
        // A default SKU seeds the selection when its name splits into one value per group; if
        // several qualify, whichever HashMap iteration visits last wins.
        for (Sku tmpSku : skuMap.values()) {
            if (tmpSku != null && tmpSku.isCombDefault()) {
                // The assignment below makes selectedValues the split array itself, so later tag
                // taps write into it.
                String[] split = tmpSku.getCombName().split(",");
                if (split.length == specList.size()) {
                    selectedValues = split;
                }
            }
        }
        // A preset value string overrides the default, but only when it is an exact skuMap key
        // with one value per group.
        if (!TextUtils.isEmpty(preselectedValues) && skuMap.keySet().contains(preselectedValues)) {
            String[] split = preselectedValues.split(",");
            if (split.length == specList.size()) {
                selectedValues = split;
            }
        }
        LinearLayout.LayoutParams nameParam, tagParam;
        for (int i = 0; i < specList.size(); i++) {
            SpecGroup oneSpecMap = specList.get(i);
            // Building stops at the first null group or the first group without values, so later
            // groups get no row and keep index -1.
            if (oneSpecMap == null) {
                break;
            }

            TextView tv = new TextView(context);
            tv.setTextSize(14);
            tv.setId(View.generateViewId());
            tv.setText(oneSpecMap.getName());
            nameParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            nameParam.topMargin = AppUtils.dpToPx(context, 16);
            specDetailLayout.addView(tv, nameParam);

            final List<SpecValueData> oneSpecList = oneSpecMap.getValues();
            if (oneSpecList == null || oneSpecList.size() <= 0) {
                break;
            }
            // Group i's preselected value, if its name matches an entry in this group's values,
            // gets that entry's position. Group i's index must be resolved here, before setSelectedList
            // below.
            for (int k = 0; k < selectedValues.length; k++) {
                String tmpValue = selectedValues[k];
                for (int j = 0; j < oneSpecList.size(); j++) {
                    SpecValueData tmpData = oneSpecList.get(j);
                    if (k == i && tmpData != null && TextUtils.equals(tmpValue, tmpData.getName())) {
                        selectedIndexes[k] = j;
                    }
                }
            }

            int finalI = i;
            TagFlowLayout tagLayout = new TagFlowLayout(context);
            // After any selection change in this row, each other row has its stored index
            // re-applied through setSelectedList, or an empty set when its index is -1.
            tagLayout.setOnSelectListener(selectPosSet -> {
                for (int k = 0; k < tagAdapters.size(); k++) {
                    if (k != finalI) {
                        TagAdapter tmpAdapter = tagAdapters.get(k);
                        if (tmpAdapter == null) {
                            continue;
                        }
                        if (selectedIndexes[k] == -1) {
                            tmpAdapter.setSelectedList(new HashSet<>());
                        } else {
                            tmpAdapter.setSelectedList(new int[]{selectedIndexes[k]});
                        }
                    }
                }
            });
            TagAdapter tagAdapter = new TagAdapter<SpecValueData>(oneSpecList) {
                @Override
                public View getView(FlowLayout parent, int position, SpecValueData s) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_tag_list, null);
                    TextView tagText = view.findViewById(R.id.tag);
                    tagText.setTextSize(12);
                    tagText.setPadding(
                            AppUtils.dpToPx(context, 12),
                            AppUtils.dpToPx(context, 4),
                            AppUtils.dpToPx(context, 12),
                            AppUtils.dpToPx(context, 4)
                    );
                    ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT
                    );
                    param.topMargin = AppUtils.dpToPx(context, 12);
                    param.rightMargin = AppUtils.dpToPx(context, 12);
                    tagText.setLayoutParams(param);
                    tagText.setText(s.getName());

                    // A tag is available only if choosing it yields an existing SKU combination
                    StringBuilder tempBuilder = new StringBuilder();
                    // The clone keeps this check from changing the real selection: with ["Red",
                    // "M"] and tag "L" in group 1, the key tested is "Red,L".
                    String[] tempArr = selectedValues.clone();
                    tempArr[finalI] = s.getName();
                    for (String v : tempArr) {
                        if (!TextUtils.isEmpty(v)) {
                            tempBuilder.append(v).append(",");
                        }
                    }
                    String mTmpKey;
                    if (tempBuilder.lastIndexOf(",") != tempBuilder.length() - 1) {
                        mTmpKey = "";
                    } else {
                        mTmpKey = tempBuilder.substring(0, tempBuilder.length() - 1);
                    }
                    // Tags whose combination has no SKU are marked non-positive and non-checkable
                    // and drawn grey; the checkable flag is also stored as the view's tag.
                    if (skuMap.keySet().contains(mTmpKey)) {
                        s.setPositive(true);
                        s.setCheckable(true);
                    } else {
                        s.setPositive(false);
                        s.setCheckable(false);
                    }

                    if (s.isPositive()) {
                        tagText.setTextColor(context.getResources().getColor(R.color.main_text));
                        tagText.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_a8a8a8_white_ffffff_16r);
                    } else {
                        tagText.setTextColor(context.getResources().getColor(R.color.assist_text));
                        tagText.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_edeff1_gray_edeff1_16r);
                    }
                    view.setTag(s.isCheckable());
                    return view;
                }

                @Override
                public void unSelected(int position, View view) {
                    super.unSelected(position, view);
                    TextView tagText = view.findViewById(R.id.tag);
                    tagText.setTextColor(context.getResources().getColor(R.color.main_text));
                    view.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_a8a8a8_white_ffffff_16r);
                    // Deselecting stores an empty string, which the key builders skip just like
                    // null.
                    selectedIndexes[finalI] = -1;
                    selectedValues[finalI] = "";
                    refreshSelection();
                }

                @Override
                public void onSelected(int position, View view) {
                    super.onSelected(position, view);
                    TextView tagText = view.findViewById(R.id.tag);
                    tagText.setTextColor(context.getResources().getColor(R.color.white));
                    view.setBackgroundResource(R.drawable.bg_sh_rectangle_red_red_ff002a_16r);
                    // The stored value is the displayed tag text, i.e. the value name set in
                    // getView.
                    selectedIndexes[finalI] = position;
                    selectedValues[finalI] = tagText.getText().toString();
                    refreshSelection();
                }
            };
            tagAdapters.add(tagAdapter);
            // Applies the index resolved above for this group; the row allows at most one selected
            // tag.
            tagAdapter.setSelectedList(new int[]{selectedIndexes[i]});
            tagLayout.setAdapter(tagAdapter);
            tagLayout.setMaxSelectCount(1);
            tagParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            specDetailLayout.addView(tagLayout, tagParam);
        }
    }

    /**
     * Unlike the plus and minus buttons, this parses the text without trimming; unparsable text or
     * a missing view gives 0.
     */
    public int getBuyCount() {
        if (numEditView != null) {
            String buyCountText = numEditView.getText().toString();
            try {
                return Integer.parseInt(buyCountText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void show(Window window) {
        showPopup(window, false, false);
    }

    /**
     * animResource is not read. callbackMode is stored before the null check, and a price-only
     * refresh runs before the window is dimmed to 0.7 and the popup is anchored at the bottom of
     * the content view.
     */
    public void showPopup(Window window, boolean animResource, boolean callbackMode) {
        this.callbackMode = callbackMode;
        if (popupWindow == null) return;

        updateSelection(false);

        if (windowAlphaHelper != null) {
            windowAlphaHelper.onAlphaChanged(0.7f);
        }
        popupWindow.showAtLocation((View) window.getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives 0.7 when the popup opens and 1.0 when it is dismissed.
     */
    public void setWindowAlphaHelper(AlphaChangeListener windowAlphaHelper) {
        this.windowAlphaHelper = windowAlphaHelper;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setSkuSelectListener(SkuSelectListener skuSelectListener) {
        this.skuSelectListener = skuSelectListener;
    }

    /**
     * When true, the SKU's own price is left out of the displayed and ordered price, and the plus
     * button stops raising the quantity.
     */
    public void setExcludeExtraFee(boolean excludeExtraFee) {
        this.excludeExtraFee = excludeExtraFee;
    }

    /**
     * Must be called before bindGoods, which is the only place this value is read.
     */
    public void setPreselectedValues(String preselectedValues) {
        this.preselectedValues = preselectedValues;
    }

    /**
     * Receives the selected SKU when confirm is pressed; while set, confirm places no order.
     */
    public interface SkuSelectListener {
        void onSkuSelected(SkuInfo skuInfo);
    }

    /**
     * Receives the JSON of the one-item OrderGoods list; needGift is false in callback mode and
     * true when the detail screen reports gift promotions.
     */
    public interface BuyCallback {
        void onBuy(String saleJson, boolean needGift);
    }
}
