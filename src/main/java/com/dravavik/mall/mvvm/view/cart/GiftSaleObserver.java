/*
 * Receives the boolean result of preparing a goods detail for spec selection in CartFragmentNew.
 * On true it builds a SpecSelectPopup on that fragment, fills it from the fragment's saleInfo,
 * specId and goodsDetailMap plus the given detail and spec list, and shows it with the fragment as
 * SKU listener. It reads and writes the fragment's fields directly, including specDialog.
 */
package com.dravavik.mall.mvvm.view.cart;

import com.dravavik.mall.R;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.mvvm.v.goods.SpecSelectPopup;
import com.dravavik.mall.util.AppUtils;

import io.reactivex.subscribers.ResourceSubscriber;

import java.util.List;

class GiftSaleObserver extends ResourceSubscriber<Boolean> {
    final CartFragmentNew cartFragment;
    final GoodsDetail goodsDetail;
    final List goodsList;

    GiftSaleObserver(CartFragmentNew cartFragment, GoodsDetail goodsDetail, List goodsList) {
        this.cartFragment = cartFragment;
        this.goodsDetail = goodsDetail;
        this.goodsList = goodsList;
    }

    /**
     * Passes the same _getSale key as onNext before the error toast.
     */
    @Override
    public void onError(Throwable t) {
        cartFragment.showDefaultDialog(cartFragment.pageName + "_getSale");
        AppUtils.showToast(R.string.goodsDetail_errorInfo);
    }

    /**
     * Does nothing; onNext and onError handle every result.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(Boolean success) {
        cartFragment.showDefaultDialog(cartFragment.pageName + "_getSale");
        if (success) {
            cartFragment.specDialog = new SpecSelectPopup(cartFragment.activity, cartFragment.screenWidth, cartFragment.screenHeight / 4 * 3);
            cartFragment.specDialog.hideBuyNumTip();
            cartFragment.specDialog.setPreselectedValues(cartFragment.saleInfo);
            cartFragment.specDialog.bindGoods(cartFragment.specId, goodsDetail, goodsList, cartFragment.goodsDetailMap);
            cartFragment.specDialog.setWindowAlphaHelper(cartFragment.activity);
            cartFragment.specDialog.setSkuSelectListener(cartFragment);
            cartFragment.specDialog.show(cartFragment.activity.getWindow());
        } else {
            AppUtils.showToast(R.string.goodsDetail_errorInfo);
        }
    }
}
