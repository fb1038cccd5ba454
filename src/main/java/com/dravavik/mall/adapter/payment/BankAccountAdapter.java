/*
 * Lists saved bank cards in a sectioned list. Header rows show a title, view type 1 rows show a
 * card's logo and formatted number, and type -1 rows use the add-card layout with nothing bound.
 * Every item must be a CardPaymentItem, because both bind paths cast to it.
 */
package com.dravavik.mall.adapter.payment;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.dravavik.mall.R;
import com.dravavik.mall.model3.CardPayment;
import com.dravavik.mall.model3.CardPaymentItem;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

import java.util.List;

public class BankAccountAdapter extends BaseSectionMultiItemQuickAdapter {

    /**
     * The given layout id goes to the base class as the section header layout, while types 1 and
     * -1 are mapped to their own item layouts.
     */
    public BankAccountAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        addItemType(1, R.layout.item_pay_method_credit_card_del);
        addItemType(-1, R.layout.item_pay_method_add_credit_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every non-header item, type -1 included, goes through convertCreditCard, which then
        // filters on the view type.
        convertCreditCard(helper, (CardPaymentItem) item);
    }

    protected void convertHeader(BaseViewHolder helper, CardPaymentItem card) {
        // card.header holds the section title text.
        helper.setText(R.id.creditCardNum, card.header);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionMultiEntity item) {
        convertHeader(helper, (CardPaymentItem) item);
    }

    protected void convertCreditCard(BaseViewHolder helper, CardPaymentItem card) {
        // card.t is the wrapped payment and can be null for rows that carry none.
        CardPayment payMethod = card.t;
        //判断银行账户项的数据是否为空但是类型是银行账户项
        if (null != payMethod && helper.getItemViewType() == 1) {
            ImageView logo = helper.getView(R.id.logo);
            // The logo is requested at 22dp square, converted to pixels.
            ImageLoader.load(mContext, payMethod.getImgUrl(), logo, AppUtils.dpToPx(mContext, 22), AppUtils.dpToPx(mContext, 22));
            helper.setText(R.id.desc, payMethod.getFormattedCardNumber());
        }
    }

}
