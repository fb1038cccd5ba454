package com.dravavik.mall.mvvm.v.payment;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.order.SuccessToPayOrderActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectPayMethodActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 47
    @Test
    public void payCashOnDelivery() {
        Ui.logIn();
        Ui.placeOrder("Cotton T-shirt");
        Ui.see("Cash on delivery");
        Ui.tap(R.id.sure);
        Ui.open(SuccessToPayOrderActivity.class);
        Ui.see("Your order is placed. Please pay the courier on delivery.");
    }
}
