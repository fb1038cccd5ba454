/*
 * Checks the order list screen reached from the personal tab. Its status pages filter the orders,
 * and an order waiting to ship can have its address changed and lead to customer service. The
 * public helpers pay cash on delivery and build a delivered order, so other test classes can reuse
 * them. The private helpers switch status tabs and test whether the page now chosen holds a text.
 */
package com.dravavik.mall.mvvm.v.order;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.personal.ReceiveAddressListActivity;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 52
    @Test
    public void listMyOrdersByStatus() {
        Ui.logIn();
        Ui.order("Cotton T-shirt");
        payCash();
        Ui.order("Ceramic Mug");
        // Backing out of the mug's payment and choosing "Give up" leaves that order unpaid, so the
        // two orders fall under different statuses.
        Ui.back();
        Ui.tap("Give up");
        Ui.open(OrderDetailActivity.class);
        Ui.back();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("To ship");
        Ui.open(OrderActivity.class);
        // The "To ship" page must show only the paid shirt, tab 1 only the unpaid mug, and tab 0
        // both orders.
        Backend.waitFor(() -> pageShows("Cotton T-shirt") && !pageShows("Ceramic Mug"));
        tab(1);
        Backend.waitFor(() -> pageShows("Ceramic Mug") && !pageShows("Cotton T-shirt"));
        tab(0);
        Backend.waitFor(() -> pageShows("Ceramic Mug") && pageShows("Cotton T-shirt"));
    }

    // job 60
    @Test
    public void contactCustomerServiceAboutAnOrder() {
        Ui.logIn();
        Ui.order("Cotton T-shirt");
        payCash();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("To ship");
        Ui.open(OrderActivity.class);
        Ui.tap("Change address");
        Ui.open(ReceiveAddressListActivity.class);
        Ui.tap("Amy Lin");
        Ui.tap("Change");
        Ui.toast("Updated");
        Ui.tap("Contact customer service");
        Ui.open(WebActivity.class);
        Ui.see("Customer service");
    }

    /** Buys the goods (cash on delivery), has them delivered, and opens My orders → To review. */
    public static void deliveredOrder(String... goods) {
        String id = Ui.order(goods);
        payCash();
        // Each advanceOrder moves the order on by one status. One step after payment, the order
        // detail test shows "To receive", so two steps reach the orders listed under "To review".
        Backend.server().advanceOrder(id);
        Backend.server().advanceOrder(id);
        Ui.tab(R.id.navigation_personal);
        Ui.tap("To review");
        Ui.open(OrderActivity.class);
    }

    /** Pays cash on delivery, the way preselected while no card is saved. */
    public static void payCash() {
        Ui.see("Pay by card");
        Ui.tap(R.id.sure);
        Ui.open(SuccessToPayOrderActivity.class);
        Ui.back();
    }

    private static void tab(int index) {
        ((ViewGroup) Ui.find(R.id.tabContainerLl)).getChildAt(index).performClick();
        Ui.idle();
    }

    /** Whether the order list page now chosen (not the ones kept beside it) shows the text. */
    private static boolean pageShows(String text) {
        for (Fragment page : ((FragmentActivity) Ui.top()).getSupportFragmentManager().getFragments()) {
            // Only the first fragment whose user-visible hint is true is searched, and if no
            // fragment has it the method returns false.
            if (page.getUserVisibleHint()) {
                ArrayList<View> found = new ArrayList<>();
                // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, so any row
                // showing the goods name counts.
                page.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            }
        }
        return false;
    }
}
