/*
 * Renders each GiftPromotion as one cart list row: an optional promotion header, then one body
 * view inflated per non-null CartItem in its sales list. Apart from the quantity it stores from
 * the text field, the adapter changes no cart data. Taps on rows, quantity buttons, checkboxes,
 * the gift delete icon and the spec text go to four listeners set through setters, and each
 * listener is checked for null before use. The mode field decides what a row tap does and how
 * unavailable goods are shown. The body container's tag carries a CompositeDisposable for the Rx
 * click subscriptions, which is cleared along with the old body views on every rebind.
 */
package com.dravavik.mall.adapter.cart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.event.user.CartItem;
import com.dravavik.mall.event.user.GiftPromotion;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.mvvm.view.cart.OnCartCheckedListener;
import com.dravavik.mall.mvvm.view.cart.OnCartEditListener;
import com.dravavik.mall.mvvm.view.cart.OnCartSubmitListener;
import com.dravavik.mall.mvvm.view.cart.OnCartTextListener;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.widget.TagSpan;

import com.jakewharton.rxbinding3.view.RxView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 购物车适配器
 */
public class CartAdapter extends BaseQuickAdapter<GiftPromotion, BaseViewHolder> {
    /**
     * Defaults to 0. With 1, tapping a normal row toggles its checkbox instead of opening goods
     * detail. With any value other than 0, unavailable goods keep a visible checkbox in place of
     * the invalid label.
     */
    private int mode = 0;

    /**
     * Uses item_cart_new for every row and starts with no data, so rows appear only after data is
     * handed to the base adapter.
     */
    public CartAdapter() {
        super(R.layout.item_cart_new, null);

    }

    /**
     * 设置模式：1时点击条目切换选中，否则跳转商品详情
     *
     * @param mode 模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Called by the base adapter for each visible row, including recycled holders, so most
     * visibilities are set on both branches of each condition to keep a reused holder from showing
     * the previous group's state. A null item leaves the holder untouched.
     */
    @Override
    protected void convert(BaseViewHolder helper, GiftPromotion item) {
        if (item != null) {
            // Any type other than "0" shows the header, and that includes a null type, because
            // TextUtils.equals returns false for null against "0".
            boolean isShowHeader = !TextUtils.equals(item.getType(), "0");
            View header = helper.getView(R.id.header);
            if (isShowHeader) {
                header.setVisibility(View.VISIBLE);
                // 文本内容
                if (!TextUtils.isEmpty(item.getMsg()) && !TextUtils.isEmpty(item.getTag())) {
                    // The tag is placed before the message with a space between them, and both
                    // spans cover only the tag's characters: tag "NEW" and message "Buy 2" give
                    // "NEW Buy 2" with spans over indexes 0 to 3. When either string is empty, the
                    // content view isn't set at all.
                    SpannableStringBuilder ss = new SpannableStringBuilder(item.getMsg());
                    String text = item.getTag();
                    ss.insert(0, (text + " "));
                    ss.setSpan(new RelativeSizeSpan(0.8f), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TagSpan(mContext, Color.rgb(255, 0, 42), Color.rgb(255, 0, 42), true), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView content = helper.getView(R.id.content);
                    content.setText(ss);
                }
                // 领取满减
                LinearLayout collectBillsLl = helper.getView(R.id.collectBillsLl);
                // The collect-bills strip is shown only for groups flagged isSelectGift.
                if (item.isSelectGift()) {
                    collectBillsLl.setVisibility(View.VISIBLE);
                } else {
                    collectBillsLl.setVisibility(View.GONE);
                }
                // Registers the strip as a child click target for the base adapter's item-child
                // click listener; it is registered even while the strip is hidden.
                helper.addOnClickListener(R.id.collectBillsLl);
            } else {
                header.setVisibility(View.GONE);
            }
            // 商品列表
            List<CartItem> validCartItems = item.getSales();
            LinearLayout bodyLl = helper.getView(R.id.bodyLl);
            // The CompositeDisposable lives in the container's tag so it follows the recycled
            // holder. Clearing it disposes the previous binding's delete and info click
            // subscriptions before their views are removed, and the same instance stays usable for
            // the new rows.
            if (!(bodyLl.getTag() instanceof CompositeDisposable)) {
                bodyLl.setTag(new CompositeDisposable());
            }
            CompositeDisposable rowDisposables = (CompositeDisposable) bodyLl.getTag();
            rowDisposables.clear();
            bodyLl.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // A null or empty sales list leaves the body empty after the removal above.
            if (validCartItems != null && validCartItems.size() > 0) {
                for (int k = 0; k < validCartItems.size(); k++) {
                    CartItem cartItem = validCartItems.get(k);
                    if (cartItem != null) {
                        View view = inflater.inflate(R.layout.item_cart_body, null);
                        TextView cover = (TextView) view.findViewById(R.id.cover);
                        CheckBox check = (CheckBox) view.findViewById(R.id.check);
                        TextView invalid = (TextView) view.findViewById(R.id.invalid);
                        ImageView image = (ImageView) view.findViewById(R.id.image);
                        ImageView soldOutImage = (ImageView) view.findViewById(R.id.soldOutImage);
                        ImageView giftImage = (ImageView) view.findViewById(R.id.giftImage);
                        TextView name = (TextView) view.findViewById(R.id.name);
                        ImageView delGift = (ImageView) view.findViewById(R.id.delGift);
                        TextView info = (TextView) view.findViewById(R.id.info);
                        TextView price = (TextView) view.findViewById(R.id.price);
                        ConstraintLayout numCl = (ConstraintLayout) view.findViewById(R.id.numCl);
                        ImageView minus = (ImageView) view.findViewById(R.id.minus);
                        ImageView plus = (ImageView) view.findViewById(R.id.plus);
                        EditText numEdit = (EditText) view.findViewById(R.id.numEdit);
                        TextView giftNum = (TextView) view.findViewById(R.id.giftNum);
                        // Taps on gift rows do nothing. In mode 1 the checkbox is toggled and
                        // reported only when a check listener is set. Otherwise an analytics event
                        // is logged with the item price, the sale id, an empty string and the
                        // stored currency symbol (empty when none is stored), and
                        // GoodsDetailActivity is opened with the sale id and SKU image as extras.
                        view.setOnClickListener(v -> {
                            if (!cartItem.isGift()) {
                                if (mode == 1) {
                                    // 切换选中状态
                                    if (cartCheckListener != null) {
                                        check.toggle();
                                        cartCheckListener.onItemCheckChanged(check, cartItem);
                                    }
                                } else {
                                    // 商品跳转详情
                                    String symbol = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
                                    EventTracker.getInstance().logAddToWishlist(cartItem.getPrice(), cartItem.getSaleId(), "", symbol);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("saleId", cartItem.getSaleId());
                                    bundle.putString("image", cartItem.getSkuImg());
                                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                        // 状态为1时商品可用
                        boolean enable = TextUtils.equals(cartItem.getStatus(), "1");
                        // 当前item是否是赠品
                        if (cartItem.isGift()) {
                            // Gift rows show the cover view only when the group's gift status is
                            // false.
                            if (item.isGiftStatus()) {
                                cover.setVisibility(View.GONE);
                            } else {
                                cover.setVisibility(View.VISIBLE);
                            }
                            // 显示赠品标签
                            check.setVisibility(View.INVISIBLE);
                            invalid.setVisibility(View.VISIBLE);
                            invalid.setBackgroundResource(R.drawable.bg_sh_rectangle_red_red_ff0000_16r);
                            invalid.setTextColor(mContext.getResources().getColor(R.color.white));
                            invalid.setText(item.getGiftTag());
                            // 隐藏普通商品图片和售罄图片
                            image.setVisibility(View.GONE);
                            soldOutImage.setVisibility(View.GONE);
                            giftImage.setVisibility(View.VISIBLE);
                            // 赠品图片
                            ImageLoader.loadRoundedCorners(mContext, cartItem.getSkuImg(), R.mipmap.ic_glide_default_round_all,
                                    R.mipmap.ic_glide_default_round_all, giftImage,
                                    AppUtils.dpToPx(mContext, 80), AppUtils.dpToPx(mContext, 80), 8, 15);
                            // Groups of type "6" hide the gift delete icon; every other group
                            // shows it on gift rows.
                            if (TextUtils.equals(item.getType(), "6")) {
                                delGift.setVisibility(View.GONE);
                            } else {
                                delGift.setVisibility(View.VISIBLE);
                            }
                            price.setTextColor(mContext.getResources().getColor(R.color.top_bar_background));
                            // 显示价格
                            price.setText(AppUtils.buildPriceWithSymbol(cartItem.getPromPrice()));
                            // 显示数量
                            numCl.setVisibility(View.INVISIBLE);
                            giftNum.setVisibility(View.VISIBLE);
                            // The stepper is swapped for a fixed count label, so a quantity of 2
                            // shows "x2".
                            giftNum.setText(String.format(Locale.getDefault(), "x%d", cartItem.getQty()));
                        } else {
                            // Normal goods always hide the cover and use the stepper; whether the
                            // stepper is enabled depends on availability below.
                            cover.setVisibility(View.GONE);
                            image.setVisibility(View.VISIBLE);
                            // 显示数量
                            numCl.setVisibility(View.VISIBLE);
                            giftNum.setVisibility(View.INVISIBLE);
                            price.setText(AppUtils.buildPriceWithSymbol(cartItem.getPrice()));
                            // 可用时显示勾选框，否则显示失效
                            if (enable) {
                                check.setVisibility(View.VISIBLE);
                                invalid.setVisibility(View.INVISIBLE);
                                soldOutImage.setVisibility(View.GONE);
                                giftImage.setVisibility(View.GONE);
                                // 商品图片
                                ImageLoader.loadRoundedCorners(mContext, cartItem.getSkuImg(), R.mipmap.ic_glide_default_round_all,
                                        R.mipmap.ic_glide_default_round_all, image,
                                        AppUtils.dpToPx(mContext, 86), AppUtils.dpToPx(mContext, 86), 8, 15);
                                price.setTextColor(mContext.getResources().getColor(R.color.top_bar_background));
                                // 数字控件
                                numEdit.setEnabled(true);
                                minus.setEnabled(true);
                                plus.setEnabled(true);
                            } else {
                                // Unavailable goods get a gray price, a disabled stepper and the
                                // sold-out overlay. Mode 0 shows the invalid label in place of the
                                // checkbox, while other modes keep the checkbox so the row can
                                // still be selected.
                                price.setTextColor(mContext.getResources().getColor(R.color.assist_text));
                                // 数字控件
                                numEdit.setEnabled(false);
                                minus.setEnabled(false);
                                plus.setEnabled(false);
                                // 商品图片
                                ImageLoader.loadRoundedCorners(mContext, cartItem.getSkuImg(), R.mipmap.ic_glide_default_round_all,
                                        R.mipmap.ic_glide_default_round_all, image,
                                        AppUtils.dpToPx(mContext, 86), AppUtils.dpToPx(mContext, 86), 8, 15);
                                if (mode == 0) {
                                    check.setVisibility(View.INVISIBLE);
                                    invalid.setVisibility(View.VISIBLE);
                                    invalid.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_edeff1_gray_edeff1_16r);
                                    invalid.setTextColor(mContext.getResources().getColor(R.color.assist_text));
                                    invalid.setText(R.string.cart_invalid);
                                } else {
                                    check.setVisibility(View.VISIBLE);
                                    invalid.setVisibility(View.INVISIBLE);
                                }
                                soldOutImage.setVisibility(View.VISIBLE);
                                giftImage.setVisibility(View.GONE);
                            }
                            // Only gift rows can show the delete icon.
                            delGift.setVisibility(View.GONE);
                        }
                        // 输入框更改数量
                        if (numEdit.getTag() instanceof TextWatcher) {
                            numEdit.removeTextChangedListener((TextWatcher) numEdit.getTag());
                        }
                        // A stored quantity of 0 is displayed as "1"; the item itself keeps 0
                        // until the text is edited.
                        numEdit.setText(cartItem.getQty() == 0 ? "1" : String.valueOf(cartItem.getQty()));
                        TextWatcher textWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String text = s.toString().trim();
                                int number = 1;
                                try {
                                    number = Integer.parseInt(text);
                                } catch (Exception e) {
                                    numEdit.setText("1");
                                    e.printStackTrace();
                                }
                                numEdit.setSelection(numEdit.getText().length());
                                cartItem.setQty(number + "");
                                // 当前条目选中时通知勾选监听
                                if (check.isChecked()) {
                                    if (cartCheckListener != null) {
                                        cartCheckListener.onItemCheckChanged(check, cartItem);
                                    }
                                }
                            }
                        };
                        numEdit.addTextChangedListener(textWatcher);
                        // The watcher is kept in the field's tag so a later bind of the same field
                        // can detach it.
                        numEdit.setTag(textWatcher);
                        // 减数量
                        minus.setOnClickListener(v -> {
                            try {
                                int number = Integer.parseInt(numEdit.getText().toString().trim());
                                if (number <= 1) {
                                    return;
                                }
                                number = number - 1;
                                number = number >= 1 ? number : 1;
                                if (cartNumListener != null) {
                                    cartNumListener.onQtyChanged(numEdit, cartItem.getId(), number);
                                }
                            } catch (Exception e) {
                                numEdit.setText("1");
                            }
                        });
                        // 加数量
                        plus.setOnClickListener(v -> {
                            // Increments with no upper limit here, so text "9" reports 10. As with
                            // minus, the field text is left to whoever handles onQtyChanged, and
                            // unparsable text is reset to "1".
                            try {
                                int number = Integer.parseInt(numEdit.getText().toString().trim());
                                number = number + 1;
                                if (cartNumListener != null) {
                                    cartNumListener.onQtyChanged(numEdit, cartItem.getId(), number);
                                }
                            } catch (Exception e) {
                                numEdit.setText("1");
                            }
                        });
                        name.setText(cartItem.getSaleName());
                        // 删除赠品
                        if (mContext instanceof MainActivity) {
                            BaseActivity baseActivity = (MainActivity) mContext;
                            rowDisposables.add(RxView.clicks(delGift).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity
                                    .bindToLifecycle()).subscribe((Consumer<Object>) v -> {
                                        if (deleteListener != null) {
                                            deleteListener.onDeleteCart(cartItem.getId());
                                        }
                                    })
                            );
                        }
                        // 商品信息跳转
                        if (info.getVisibility() == View.VISIBLE) {
                            info.setText(cartItem.getSaleSpec());
                        } else {
                            info.setText("");
                        }
                        // An info tap asks the submit listener to load sale detail with the item
                        // id, SKU image, sale id and spec.
                        if (mContext instanceof MainActivity) {
                            BaseActivity baseActivity = (MainActivity) mContext;
                            rowDisposables.add(RxView.clicks(info).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity
                                    .bindToLifecycle()).subscribe((Consumer<Object>) v -> {
                                        if (goodsClickListener != null) {
                                            goodsClickListener.loadSaleDetail(cartItem.getId(), cartItem.getSkuImg(), cartItem.getSaleId(), cartItem.getSaleSpec());
                                        }
                                    })
                            );
                        }
                        // 若check设置状态
                        if (check.getVisibility() == View.VISIBLE) {
                            check.setChecked(cartItem.isSelected());
                        }
                        // 若check响应点击
                        check.setOnClickListener(v -> {
                            // 价格有效时通知勾选监听
                            if (cartCheckListener != null) {
                                float number = -1;
                                try {
                                    number = Float.parseFloat(cartItem.getPrice());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (number != -1) {
                                    cartCheckListener.onItemCheckChanged(((CompoundButton) v),
                                            cartItem);
                                }
                            }
                        });
                        // Rows are added in the order of the sales list.
                        bodyLl.addView(view);
                    }
                }
            }
        }
    }

    /**
     * Receives checkbox changes from row taps in mode 1, from checkbox clicks, and from quantity
     * edits on checked rows.
     */
    private OnCartCheckedListener cartCheckListener;

    public void setCartCheckListener(OnCartCheckedListener cartCheckListener) {
        this.cartCheckListener = cartCheckListener;
    }

    /**
     * Receives quantity requests from the minus and plus buttons, never from typed text.
     */
    private OnCartEditListener cartNumListener;

    public void setCartNumListener(OnCartEditListener cartNumListener) {
        this.cartNumListener = cartNumListener;
    }


    /**
     * Receives info taps, and only when the host is MainActivity.
     */
    private OnCartSubmitListener goodsClickListener;

    public void setGoodsClickListener(OnCartSubmitListener goodsClickListener) {
        this.goodsClickListener = goodsClickListener;
    }

    /**
     * Receives gift delete taps by item id, also only when the host is MainActivity.
     */
    private OnCartTextListener deleteListener;

    public void setDeleteListener(OnCartTextListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
