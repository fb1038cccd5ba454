/*
 * Shows the user's saved cards as a swipeable list and lets the user add, edit or delete a card.
 * The items list is shared by the adapter and the LiveData observers. Each load started through
 * PaymentViewModel.loadOrders rebuilds it as a count header, then the cards of pay type "1", then
 * a final add-card entry, and refreshes the adapter. A swipe delete calls verify, and a successful
 * result reloads the list. onResume also reloads it whenever the screen returns, so cards added or
 * edited in the editor show up afterwards.
 */
package com.dravavik.mall.mvvm.v.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.payment.BankAccountAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.model3.CardPayment;
import com.dravavik.mall.model3.CardPaymentItem;
import com.dravavik.mall.model3.CreditCard;
import com.dravavik.mall.mvvm.vm.PaymentViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.swipe.SwipeMenuCreator;
import com.dravavik.swipe.SwipeMenuItem;
import com.dravavik.swipe.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行账户页面
 */
public class BankAccountActivity extends BaseActivity {

    private SwipeRecyclerView recyclerView;

    private PaymentViewModel paymentViewModel;

    /**
     * This is the adapter's backing list: the observers mutate it in place and then notify the
     * adapter, instead of handing it a new list.
     */
    private List<CardPaymentItem> items = new ArrayList<>();

    /**
     * Created once in initView and appended as the last entry of every rebuild, so the same
     * instance is reused across loads.
     */
    private CardPaymentItem addCardItem;

    private CardPaymentItem creditCardHeader;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bank_account);
        addCardItem = new CardPaymentItem(new CreditCard("-1"));
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
    }

    @Override
    protected void initData() {
        this.attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.payMethod_bankAccount);

        // Until the first load result arrives, the list holds the add-card entry alone.
        items.clear();
        items.add(addCardItem);

        setupRecycler(this, recyclerView, items);
    }

    @Override
    protected void initListener() {
        recyclerView = findViewById(R.id.payMethodRv);
    }

    @Override
    protected void initEvent() {
        // Handles the result of a delete request. A true value shows a success toast and starts a
        // reload, whose result arrives in the orders observer. A false or null value shows the
        // error message if there is one, and does nothing otherwise.
        paymentViewModel.verified.observe(this, result -> {
            showMessageDialog(tag + "delCard");
            if (result.getValue() != null && result.getValue()) {
                AppUtils.showToast(R.string.payMethod_successToDelCard);
                showProgressDialog(tag + "getPayMethods");
                paymentViewModel.loadOrders(tag+"getPayMethods");
            } else {
                Throwable error = result.getError();
                if (error != null) {
                    AppUtils.showToast(error.getMessage());
                }
            }
        });
        // Rebuilds the list from scratch on each load. Only payments whose pay type equals "1" are
        // kept and counted; for example, types "1", "2", "1" give num 2 and items [header "2",
        // card, card, add-card].
        paymentViewModel.orders.observe(this, result -> {
            showMessageDialog(tag + "getPayMethods");
            List<CardPayment> payments = result.getValue();
            items.clear();
            int num = 0;
            if (payments != null && payments.size() > 0) {
                for (int i = 0; i < payments.size(); i++) {
                    CardPayment payMethod = payments.get(i);
                    if (payMethod != null && TextUtils.equals("1", payMethod.getPayType())) {
                        num++;
                        CardPaymentItem item =
                                new CardPaymentItem(payMethod);
                        items.add(item);
                    }
                }
            } else {
                creditCardHeader =
                        new CardPaymentItem(true,
                                String.format(getResources().getString(R.string.payMethod_bankAccount_creditCardNum), "0"));
            }
            // The header is inserted at index 0 after the cards are added, so it sits above them,
            // and the add-card entry is appended last.
            creditCardHeader =
                    new CardPaymentItem(true,
                            String.format(getResources().getString(R.string.payMethod_bankAccount_creditCardNum), num + ""));
            items.add(0, creditCardHeader);
            items.add(addCardItem);
            // The adapter exists only once setupRecycler has run; without it the list is updated
            // but nothing is redrawn.
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every resume, including the first, so the list is refreshed after
        // returning from the card editor.
        showProgressDialog(tag + "getPayMethods");
        paymentViewModel.loadOrders(tag+"getPayMethods");
    }

    /**
     * Adds one delete button, 76dp wide and the full row height, to the right-side menu that the
     * swipe library requests from this creator.
     */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        int width = AppUtils.dpToPx(this, 76);
        SwipeMenuItem deleteItem = new SwipeMenuItem(this)
                .setBackgroundColor(Color.rgb(0xFF, 0x00, 0x2A))
                .setText("\u5220\u9664")
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    };

    private void setupRecycler(Context context, SwipeRecyclerView recyclerView, final List<CardPaymentItem> items) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // A one-column grid, so rows are laid out like a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        BaseQuickAdapter payMethodAdapter = new BankAccountAdapter(R.layout.layout_pay_method_bank_account_title, items);
        payMethodAdapter.setHeaderFooterEmpty(true, true);

        RvItemSpaceDecoration itemDecoration = new RvItemSpaceDecoration(AppUtils.dpToPx(context, 0), 1, AppUtils.dpToPx(context, 0),
                AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 0), AppUtils.dpToPx(context, 0), false, true).setDrawable(new ColorDrawable(Color.rgb(0xE7, 0xE7, 0xE7)));

        // This guard stops repeated setup calls from stacking a second divider decoration.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        payMethodAdapter.setNewData(items);

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);

        // position indexes items directly, so header entries are filtered out by isHeader first.
        // Type -1 logs the tap and opens the editor in mode "1" with no card. Type 1 opens it in
        // mode "3" with the tapped payment passed as "payMethod". Other types do nothing.
        payMethodAdapter.setOnItemClickListener((adapter, view, position) -> {
            CardPaymentItem item = items.get(position);
            if (!item.isHeader) {
                CardPayment payment = item.t;
                if (payment != null) {
                    int payType = item.getItemType();
                    switch (payType) {
                        //添加新卡
                        case -1: {
                            EventTracker.getInstance().logAddBtnCreditCard(EventTracker.getInstance().buildTargetClassParams(tag).toString());
                            Intent intent = new Intent(this, EditCreditCardActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "1");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        }
                        case 1: {
                            Intent intent = new Intent(this, EditCreditCardActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "3");
                            bundle.putSerializable("payMethod", payment);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        }
                    }
                }
            }
        });
        payMethodAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CardPaymentItem item = items.get(position);
            if (!item.isHeader) {
                CardPayment payment = item.t;
                if (payment != null) {
                    int payType = item.getItemType();
                    switch (payType) {
                        case -1: {
                            AppUtils.showToast("-1");
                            break;
                        }
                    }
                }
            }
        });


        // The menu is closed before anything else is done. Only direction -1 deletes: for a
        // non-header row it shows the progress dialog keyed "delCard" and asks the view model to
        // verify with the card's id. The outcome comes back through the verified observer.
        recyclerView.setOnItemMenuClickListener((menuBridge, position) -> {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            menuBridge.getPosition();
            if (direction == -1) {
                CardPaymentItem item = items.get(position);
                if (!item.isHeader) {
                    CardPayment payment = item.t;
                    showProgressDialog(tag + "delCard");
                    if (payment != null) {//信用卡
                        paymentViewModel.verify(tag + "delCard", payment.getId());
                    }
                }
            }
        });
        // The adapter is attached last, after all listeners and the swipe menu creator have been
        // set.
        recyclerView.setAdapter(payMethodAdapter);
    }
}
