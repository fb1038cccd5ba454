/*
 * Pager adapter that creates one coupon list fragment per tab. Pages 0, 1 and 2 filter by status
 * values 1, 2 and 0 and each gets its own page name. setCount decides how many tabs the pager
 * shows and should be called before the adapter is attached.
 */
package com.dravavik.mall.adapter.personal;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravavik.mall.mvvm.v.personal.CouponFragment;

public class CouponAdapter extends FragmentPagerAdapter {
    /**
     * Starts at 0, so the pager shows no pages until setCount is called.
     */
    private int count;

    public CouponAdapter(FragmentManager fm) {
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

        // Each call builds a new fragment, and FragmentPagerAdapter asks for one only when none
        // exists yet for that position; positions past 2 get a fragment with neither a filter nor
        // a page name.
        CouponFragment fragment = new CouponFragment();
        switch (position){
            case 0:
                //0是未使用
                fragment.setStatusFilter(1);
                fragment.setPageName("CouponFragment_notUse");
                break;
            case 1:
                //1是已使用
                fragment.setStatusFilter(2);
                fragment.setPageName("CouponFragment_hasUse");
                break;
            case 2:
                //0是过期
                fragment.setStatusFilter(0);
                fragment.setPageName("CouponFragment_invalid");
                break;
            default:
                break;
        }
        return fragment;
    }
}
