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
        // Runs first on every result, before any tag views are built.
        fragment.showDefaultDialog(fragment.pageName + "getSale");
        if (r) {
            if (fragment.tagGroups != null && fragment.tagGroups.size() > 0) {
                // One view per group is appended to tagViews. The list is not cleared here, so
                // each true result adds more views.
                for (int i = 0; i < fragment.tagGroups.size(); i++) {
                    View view = fragment.tagAdapter.makeView();
                    fragment.tagAdapter.bindTagView(view, (List) fragment.tagGroups.get(i));
                    fragment.tagViews.add(view);
                }
            }
            // Shown whenever r is true, even with no tag groups.
            fragment.buyTagView.setVisibility(View.VISIBLE);
        } else {
            fragment.buyTagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Throwable e) {
        fragment.showDefaultDialog(fragment.pageName + "getSale");
        fragment.buyTagView.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {

    }
}
