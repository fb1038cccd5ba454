/*
 * Exercises the goods detail screen: prices, promotions, countdown, specification and quantity,
 * buy now, cart, favourites, coupons, invitations, service notes, the description web view,
 * reviews and recommendations. openGoods taps a goods name and waits for its detail activity. The
 * screen's tabs are fragments, so tabTexts and shownIn find the fragment of a given class in the
 * top GoodsDetailActivity and search only its view tree, which keeps texts from other tabs out.
 */
package com.dravavik.mall.mvvm.v.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.order.ConfirmOrderActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsDetailActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 34
    @Test
    public void aGroupBuyMessageOpensTheGoodsWithItsGroupBuyers() {
        Ui.logIn();
        Ui.message("Notices", "Group buy: Wireless Earphones", GoodsDetailActivity.class);
        // The group buyers are shown with masked names.
        Ui.see("Wireless Earphones", "Group buying", "C***", "D***");
    }

    // job 25
    @Test
    public void readTheGoodsDescription() {
        Ui.launch();
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("Details");
        WebView page = Ui.find(R.id.wvContent);
        // The shadow records loadDataWithBaseURL calls; the wait returns the last recorded call,
        // whose data field is the HTML.
        String html = Backend.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL()).data;
        // The snippets are matched literally, so any change to the served description's markup
        // breaks this check.
        assertTrue(html, html.contains("<p>Soft cotton tee for every day.</p>") && html.contains("<td>Origin</td><td>Taiwan</td>"));
    }

    // job 28
    @Test
    public void chooseSpecAndQuantity() {
        Ui.launch();
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("Choose a specification");
        // The first option of each spec is preselected, so the sheet opens at White,S for NT$299.
        // Tapping L changes the size and the price to NT$329.
        Ui.see("White,S", "NT$299");
        Ui.tap("L");
        Ui.see("White,L", "NT$329");
        // Tapping the chosen L again deselects it, so the quantity + is refused with a size
        // prompt.
        Ui.tap("L");
        Ui.tap("+");
        Ui.toast("Please select Size");
        Ui.tap("Black");
        Ui.tap("M");
        Ui.tap("+");
        // One + after choosing Black and M gives quantity 2 at NT$299.
        Ui.see("Black,M", "NT$299", "2");
        Ui.tap(R.id.cancel);
        // Cancel closes the sheet but keeps the chosen spec on the detail page.
        Ui.see("Black,M");
    }

    // job 30
    @Test
    public void buyNow() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("Buy now");
        Ui.tap("L");
        Ui.tap("Confirm");
        Ui.open(ConfirmOrderActivity.class);
        // NT$329 for the item and NT$389 in total. The 60 difference matches the NT$60 shipping,
        // which is free only over NT$990.
        Ui.see("Cotton T-shirt", "White,L", "NT$329", "NT$389");
    }

    // job 24
    @Test
    public void viewGoodsDetail() {
        Ui.launch();
        openGoods("Cotton T-shirt");
        Ui.see("NT$299", "NT$590", "Sold 120 pieces", "Discount Spend NT$1000, get NT$100 off", "NT$50 off over NT$500",
                "NT$60, free over NT$990", "Choose a specification", "Register and get a NT$50 coupon");
        // Any text shaped hh:mm:ss counts, since the remaining time changes every second.
        Backend.waitFor(() -> Ui.texts().stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d:\\d\\d"))); // the flash sale's countdown
    }

    // job 26
    @Test
    public void readReviews() {
        Ui.launch();
        GoodsDetailActivity detail = openGoods("Cotton T-shirt");
        Backend.waitFor(() -> tabTexts(GoodsDetailFragment.class).containsAll(Arrays.asList("Good(1)", "Poor(1)"))); // the review tags
        Ui.tap("See all reviews");
        // See all reviews must switch the pager to its second page, index 1.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.goodsVp)).getCurrentItem());
        Backend.waitFor(() -> tabTexts(GoodsEvaluationFragment.class).containsAll(Arrays.asList("Shrank after washing.", "Soft and fits well.")));
        // shownIn returns null until the tag view exists, so the click below waits for it.
        Backend.waitFor(() -> shownIn(GoodsEvaluationFragment.class, "Poor(1)") != null); // the tag filter
        shownIn(GoodsEvaluationFragment.class, "Poor(1)").performClick();
        Backend.waitFor(() -> !tabTexts(GoodsEvaluationFragment.class).contains("Soft and fits well."));
        shownIn(GoodsEvaluationFragment.class, "Poor(1)").performClick(); // chosen again: no filter
        Backend.waitFor(() -> tabTexts(GoodsEvaluationFragment.class).contains("Soft and fits well."));
    }

    // job 27
    @Test
    public void seeWhatOthersBoughtAndWhatIBrowsed() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        openGoods("Ceramic Mug");
        Ui.back();
        openGoods("Cotton T-shirt");
        // The others-bought tab first lists Linen Shirt. Recently viewed replaces it with the mug
        // opened earlier, while Linen Shirt stays in the recommendation fragment.
        Backend.waitFor(() -> tabTexts(GoodsDetailFragment.class).contains("Linen Shirt"));
        Ui.tap("Recently viewed");
        Backend.waitFor(() -> tabTexts(GoodsDetailFragment.class).contains("Ceramic Mug") && !tabTexts(GoodsDetailFragment.class).contains("Linen Shirt"));
        Backend.waitFor(() -> tabTexts(GoodsRecommendFragment.class).contains("Linen Shirt"));
    }

    // job 29
    @Test
    public void addToCart() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        openGoods("Cotton T-shirt");
        // performClick returns true only when a click listener ran, so the tap is retried until
        // the button responds and the sheet shows Confirm.
        Backend.waitFor(() -> Ui.top().findViewById(R.id.addCart).performClick() && Ui.texts().contains("Confirm")); // once the specs are in
        Ui.tap("Black");
        // S was preselected, so tapping it deselects the size and the Confirm below is refused.
        Ui.tap("S");
        Ui.tap("Confirm");
        Ui.toast("Please select Size");
        Ui.tap("L");
        Ui.tap(R.id.plus);
        Ui.tap("Confirm");
        Ui.toast("Added to cart");
        Ui.see("Black,L");
        Ui.back();
        Ui.tab(R.id.navigation_cart);
        // Quantity 2 comes from the single plus tap before confirming.
        Ui.see("Cotton T-shirt", "Black,L", "2");
    }

    // job 31
    @Test
    public void favouriteAndUnfavouriteGoods() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        openGoods("Cotton T-shirt");
        // The label shows the state, so the same view is tapped again later under its new text.
        Ui.tap("♡ Favourite");
        Ui.toast("Added to favourites");
        Ui.back();
        openGoods("Cotton T-shirt");
        Ui.see("♥ Favourited");
        Ui.tap("♥ Favourited");
        Ui.toast("Removed from favourites");
        Ui.see("♡ Favourite");
    }

    // job 32
    @Test
    public void receiveShopCoupons() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        openGoods("Running Sneakers");
        Ui.tap("NT$50 off over NT$500");
        Ui.tap("Claim");
        Ui.toast("Coupon received");
        // A second claim shows that nothing is left, so each coupon can be claimed once.
        Ui.tap("Claim");
        Ui.see("No coupons to claim");
        Ui.tap(R.id.cancel);
        Ui.back();
        openGoods("Running Sneakers");
        Ui.tap("10% off shoes");
        Ui.see("No coupons to claim", "Use now");
    }

    // job 33
    @Test
    public void inviteFriendsAndClaimTheAward() throws Exception {
        Ui.logIn();
        // The bound friend counts as one invitation, which makes the first tier claimable.
        Backend.benBindsAmysCode();
        Ui.tab(R.id.navigation_home);
        openGoods("Cotton T-shirt");
        Ui.tap("Invite friends and earn rewards");
        Ui.see("Invite 1 friends", "Get NT$50", "Invite 3 friends", "Get NT$200");
        Ui.tap("Invite");
        Ui.tap("Claim");
        Ui.toast("Coupon claimed");
        Ui.back();
        openGoods("Cotton T-shirt");
        Ui.tap("Invite friends and earn rewards");
        Ui.see("Claimed");
    }

    // job 35
    @Test
    public void readTheServiceDescription() {
        Ui.launch();
        openGoods("Cotton T-shirt");
        Ui.tap("Service guarantees");
        Ui.see("Genuine goods, safe payment and after-sales support.");
    }

    private static GoodsDetailActivity openGoods(String name) {
        Ui.tap(name);
        GoodsDetailActivity detail = Ui.open(GoodsDetailActivity.class);
        Ui.see(name, "Service guarantees");
        return detail;
    }

    /** The texts of the goods tab of that class. */
    private static List<String> tabTexts(Class<? extends Fragment> tab) {
        // Takes the first fragment of that class in the activity's fragment manager. The cast
        // fails if another activity is on top.
        for (Fragment f : ((GoodsDetailActivity) Ui.top()).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return textsIn(f.getView());
            }
        }
        // Returns an empty list while no such fragment exists, so waits keep polling instead of
        // failing.
        return new ArrayList<>();
    }

    private static View shownIn(Class<? extends Fragment> tab, String text) {
        for (Fragment f : ((GoodsDetailActivity) Ui.top()).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // The search is limited to this fragment's own view tree, so matching text in
                // other tabs is ignored.
                return Ui.withText(f.getView(), text, false);
            }
        }
        return null;
    }

    /**
     * Visibility is not checked, so texts of hidden views are included as well.
     */
    private static List<String> textsIn(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so leaf views skip the loop entirely.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(textsIn(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
