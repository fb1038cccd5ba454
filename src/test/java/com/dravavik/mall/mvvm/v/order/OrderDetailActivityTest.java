package com.dravavik.mall.mvvm.v.order;

import static org.junit.Assert.assertTrue;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.payment.SelectPayMethodActivity;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderDetailActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 54
    @Test
    public void payAnUnpaidOrderFromItsDetail() {
        Ui.logIn();
        Ui.placeOrder("Cotton T-shirt");
        Ui.back();
        Ui.tap(R.id.left);
        Ui.open(OrderDetailActivity.class);
        Ui.tap("Pay");
        Ui.open(SelectPayMethodActivity.class);
        Ui.see("NT$359", "Pay by card");
        Ui.tap(R.id.sure);
        Ui.open(SuccessToPayOrderActivity.class);
        Ui.see("Order placed");
    }

    // 58
    @Test
    public void trackTheParcelOfAShippedOrder() {
        Ui.logIn();
        Ui.placeOrder("Ceramic Mug");
        Ui.see("Pay by card");
        Ui.tap(R.id.sure);
        Ui.open(SuccessToPayOrderActivity.class);
        Ui.tap(R.id.orderDetail);
        Ui.open(OrderDetailActivity.class);
        Ui.see("To ship");
        Backend.server().advanceOrder(Ui.top().getIntent().getStringExtra("orderId"));
        Ui.back();
        Ui.tap(R.id.orderDetail);
        Ui.open(OrderDetailActivity.class);
        Ui.tap("Track");
        Ui.open(WebActivity.class);
        String page = Ui.webPage();
        assertTrue(page, page.contains("Shipped"));
    }
}
