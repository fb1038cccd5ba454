package com.dravavik.mall.mvvm.v.personal;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.v.order.ConfirmOrderActivity;
import com.dravavik.mall.mvvm.v.order.OrderDetailActivity;
import com.dravavik.mall.mvvm.v.order.SelectServiceTypeActivity;
import com.dravavik.mall.mvvm.v.payment.SelectPayMethodActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditReceiveAddressActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 68
    @Test
    public void changeTheReturnAddress() {
        // a delivered order: bought now with a new delivery address, paid from the wallet
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("Buy now");
        Ui.tap("Confirm");
        Ui.open(ConfirmOrderActivity.class);
        Ui.tap("+ Add shipping address");
        Ui.open(EditReceiveAddressActivity.class);
        Ui.type(R.id.name, "Amy Lin");
        Ui.type(R.id.phone, "0912345678");
        Ui.tap(R.id.city);
        Ui.tap(Ui.top().getString(android.R.string.ok));
        Ui.tap(R.id.county);
        Ui.tap(Ui.top().getString(android.R.string.ok));
        Ui.type(R.id.inputDetailAddress, "No. 1, Main Rd.");
        Ui.tap(R.id.save);
        Ui.see("Amy Lin");
        Ui.find(R.id.walletCoupon).performClick();
        Ui.tap("Place order");
        String orderId = Ui.open(SelectPayMethodActivity.class).getIntent().getStringExtra("orderId");
        Backend.server().advanceOrder(orderId);
        Backend.server().advanceOrder(orderId);
        Ui.back();
        Ui.tap("Give up");
        Ui.open(OrderDetailActivity.class);
        // the return request starts with the order's address, which the user changes
        Ui.tap("Return");
        Ui.open();
        Ui.tap("Return goods and refund");
        Ui.open(SelectServiceTypeActivity.class);
        Ui.tap("Reason");
        Ui.tap("Wrong size");
        Ui.tap(R.id.save);
        Ui.tap("Submit");
        Ui.open(ReturnGoodsDetailActivity.class);
        Ui.see("Amy Lin", "0912345678");
        Ui.tap(R.id.addressCl);
        Ui.open(EditReceiveAddressActivity.class);
        Ui.type(R.id.name, "");
        Ui.tap(R.id.save);
        Ui.toast("Please enter the recipient's name");
        Ui.type(R.id.name, "Ben Lin");
        Ui.type(R.id.phone, "0987654321");
        Ui.tap(R.id.save);
        Ui.toast("Updated");
        Ui.see("Ben Lin", "0987654321", "Under review");
    }
}
