/*
 * Tests the logged-in cart: grouping by promotion, selecting, quantities, spec change, gifts,
 * deleting and moving goods to favourites. fillCart adds three goods once each in their default
 * spec, and addToCart adds one product in a given count. row and named find a cart row from the
 * product name. They walk the view tree for a visible TextView with exactly that text, then climb
 * until the parent is R.id.bodyLl. The expected prices fit together: 2288 − 498 = 1790 for the
 * sneakers, 2587 − 2288 = 299 for the T-shirt and 498 − 299 = 199 for the mug.
 */
package com.dravavik.mall.mvvm.view.cart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartFragmentNewTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 40
    @Test
    public void changeAnItemsSpec() {
        Ui.logIn();
        addToCart("Cotton T-shirt", 1);
        Ui.tab(R.id.navigation_cart);
        Ui.tap("White,S");
        Ui.tap("L");
        // Picking size L changes the price to NT$329. The discount line then needs 1000 − 329 =
        // 671 more, against 701 with the NT$299 default, which gives a NT$1000 threshold.
        Ui.see("NT$329");
        Ui.tap("Confirm");
        Ui.see("White,L", "NT$329", "Discount Spend NT$671 more for NT$100 off");
    }

    // job 43
    @Test
    public void pickTheFreeGiftOfAPromotion() {
        Ui.logIn();
        // Two pairs meet the "Buy 2 to get a gift" condition that enables "Get gifts >".
        addToCart("Running Sneakers", 2);
        Ui.tab(R.id.navigation_cart);
        Ui.tap("Get gifts >");
        Ui.open(GiftActivity.class);
        Ui.tap("Ceramic Mug");
        Ui.see("NT$199", "White");
        // Raising the gift count to two exceeds the one allowed, so confirming is refused and the
        // mug is chosen again at one, in blue.
        Ui.tap("+");
        Ui.tap(R.id.sure);
        Ui.toast("You have already selected the maximum number of gifts");
        Ui.tap("Ceramic Mug");
        Ui.tap("Blue");
        Ui.tap(R.id.sure);
        Ui.tap("Confirm");
        Ui.toast("Added to cart");
        Ui.see("Gift", "Ceramic Mug", "Blue", "NT$0", "x1");
    }

    // job 43
    @Test
    public void aGiftTheShopRefusesSaysWhy() throws Exception {
        Ui.logIn();
        addToCart("Running Sneakers", 2);
        Ui.tab(R.id.navigation_cart);
        Ui.tap("Get gifts >");
        Ui.open(GiftActivity.class);
        Ui.tap("Ceramic Mug");
        Ui.tap(R.id.sure);
        // meanwhile Amy takes the promotion's one gift on her other phone
        Backend.call((String) SpUtils.get(AppConstants.customerTokenKey, ""), "cart/add", "poid", "{\"poid\": \"11001\", \"isGift\": \"1\"}");
        Ui.tap("Confirm");
        Ui.toast("No more gifts for this promotion");
    }

    /** From the home screen through the goods page's "Add to cart", in the default spec. */
    private static void addToCart(String goods, int count) {
        Ui.tab(R.id.navigation_home);
        Ui.tap(goods);
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("Add to cart");
        // Taps "+" count − 1 times from the default quantity of 1; a count of 1 taps none.
        for (int k = 1; k < count; k++) {
            Ui.tap("+");
        }
        Ui.tap("Confirm");
        Ui.toast("Added to cart");
        Ui.back();
    }

    // job 37
    @Test
    public void viewTheCartGroupedByPromotion() {
        fillCart();
        Ui.see("Discount Spend NT$701 more for NT$100 off", "Cotton T-shirt", "White,S",
                "Gift Buy 2 to get a gift", "Running Sneakers", "Ceramic Mug", "NT$2288", "Checkout (3)");
    }

    // job 38
    @Test
    public void selectAndUnselectItems() {
        fillCart();
        check("Running Sneakers");
        // All rows start checked, so unchecking the NT$1790 sneakers leaves two items at 299 + 199
        // = NT$498, and "Select all" shows as unchecked.
        Ui.see("Checkout (2)", "NT$498", "Select all");
        Ui.tap("Select all");
        Ui.see("Checkout (3)", "NT$2288");
        Ui.tap("Cancel");
        Ui.see("Checkout (0)");
        Ui.tap(R.id.settlement);
        Ui.toast("Please select products first");
    }

    // job 39
    @Test
    public void changeTheQuantity() {
        fillCart();
        View row = row("Cotton T-shirt");
        // Minus at quantity 1 leaves the count at 3, so the quantity does not go below 1.
        row.findViewById(R.id.minus).performClick();
        Ui.see("Checkout (3)");
        row.findViewById(R.id.plus).performClick();
        Ui.see("Checkout (4)", "NT$2587");
        // The row is looked up again rather than reusing row, so the click lands on whichever view
        // now shows the T-shirt.
        row("Cotton T-shirt").findViewById(R.id.minus).performClick();
        Ui.see("Checkout (3)", "NT$2288");
    }

    // job 41
    @Test
    public void deleteItems() {
        fillCart();
        Ui.tap("Edit");
        // Unchecking the mug leaves the other two selected, so the delete below removes those two
        // and keeps the mug.
        check("Ceramic Mug");
        Ui.see("Select all");
        Ui.tap(R.id.delGoods);
        Ui.see("Delete the selected products?");
        // Cancelling the confirm dialog must leave every row in place.
        Ui.tap("Cancel");
        Ui.see("Running Sneakers");
        Ui.tap(R.id.delGoods);
        Ui.tap("Delete");
        Ui.toast("Products deleted");
        Backend.waitFor(() -> !Ui.texts().contains("Running Sneakers") && !Ui.texts().contains("Cotton T-shirt"));
        Ui.see("Ceramic Mug");
    }

    // job 42
    @Test
    public void moveItemsToFavourites() {
        fillCart();
        Ui.tap("Edit");
        // As in deleteItems, only the sneakers and the T-shirt stay selected, so those two are
        // moved.
        check("Ceramic Mug");
        Ui.see("Select all");
        Ui.tap(R.id.addToCollection);
        Ui.tap("OK");
        Ui.toast("Added to favourites");
        Backend.waitFor(() -> !Ui.texts().contains("Running Sneakers") && !Ui.texts().contains("Cotton T-shirt"));
        Ui.see("Ceramic Mug");
        Ui.tab(R.id.navigation_home);
        Ui.tap("Running Sneakers");
        Ui.open(GoodsDetailActivity.class);
        Ui.see("Running Sneakers", "♥ Favourited");
    }

    /** Amy puts three goods into her cart from their pages (one of them without a promotion) and opens the cart. */
    private static void fillCart() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        for (String goods : new String[] {"Cotton T-shirt", "Running Sneakers", "Ceramic Mug"}) {
            Ui.tap(goods);
            Ui.open(GoodsDetailActivity.class);
            // The click is repeated until the button has a listener and the spec dialog shows
            // "Confirm", because the specs load asynchronously.
            Backend.waitFor(() -> Ui.top().findViewById(R.id.addCart).performClick() && Ui.texts().contains("Confirm")); // once the specs are in
            Ui.tap("Confirm");
            Ui.toast("Added to cart");
            Ui.back();
        }
        Ui.tab(R.id.navigation_cart);
        Ui.see("Ceramic Mug");
    }

    /** Taps the check box on the cart row of those goods. */
    private static void check(String goods) {
        row(goods).findViewById(R.id.check).performClick();
        Ui.idle();
    }

    /** The cart row that shows the goods' name. */
    private static View row(String goods) {
        // Waiting for the name first means the walk below runs on a laid-out list that contains
        // it.
        Ui.see(goods);
        View view = named(Ui.top().getWindow().getDecorView(), goods);
        // Climbs until the parent is the cart's row container, so the returned view is the whole
        // row that holds the check box and the quantity buttons.
        while (((View) view.getParent()).getId() != R.id.bodyLl) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth first and exact text match; a subtree whose root is not VISIBLE is skipped, and null
     * means no match.
     */
    private static View named(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = named(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
