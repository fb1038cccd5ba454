/*
 * Supplies a pager with four fixed goods-detail pages: detail, evaluation, web and recommend.
 * getItem builds a fresh fragment for each page, names it with setPageName, and attaches a Bundle
 * that always carries saleId. The detail page also gets image and isAssemble. Because the values
 * are copied into the bundle when getItem runs, setSaleId, setImage and setAssemble must be called
 * before the pager first asks for a page.
 */
package com.dravavik.mall.adapter.goods;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravavik.mall.mvvm.v.goods.GoodsDetailFragment;
import com.dravavik.mall.mvvm.v.goods.GoodsEvaluationFragment;
import com.dravavik.mall.mvvm.v.goods.GoodsRecommendFragment;
import com.dravavik.mall.mvvm.v.goods.GoodsWebFragment;

/**
 * 商品详情数据页的适配器
 */

public class MainAdapter extends FragmentPagerAdapter {

    private String saleId;

    private String image;

    private boolean isAssemble;

    /**
     * The single-argument FragmentPagerAdapter constructor is used, so the base class's default
     * behavior flag applies.
     */
    public MainAdapter(@NonNull FragmentManager fm) {
        super(fm);

    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // saleId goes to every page, while image and isAssemble are added only for position 0.
        bundle.putString("saleId", saleId);
        Fragment fragment = null;
        switch (position) {
            case 0:
                GoodsDetailFragment detailFragment = new GoodsDetailFragment();
                fragment = detailFragment;
                bundle.putString("image", image);
                bundle.putBoolean("isAssemble", isAssemble);
                detailFragment.setPageName("GoodsDetail_detail");
                break;
            case 1:
                GoodsEvaluationFragment evaluationFragment = new GoodsEvaluationFragment();
                fragment = evaluationFragment;
                evaluationFragment.setPageName("GoodsDetail_evaluation");
                break;
            case 2:
                GoodsWebFragment webFragment = new GoodsWebFragment();
                fragment = webFragment;
                webFragment.setPageName("GoodsDetail_web");
                break;
            case 3:
                GoodsRecommendFragment recommendFragment = new GoodsRecommendFragment();
                fragment = recommendFragment;
                recommendFragment.setPageName("GoodsDetail_recommend");
                break;
        }

        if (fragment != null) {
            fragment.setArguments(bundle);
        }

        // A position outside 0..3 matches no case and gets an empty Fragment without arguments,
        // since getItem must not return null.
        if (null == fragment) {
            return new Fragment();
        }

        return fragment;

    }

    public void setAssemble(boolean assemble) {
        isAssemble = assemble;
    }

    @Override
    public int getCount() {
        // This count must stay in step with the cases in getItem; raising it without adding a case
        // yields blank pages.
        return 4;
    }
}
