/*
 * Binds each goods line of one order in an order-detail or my-order list. For each line it chooses
 * between a refund status tip and an apply-for-return button, and wires that button to open
 * ReturnMoneyActivity. It then sizes the image by mode, fills name, spec and quantity, shows the
 * price in coins or cash, and builds tag chips. All rows read the single order set through
 * setOrder (status, finish time, type, coin flag, discount, quantity), so setOrder must be called
 * before rows are bound. setMyOrderMode switches to the smaller my-order image and hides the tags.
 */
package com.dravavik.mall.adapter.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.model.Tag;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.event.user.RewritableGoods;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.mvvm.v.order.ReturnMoneyActivity;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.widget.flowlayout.FlowLayout;
import com.dravavik.mall.widget.flowlayout.TagAdapter;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Locale;

public class GoodsDetailListAdapter extends BaseQuickAdapter<OrderGoods, BaseViewHolder> {

    /**
     * When false, rows show tags and use the larger goods-list image size.
     */
    private boolean myOrderMode = false;
    /**
     * One order shared by every row. It supplies the return rules and coin pricing, and is passed
     * along when a return is started.
     */
    private OrderInfo order;

    /**
     * The context goes into the base adapter's mContext field, which every resource, inflation and
     * activity-start call in convert uses.
     */
    public GoodsDetailListAdapter(Context context) {
        super(R.layout.item_order_goods_detail_list, null);
        mContext = context;
    }

    public void setMyOrderMode(boolean myOrderMode) {
        this.myOrderMode = myOrderMode;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderGoods item) {
        if (item != null) {
            TextView mReturned = helper.getView(R.id.returned);
            TextView tip = helper.getView(R.id.tip);
            //已申请退货：显示退货状态
            if (item.getIsRefund() == 1) {
                //不显示申请退货按钮
                mReturned.setVisibility(View.GONE);
                // Refund status codes "1" to "6" each pick a tip text. Any other value leaves the
                // tip with whatever text the recycled view already held.
                tip.setVisibility(View.VISIBLE);
                //消息文字
                if (item.getRefundStatus().equals("1")) {
                    tip.setText(mContext.getString(R.string.return_audit));
                }
                if (item.getRefundStatus().equals("2")) {
                    tip.setText(mContext.getString(R.string.refund));
                }
                if (item.getRefundStatus().equals("3")) {
                    tip.setText(mContext.getString(R.string.refund));
                }
                if (item.getRefundStatus().equals("4")) {
                    tip.setText(mContext.getString(R.string.return_success));
                }
                if (item.getRefundStatus().equals("5")) {
                    tip.setText(mContext.getString(R.string.refund));
                }
                if (item.getRefundStatus().equals("6")) {
                    tip.setText(mContext.getString(R.string.return_failed));
                }
            } else {
                // From here on the goods line has no refund record marked 1, so only the return
                // button can appear.
                tip.setVisibility(View.GONE);
                //只有订单状态为6或8时才可能显示申请退货按钮
                if (order.getOrderStatus() == 6 || order.getOrderStatus() == 8) {
                    //完成时间以"false"结尾时不能退货
                    String finishTime = order.getFinishTime();
                    // A finish time ending in "false" blocks returns; any other value is parsed as
                    // a number below.
                    if (!finishTime.endsWith("false")) {
                        //type为"1"的订单和完成超过七天的订单不能申请退货
                        Long aLong = Long.valueOf(order.getSystemTime());
                        Long aLong1 = Long.valueOf(finishTime);

                        // Returns are allowed only for orders whose type is not "1" and that
                        // finished less than seven days ago. For example, finish 1000 and system
                        // time 600000 give a gap of 599000, which is inside the window.
                        if (!order.getType().equals("1") && aLong - aLong1 < 604800) {//七天时间
                            //0：未申请退货
                            if (item.getIsRefund() == 0) {
                                //显示申请退货按钮
                                mReturned.setVisibility(View.VISIBLE);
                            } else {
                                //不显示申请退货按钮
                                mReturned.setVisibility(View.GONE);
                                // Reached when the refund flag is neither 0 nor 1; the tip uses
                                // the same status-to-text mapping as the refunded branch above.
                                tip.setVisibility(View.VISIBLE);
                                //消息文字
                                if (item.getRefundStatus().equals("1")) {
                                    tip.setText(mContext.getString(R.string.return_audit));
                                }
                                if (item.getRefundStatus().equals("2")) {
                                    tip.setText(mContext.getString(R.string.refund));
                                }
                                if (item.getRefundStatus().equals("3")) {
                                    tip.setText(mContext.getString(R.string.refund));
                                }
                                if (item.getRefundStatus().equals("4")) {
                                    tip.setText(mContext.getString(R.string.return_success));
                                }
                                if (item.getRefundStatus().equals("5")) {
                                    tip.setText(mContext.getString(R.string.refund));
                                }
                                if (item.getRefundStatus().equals("6")) {
                                    tip.setText(mContext.getString(R.string.return_failed));
                                }
                            }
                        } else {
                            mReturned.setVisibility(View.GONE);
                        }
                    } else {
                        mReturned.setVisibility(View.GONE);
                    }
                } else {
                    mReturned.setVisibility(View.GONE);
                }
            }


            // The listener is replaced on every bind, so it always carries this row's goods and
            // the shared order as the "goodsItem" and "order" extras.
            mReturned.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("goodsItem", item);
                bundle.putSerializable("order", order);
                Intent intent = new Intent(mContext, ReturnMoneyActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            });

            ImageView imageView = helper.getView(R.id.image);
            // The cast requires the image's parent in the row layout to be a ConstraintLayout.
            ConstraintLayout.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            TagFlowLayout tagFl = helper.getView(R.id.tagFl);
            if (myOrderMode) {
                tagFl.setVisibility(View.GONE);
                // Width and height get the same dimension, so the image is square in both modes.
                layoutParams.width = layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.myOrder_listItem_goodsImage_size);
            } else {
                tagFl.setVisibility(View.VISIBLE);
                layoutParams.width = layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.goods_listItem_image_size);
            }
            imageView.setLayoutParams(layoutParams);
            // RewritableGoods lines read the logo URL and quantity fields; other goods read img
            // and qty.
            ImageLoader.load(mContext, item instanceof RewritableGoods ? item.getLogoUrl() : item.getImg(),
                    imageView, AppUtils.dpToPx(mContext, 70), AppUtils.dpToPx(mContext, 70));
            helper.setText(R.id.name, item.getSaleName());
            helper.setText(R.id.spec, item.getSaleSpec());
            helper.setText(R.id.num, String.valueOf(item instanceof RewritableGoods ? item.getQuantity() : item.getQty()));

            //判断是金币还是现金，"1"：金币
            if (order.getIsByCoin().equals("1")) {
                // The coin price is parsed as a whole number; a failed parse leaves 0, which
                // switches to the discount-only text below.
                int price = 0;
                try {
                    price = Integer.parseInt(item.getPrice());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //单个商品的金币优惠金额
                int orderDiscount = 0;
                try {
                    // The order's coin discount is split evenly across its quantity with integer
                    // division, for example 25 over 2 gives 12.
                    orderDiscount = Integer.parseInt(order.getDiscount()) / order.getQuantity();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // A zero coin price shows only the per-item discount through R.string.price.
                // Otherwise gold_price gets both the coin price span and the per-item discount.
                helper.setText(R.id.price, price == 0 ? String.format(Locale.getDefault(), mContext.getString(R.string.price), String.valueOf(orderDiscount)) :
                        String.format(mContext.getString(R.string.gold_price),
                                AppUtils.buildPriceSpan(false, true, false, item.getPrice()), String.valueOf(orderDiscount)));
            } else {
                helper.setText(R.id.price, AppUtils.buildPriceWithSymbol(item.getPrice()));
            }

            List<Tag> tagList = item.getTags();
            // A new tag adapter is built on every bind from this line's tags. Positive tags get
            // red text and a red border; all others get dark text and a dark border.
            tagFl.setAdapter(new TagAdapter<Tag>(tagList) {
                @Override
                public View getView(FlowLayout parent, int position, Tag tag) {
                    final View item = LayoutInflater.from(mContext).inflate(R.layout.item_tag_list, null);
                    TextView tagTv = item.findViewById(R.id.tag);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = AppUtils.dpToPx(mContext, 4);
                    layoutParams.bottomMargin = AppUtils.dpToPx(mContext, 4);
                    tagTv.setPadding(AppUtils.dpToPx(mContext, 8), AppUtils.dpToPx(mContext, 2),
                            AppUtils.dpToPx(mContext, 8), AppUtils.dpToPx(mContext, 2));
                    tagTv.setLayoutParams(layoutParams);
                    tagTv.setText(tag.getTagName());
                    if (tag.isPositive()) {
                        tagTv.setTextColor(mContext.getResources().getColor(R.color.top_bar_background));
                        tagTv.setBackgroundResource(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r);
                    } else {
                        tagTv.setTextColor(mContext.getResources().getColor(R.color.main_text));
                        tagTv.setBackgroundResource(R.drawable.bg_sh_rectangle_dark_434343_white_ffffff_16r);
                    }
                    // The view's tag holds the tag's checkable flag as a Boolean, for the flow
                    // layout to read.
                    item.setTag(tag.isCheckable());
                    return item;
                }
            });
        }
    }
}
