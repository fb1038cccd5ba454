package com.dravavik.mall.mvvm.v.order;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.personal.EditReceiveAddressActivity;
import com.dravavik.mall.mvvm.v.personal.ReceiveAddressListActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConfirmOrderActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    @After
    public void quit() {
        Ui.quit();
    }

    // job 45
    @Test
    public void chooseOrAddTheDeliveryAddressAtCheckout() {
        Ui.logIn();
        Ui.addToCart("Cotton T-shirt");
        Ui.tap(R.id.settlement);
        Ui.open(ConfirmOrderActivity.class);
        Ui.seePart("Available balance");
        Ui.tap(R.id.addressCl);
        Ui.open(EditReceiveAddressActivity.class);
        Ui.tap(R.id.save);
        Ui.toast("Please enter the recipient's name");
        Ui.newAddress("Amy Lin");
        Ui.see("Amy Lin");

        Ui.tap(R.id.addressCl);
        Ui.open(ReceiveAddressListActivity.class);
        Ui.tap(R.id.addNewAddress);
        Ui.open(EditReceiveAddressActivity.class);
        Ui.newAddress("Ben Lin");
        Ui.tap("Ben Lin");
        Ui.see("Ben Lin");
        assertFalse(Ui.texts().contains("Amy Lin"));
    }

    // job 46
    @Test
    public void seeAllGoodsOfTheOrder() {
        Ui.logIn();
        Ui.addToCart("Cotton T-shirt", "Ceramic Mug");
        Ui.tap(R.id.settlement);
        Ui.open(ConfirmOrderActivity.class);
        Ui.tap(R.id.multiGoodsCl);
        Ui.open(GoodsListActivity.class);
        Ui.see("Products(2)", "Cotton T-shirt", "Ceramic Mug");
    }
}
