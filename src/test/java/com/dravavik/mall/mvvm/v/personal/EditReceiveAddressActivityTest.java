package com.dravavik.mall.mvvm.v.personal;

import com.dravavik.mall.R;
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
        Ui.logIn();
        // the return request starts with the order's delivery address, which the user changes
        ReturnGoodsDetailActivityTest.apply("Wrong size");
        Ui.see("Amy Lin", "0900000001");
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

    // job 83: an e-mail whose top-level domain is longer than four letters is accepted
    @Test
    public void saveAnAddressWithALongDomainEmail() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Addresses");
        Ui.open(ReceiveAddressListActivity.class);
        Ui.tap("+ Add new address");
        Ui.open(EditReceiveAddressActivity.class);
        Ui.type(R.id.inputPostalCode, "amy@example.travel");
        Ui.newAddress("Amy Lin");
    }

    // job 83: the city picked on an earlier form doesn't choose the districts of the next one
    @Test
    public void pickADistrictOnlyAfterItsCity() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Addresses");
        Ui.open(ReceiveAddressListActivity.class);
        Ui.tap("+ Add new address");
        Ui.open(EditReceiveAddressActivity.class);
        Ui.newAddress("Amy Lin");
        Ui.tap("+ Add new address");
        Ui.open(EditReceiveAddressActivity.class);
        Ui.tap(R.id.county);
        Ui.toast("Please select a city first");
    }
}
