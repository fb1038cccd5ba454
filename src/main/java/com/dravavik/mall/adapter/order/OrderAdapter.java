/*
 * Supplies order-list pages to a pager. The page count comes from setCount, and each position gets
 * a new OrderFragment with a status handler and a page name. Position 0 gets a null handler for
 * the all-orders page. Positions 1 to 4 get handlers built by OrderStatusFactory from the codes
 * -3, 3, 5 and 6, each with its action type set to the position. Higher positions return a
 * fragment with no handler or page name set.
 */
package com.dravavik.mall.adapter.order;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravavik.mall.mvvm.v.order.OrderFragment;
import com.dravavik.mall.mvvm.v.order.orderstatus.BaseOrderStatus;
import com.dravavik.mall.mvvm.v.order.orderstatus.OrderStatusFactory;

/**
 * 订单列表页面适配器
 */
public class OrderAdapter extends FragmentPagerAdapter {
    /**
     * Starts at 0, so the pager shows no pages until setCount is called.
     */
    private int count;

    public OrderAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        //构建订单列表fragment
        OrderFragment orderFragment = new OrderFragment();
        switch (position) {
            case 0:
                // The cast gives the null a definite BaseOrderStatus type for the setOrderHandler
                // call.
                orderFragment.setOrderHandler((BaseOrderStatus) null);
                orderFragment.setPageName("OrderFragment_total");
                break;
            case 1:
                // setActionType returns the status object, so the chained result is what becomes
                // the fragment's handler.
                orderFragment.setOrderHandler(OrderStatusFactory.createStatus(-3)
                        .setActionType(position));
                orderFragment.setPageName("OrderFragment_unPaid");
                break;
            case 2:
                orderFragment.setOrderHandler(OrderStatusFactory.createStatus(3)
                        .setActionType(position));
                orderFragment.setPageName("OrderFragment_toShip");
                break;
            case 3:
                orderFragment.setOrderHandler(OrderStatusFactory.createStatus(5)
                        .setActionType(position));
                orderFragment.setPageName("OrderFragment_waitingForReceipt");
                break;
            case 4:
                orderFragment.setOrderHandler(OrderStatusFactory.createStatus(6)
                        .setActionType(position));
                orderFragment.setPageName("OrderFragment_toBeEvaluated");
                break;
            default:
                break;
        }
        return orderFragment;
    }
}
