/*
 * Shows one ordered item (image, name, price, spec and quantity) from the goodsItem and order
 * launch extras, and passes both on to SelectServiceTypeActivity when any of three entry views is
 * tapped. initListener looks up the item views and initData fills them. initEvent wires the clicks
 * and subscribes to NeedUpdateItem events on the RxBus, which close the page once an update is
 * flagged.
 */
package com.dravavik.mall.mvvm.v.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.event.user.RewritableGoods;
import com.dravavik.mall.bean.order.NeedUpdateItem;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.mvvm.vm.AfterSaleViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.RxBus;

import io.reactivex.subscribers.ResourceSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;

@SuppressLint("Registered")
public class ReturnMoneyActivity extends BaseActivity  implements View.OnClickListener {

    /**
     * Both fields come from the launch extras and are forwarded unchanged to the next screen;
     * either stays null when the extras lack it.
     */
    private OrderInfo order;
    private OrderGoods goodsItem;
    private ImageView imageView;
    private TextView nameText;
    private TextView priceText;
    private TextView specText;
    private TextView numText;

    @Override
    protected void initView(){
        setContentView(R.layout.activity_return_money);
        AfterSaleViewModel afterSaleViewModel = ViewModelProviders.of(this).get(AfterSaleViewModel.class);
    }
    @Override
    protected void initData(){
        //标题
        attachTopBar(contentContainer,topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.select_service_type);

        Intent intent = getIntent();
        // A missing extras bundle leaves goodsItem and order null, and the check below then turns
        // the page into an empty one.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            goodsItem = (OrderGoods) bundle.get("goodsItem");
            order = (OrderInfo) bundle.get("order");
        }

        // Without an item nothing is drawn, but the clicks wired in initEvent still forward the
        // null item and order.
        if (goodsItem == null) {
            return;
        }

        // The views used here are assigned in initListener, so they must be found before this
        // display step runs. A RewritableGoods keeps its picture in the logo URL and its count in
        // getQuantity, while a plain OrderGoods uses getImg and getQty. The image is loaded at 70
        // dp square, converted to pixels for this screen.
        ImageLoader.load(
                this,
                goodsItem instanceof RewritableGoods ? goodsItem.getLogoUrl() : goodsItem.getImg(),
                imageView,
                AppUtils.dpToPx(this, 70.0f),
                AppUtils.dpToPx(this, 70.0f));
        nameText.setText(goodsItem.getSaleName());
        priceText.setText(AppUtils.buildPriceWithSymbol(goodsItem.getPrice()));
        specText.setText(goodsItem.getSaleSpec());
        // String.valueOf matters if the count is an int, because setText with an int argument is
        // read as a string resource id.
        numText.setText(String.valueOf(goodsItem instanceof RewritableGoods ? goodsItem.getQuantity() : goodsItem.getQty()));

    }
    @SuppressLint("WrongViewCast")
    @Override
    protected void initListener() {
        // initData's display step depends on these assignments.
        imageView = findViewById(R.id.image);
        ConstraintLayout.LayoutParams asi = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        imageView.setLayoutParams(asi);
        nameText = findViewById(R.id.name);
        priceText = findViewById(R.id.price);
        specText = findViewById(R.id.spec);
        numText = findViewById(R.id.num);
    }



    @Override
    protected void initEvent(){
        // All three views lead to the same screen through the shared check in onClick.
        findViewById(R.id.ic_icon).setOnClickListener(this);
        findViewById(R.id.refund_for_return).setOnClickListener(this);
        findViewById(R.id.ic_refund_for_return).setOnClickListener(this);

        // close this page once an update event arrives
        addDisposable(RxBus.getInstance().observeType(NeedUpdateItem.class)
                .filter((Predicate<NeedUpdateItem>) NeedUpdateItem::isNeedUpdate)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindLifecycle())
                .subscribeWith(new ResourceSubscriber<NeedUpdateItem>() {
                    @Override
                    public void onNext(NeedUpdateItem needUpdateItem) {
                        ReturnMoneyActivity.this.finish();
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Errors are swallowed, but they still end the stream, so after an error or
                    // completion no later update event closes the page.
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The bundle reuses the keys this page reads its own extras from, so the next screen gets
        // the same item and order objects.
        if (id == R.id.ic_icon || id == R.id.ic_refund_for_return || id == R.id.refund_for_return) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("goodsItem", goodsItem);
            bundle.putSerializable("order", order);
            Intent intent = new Intent(this, SelectServiceTypeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
