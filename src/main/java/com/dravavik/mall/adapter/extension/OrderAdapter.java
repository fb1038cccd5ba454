/*
 * Supplies one OrderFragment per order tab to a pager. The page count is whatever setCount last
 * stored, and getItem gives each new fragment an order state and a page name chosen by its
 * position.
 */
package com.dravavik.mall.adapter.extension;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravavik.mall.mvvm.v.extension.OrderFragment;
import com.dravavik.mall.mvvm.v.extension.orderstate.OrderState;
import com.dravavik.mall.mvvm.v.extension.orderstate.OrderStateFactory;

public class OrderAdapter extends FragmentPagerAdapter {

    /**
     * Starts at 0, so the pager shows no pages until setCount is called.
     */
    private int tabCount;

    public OrderAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Must be called before the pager asks getCount; positions above 3 fall through the switch and
     * get a fragment with neither state nor page name set.
     */
    public void setCount(int count) {
        this.tabCount = count;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        OrderFragment orderFragment = new OrderFragment();
        // Position 0 passes a null state; positions 1 to 3 build states from the codes "2", "3"
        // and "5", paired with page names ending in signed, accounted and invalid, and record
        // their tab position.
        switch (position) {
            case 0:
                // The cast fixes the type of the null argument, so the call resolves to the
                // overload taking an OrderState.
                orderFragment.setOrderTab((OrderState) null);
                orderFragment.setPageName("ExtensionOrderFragment_total");
                break;
            case 1:
                orderFragment.setOrderTab(OrderStateFactory.create("2").setPosition(position));
                orderFragment.setPageName("ExtensionOrderFragment_signed");
                break;
            case 2:
                orderFragment.setOrderTab(OrderStateFactory.create("3").setPosition(position));
                orderFragment.setPageName("ExtensionOrderFragment_accounted");
                break;
            case 3:
                orderFragment.setOrderTab(OrderStateFactory.create("5").setPosition(position));
                orderFragment.setPageName("ExtensionOrderFragment_invalid");
                break;
        }

        return orderFragment;
    }
}
