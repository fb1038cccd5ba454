/*
 * Covers the income programme screens against the test backend. Most tests run
 * friendBuysAndReviews, which uses backend calls in a friend's session to settle a commission for
 * the logged-in member, and open the screen with openIncome, which other classes in the package
 * reuse. Figures arrive asynchronously and may first show 0, so values are read by id through
 * text() and polled with shows() or Backend.waitFor.
 */
package com.dravavik.mall.mvvm.v.extension;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IncomeActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 112
    @Test
    public void incomeDashboard() throws Exception {
        Ui.logIn();
        friendBuysAndReviews();
        openIncome();
        // Waits until the income is no longer the placeholder 0 and one promoted user is counted,
        // and only then compares the period tabs.
        Backend.waitFor(() -> !"0".equals(text(R.id.withDrawMoneyAmount)) && "1".equals(text(R.id.extensionUserNum)));
        shows(R.id.payOrderNum, "1");
        // The friend's order was paid today, so the yesterday filter counts 0 paid orders while 30
        // days counts it again.
        Ui.tap("Yesterday");
        shows(R.id.payOrderNum, "0");
        Ui.tap("30 days");
        shows(R.id.payOrderNum, "1");
    }

    // job 113
    @Test
    public void moveIncomeToWallet() throws Exception {
        Ui.logIn();
        openIncome();
        Ui.tap("Withdraw");
        // Before any commission is settled, withdrawing is refused with a toast; the friend's
        // purchase comes only afterwards.
        Ui.toast("There is no income to withdraw");
        Ui.back();
        friendBuysAndReviews();
        Ui.tap("My income");
        Ui.open(IncomeActivity.class);
        // Both 0 and 0.00 are ruled out, since either text may show before the settled amount
        // arrives.
        Backend.waitFor(() -> !"0".equals(text(R.id.withDrawMoneyAmount)) && !"0.00".equals(text(R.id.withDrawMoneyAmount)));
        // Kept as a BigDecimal so the wallet figure below can be computed exactly.
        BigDecimal income = new BigDecimal(text(R.id.withDrawMoneyAmount));
        Ui.tap("Withdraw");
        Ui.see("Move all your withdrawable income to your wallet?");
        Ui.tap("Yes");
        Ui.toast("Withdrawal successful");
        shows(R.id.withDrawMoneyAmount, "0");
        Ui.back();
        // The wallet must show the withdrawn income plus 500; for example, 59.70 withdrawn gives
        // 559.70 through toPlainString.
        Ui.see(income.add(new BigDecimal("500")).toPlainString());
    }

    // job 114
    @Test
    public void incomeRanking() throws Exception {
        Ui.logIn();
        friendBuysAndReviews();
        openIncome();
        Ui.tap("Ranking");
        Ui.open(RankingListActivity.class);
        Ui.see("You are number 1", "Amy", "Ben", "Top 100");
    }

    // job 117
    @Test
    public void dailyFigures() throws Exception {
        Ui.logIn();
        friendBuysAndReviews();
        openIncome();
        Backend.waitFor(() -> !"0".equals(text(R.id.withDrawMoneyAmount)));
        BigDecimal income = new BigDecimal(text(R.id.withDrawMoneyAmount));
        Ui.tap("Income details >");
        Ui.open(OrderDetailActivity.class);
        RecyclerView days = Ui.find(R.id.recyclerView);
        // For each period, the adapter's data must hold exactly that many day rows: 7, then 30,
        // then 90.
        for (int count : new int[]{7, 30, 90}) {
            // The previous round left the list at its last row, so it is scrolled back to the top
            // before the next period is tapped.
            days.scrollToPosition(0);
            Ui.tap(count + " days");
            Backend.waitFor(() -> ((BaseQuickAdapter<?, ?>) days.getAdapter()).getData().size() == count);
            // today, the last day, has the friend's order and its income
            days.scrollToPosition(days.getAdapter().getItemCount() - 1);
            // The regex admits only digits and dots, so BigDecimal is never given other text.
            // compareTo ignores scale, so 59.7 matches 59.70.
            Backend.waitFor(() -> Ui.texts().contains("1") && Ui.texts().stream()
                    .anyMatch(t -> t.matches("[0-9.]+") && new BigDecimal(t).compareTo(income) == 0));
        }
    }

    /** Amy, logged in, joins the programme through Me → My income. */
    static void openIncome() {
        Ui.tab(R.id.navigation_personal);
        Ui.tap("My income");
        Ui.open(KnowIncomeActivity.class);
        Ui.tap("Start earning");
        Ui.open(IncomeActivity.class);
        Ui.see("Junior partner");
    }

    /**
     * Ben, on his own phone, binds Amy's invitation code, joins too, and buys two T-shirts cash on
     * delivery; the shop delivers them and Ben reviews them, which settles Amy's commission.
     */
    private static void friendBuysAndReviews() throws Exception {
        // The friend's session token, passed first to every backend call below.
        String ben = Backend.benBindsAmysCode();
        Backend.call(ben, "income/openIncome");
        // One SKU line of quantity 2 with an inline address; the new order's id is taken from the
        // reply.
        String order = Backend.call(ben, "order/create", "type", "2", "data",
                "{\"skus\":[{\"poid\":\"10101\",\"qty\":2}],\"address\":{\"receiver\":\"Ben\",\"phone\":\"0911222333\",\"address\":\"No. 1\"}}")
                .get("id").getAsString();
        Backend.call(ben, "payment/pay", "orderId", order, "payType", "0");
        // The order is advanced twice, and the review is sent only after both steps.
        Backend.server().advanceOrder(order);
        Backend.server().advanceOrder(order);
        Backend.call(ben, "rewrite/rewrite", "orderId", order, "saleId", "101", "level", "5", "content", "Fits well.");
    }

    /**
     * Polls until the TextView shows exactly that text, rather than asserting on a single read.
     */
    private static void shows(int id, String text) {
        Backend.waitFor(() -> text.equals(text(id)));
    }

    private static String text(int id) {
        // The cast is unchecked, so the id must belong to a TextView.
        return ((TextView) Ui.find(id)).getText().toString();
    }
}
