/*
 * Handles the Boolean result of loading a sale for the goods detail page. On true it builds the
 * spec selection popup from the fragment's goods data and registers it with a GoodsDetailActivity
 * host. It then either requests group-buy users or makes the "getSale" showDefaultDialog call. On
 * false or error it makes that call and shows an error toast.
 */
package com.dravavik.mall.mvvm.v.goods;

import com.dravavik.mall.R;
import com.dravavik.mall.util.AppUtils;

import io.reactivex.subscribers.ResourceSubscriber;

class GoodsSaleObserver extends ResourceSubscriber<Boolean> {
    final GoodsDetailFragment fragment;

    GoodsSaleObserver(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Boolean r) {
        if (r) {
            // The height divides before it multiplies, in integers: a 1921-pixel screen gives
            // 1921/4 = 480, times 3 = 1440.
            fragment.specPopup = new SpecSelectPopup(fragment.activity,
                    fragment.screenWidth,
                    fragment.screenHeight/4 * 3);
            fragment.specPopup.bindGoods(fragment.image, fragment.goodsDetail, fragment.specGroups, fragment.skuMap);
            fragment.specPopup.setWindowAlphaHelper(fragment.activity);
            if (fragment.activity instanceof GoodsDetailActivity) {
                ((GoodsDetailActivity) fragment.activity).setSpecPopup(fragment.specPopup);
            }
            // For group-buy goods, BuyTagObserver makes the showDefaultDialog call with the same
            // "getSale" key once the group-buy users have loaded.
            if (fragment.isAssemble) {
                //请求拼团用户
                fragment.goodsViewModel.loadGroupBuys(fragment.pageName + "getGBuys", fragment.saleId);
            } else {
                fragment.showDefaultDialog(fragment.pageName + "getSale");
            }
        } else {
            fragment.showDefaultDialog(fragment.pageName + "getSale");
            AppUtils.showToast(R.string.goodsDetail_errorInfo);
        }
    }

    @Override
    public void onError(Throwable e) {
        fragment.showDefaultDialog(fragment.pageName + "getSale");
        AppUtils.showToast(R.string.goodsDetail_errorInfo);
    }

    @Override
    public void onComplete() {
        // Also makes the "getSale" call on normal completion, whichever branch onNext took.
        fragment.showDefaultDialog(fragment.pageName + "getSale");
    }
}
