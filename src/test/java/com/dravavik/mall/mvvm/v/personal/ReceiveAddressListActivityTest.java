/*
 * Adds two addresses through the form, edits one and deletes it, and checks the list after each
 * step. add fills the form in a fixed order: name and phone, then city and district from their
 * pickers' preset choice, then the street.
 */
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
public class ReceiveAddressListActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 83
    @Test
    public void addEditAndDeleteAddresses() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.see("Amy");
        Ui.tap("Addresses");
        Ui.open(ReceiveAddressListActivity.class);
        add("Cara Lin", "0912345678", "No. 5, Lane 3");
        add("Dan Wu", "0922333444", "7F, Tower B");
        Ui.see("Cara Lin", "Dan Wu", "No. 5, Lane 3", "7F, Tower B");

        // The first Edit is tapped both times; Cara Lin remaining after the delete shows it
        // belongs to Dan Wu's address.
        Ui.tap("Edit");
        Ui.open(EditReceiveAddressActivity.class);
        Ui.type(R.id.inputDetailAddress, "9F, Tower C");
        Ui.tap("Save");
        Ui.toast("Updated");
        Ui.see("9F, Tower C");

        Ui.tap("Edit");
        Ui.open(EditReceiveAddressActivity.class);
        Ui.tap("Delete address");
        Ui.tap("OK");
        Ui.toast("Address deleted");
        Ui.see("Cara Lin");
        // The edited street must be gone once the list reloads.
        Backend.waitFor(() -> !Ui.texts().contains("9F, Tower C"));
    }

    /** Adds an address through "+ Add new address"; the first save, without a name, is refused. */
    private static void add(String name, String phone, String street) {
        Ui.tap("+ Add new address");
        Ui.open(EditReceiveAddressActivity.class);
        // Saving an empty form must be refused with the name toast.
        Ui.tap("Save");
        Ui.toast("Please enter the recipient's name");
        Ui.type(R.id.name, name);
        Ui.type(R.id.phone, phone);
        Ui.tap(R.id.city);
        // The city is picked before the district because the district picker refuses to open
        // without a city; OK takes each picker's preset choice.
        Ui.tap(Ui.top().getString(android.R.string.ok));
        Ui.tap(R.id.county);
        Ui.tap(Ui.top().getString(android.R.string.ok));
        Ui.type(R.id.inputDetailAddress, street);
        Ui.tap("Save");
        Ui.toast("Address saved");
        Ui.see(street);
    }
}
