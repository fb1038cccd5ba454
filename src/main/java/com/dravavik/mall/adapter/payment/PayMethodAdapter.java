/*
 * Binds the payment method choices, picking a layout from each item's type. Type 0 is cash on
 * delivery, 1 a credit card, -1 add card and -2 pay by card. Types 0 and 1 get a checkbox, logo
 * and description, type -2 only fills a hidden tip text, and type -1 is layout only. Check clicks
 * are forwarded to the listener given through setListener; the adapter does not change any item's
 * check state itself and only reflects isCheck at bind time.
 */
package com.dravavik.mall.adapter.payment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.model3.CardPayment;
import com.dravavik.mall.mvvm.view.CheckChangeListener;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

import java.util.List;

public class PayMethodAdapter extends BaseMultiItemQuickAdapter<CardPayment, BaseViewHolder> {

    /**
     * Optional; while it is null a tap only toggles the box on screen.
     */
    private CheckChangeListener listener;

    public PayMethodAdapter(List<CardPayment> data) {
        super(data);
        addItemType(0, R.layout.item_pay_method_cash_on_delivery);
        addItemType(1, R.layout.item_pay_method_credit_card);
        addItemType(-1, R.layout.item_pay_method_add_credit_card);
        addItemType(-2, R.layout.item_pay_method_by_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardPayment payMethod) {
        if (null != payMethod) {
            // The holder's view type matches the item's type through the mapping in the
            // constructor.
            int type = helper.getItemViewType();
            String tip = payMethod.getTips();
            switch (type) {
                case 0:
                case 1: {
                    TextView tipTv = helper.getView(R.id.tip);
                    // The tip view may be absent from a layout, hence the null check; its text is
                    // set but the view stays hidden.
                    if (null != tipTv) {
                        tipTv.setText(payMethod.getTips());
                        tipTv.setVisibility(View.GONE);
                    }
                    CheckBox check = (CheckBox) helper.getView(R.id.check);
                    check.setChecked(payMethod.isCheck());
                    // A click listener rather than a checked-change listener, so setChecked during
                    // bind never fires the callback; it is replaced on every bind so it captures
                    // this row's item.
                    check.setOnClickListener((v) -> {
                        if (null != listener) {
                            listener.onCheckChanged((CompoundButton) v, payMethod);
                        }
                    });
                    ImageView logo = helper.getView(R.id.logo);
                    ImageLoader.load(mContext, payMethod.getImgUrl(), logo, AppUtils.dpToPx(mContext, 22), AppUtils.dpToPx(mContext, 22));
                    // Card rows show the formatted number, while cash on delivery shows the raw
                    // card-number text.
                    if (type == 1) {
                        helper.setText(R.id.desc, payMethod.getFormattedCardNumber());
                    } else {
                        helper.setText(R.id.desc, payMethod.getCardNumber());
                    }
                    break;
                }
                case -2: {
                    // Same pattern as the tip above: the text is filled if the view exists, and
                    // the view is kept gone.
                    TextView redu = helper.getView(R.id.randomRedu);
                    if (null != redu) {
                        redu.setText(tip);
                        redu.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    break;
            }

        }
    }

    public void setListener(CheckChangeListener listener) {
        this.listener = listener;
    }
}
