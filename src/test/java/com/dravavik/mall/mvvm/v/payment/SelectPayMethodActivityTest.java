/*
 * Covers the payment choices after an order is placed: a saved card with its security code, a card
 * added at payment time, leaving payment and then giving it up, and cash on delivery. Each card
 * test tells the shared test server to let card payments succeed just before the confirm that
 * pays. The card helper fills the number and expiry fields on the card form.
 */
package com.dravavik.mall.mvvm.v.payment;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.order.OrderDetailActivity;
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

    // job 48
    @Test
    public void payWithASavedCardAndItsSecurityCode() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Payment methods");
        Ui.open(BankAccountActivity.class);
        Ui.tap("+ Add card");
        Ui.open(EditCreditCardActivity.class);
        card("5500 0000 0000 0004");
        Ui.tap(R.id.confirm);
        // The saved card is listed masked, with only its last four digits in the clear.
        Ui.see("**** **** **** 0004");
        Ui.back();

        Ui.order("Cotton T-shirt");
        // The order's payment screen preselects the card saved earlier and shows it by the same
        // masked number.
        Ui.see("**** **** **** 0004");
        Ui.tap(R.id.sure);
        Ui.tap(R.id.sure); // no code yet: the code popup stays
        // Looking the field up shows the code popup is still open before anything is typed into
        // it.
        Ui.find(R.id.securityCodeEt);
        Ui.type(R.id.securityCodeEt, "123");
        // Card payments are made to succeed on the same server instance the class started, and
        // only after the attempt without a code.
        Backend.server().setCardPaymentsSucceed(true);
        Ui.tap(R.id.sure);
        Ui.open(SuccessToPayOrderActivity.class);
        Ui.see("Card payment");
    }

    // job 49
    @Test
    public void addACardAndPayWithIt() {
        Ui.logIn();
        Ui.order("Cotton T-shirt");
        Ui.tap("Pay by card");
        Ui.open(EditCreditCardActivity.class);
        Ui.tap(R.id.confirm);
        Ui.toast("Please enter the card number");
        card("4111 1111 1111 1111");
        Ui.type(R.id.password, "123");
        Backend.server().setCardPaymentsSucceed(true);
        Ui.tap(R.id.confirm);
        Ui.open(SuccessToPayOrderActivity.class);
        Ui.see("Card payment");
    }

    // job 50
    @Test
    public void abandonPaymentAndGoToTheOrder() {
        Ui.logIn();
        Ui.order("Cotton T-shirt");
        // Backing out of the payment screen asks whether to go on; continuing returns to the same
        // payment screen.
        Ui.back();
        Ui.tap("Continue paying");
        Ui.see("Pay by card");
        Ui.back();
        // Giving up leaves the order unpaid and opens its detail, where it can still be cancelled.
        Ui.tap("Give up");
        Ui.open(OrderDetailActivity.class);
        Ui.see("To pay", "Cotton T-shirt", "Cancel order");
    }

    // job 47
    @Test
    public void payCashOnDelivery() {
        Ui.logIn();
        Ui.order("Cotton T-shirt");
        Ui.see("Cash on delivery");
        Ui.tap(R.id.sure);
        Ui.open(SuccessToPayOrderActivity.class);
        Ui.see("Your order is placed. Please pay the courier on delivery.");
    }

    /** Types a card number and takes the expiry the picker offers (this month). */
    private static void card(String number) {
        Ui.type(R.id.cardNumber, number);
        Ui.tap(R.id.time);
        Ui.tap(Ui.top().getString(android.R.string.ok));
    }
}
