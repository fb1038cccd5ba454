/*
 * Reacts to a Boolean result for the goods detail page's group-buy section. Each outcome first
 * passes the page's "getSale" key to showDefaultDialog. True then builds one view per assemble
 * page through assembleAdapter, appends it to assembleViews and shows assembleViewStub; false or
 * an error hides the stub.
 */
package com.dravavik.mall.mvvm.v.goods;

import android.view.View;

import io.reactivex.subscribers.ResourceSubscriber;

import java.util.List;

class BuyTagObserver extends ResourceSubscriber<Boolean> {
    final GoodsDetailFragment fragment;

    BuyTagObserver(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Boolean r) {
        fragment.showDefaultDialog(fragment.pageName + "getSale");
        if (r) {
            // A null or empty page list still reaches the VISIBLE step, just with no views added.
            if (fragment.assemblePages != null && fragment.assemblePages.size() > 0) {
                for (int i = 0; i < fragment.assemblePages.size(); i++) {
                    View view = fragment.assembleAdapter.makeView();
                    fragment.assembleAdapter.bindView(view, (List) fragment.assemblePages.get(i));
                    fragment.assembleViews.add(view);
                }
            }
            fragment.assembleViewStub.setVisibility(View.VISIBLE);
        } else {
            fragment.assembleViewStub.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Throwable e) {
        fragment.showDefaultDialog(fragment.pageName + "getSale");
        fragment.assembleViewStub.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {

    }
}
