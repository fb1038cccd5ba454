/*
 * Checks the daily sign-in screen: its rules page, signing in for today, the coin task list and
 * converting coins to wallet money. The coins helper polls the coin counter, because the counter
 * updates asynchronously after each action.
 */
package com.dravavik.mall.mvvm.v.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 106
    @Test
    public void readTheCoinRules() {
        Ui.logIn();
        // Here the sign-in screen is reached from a control on the main screen after log-in, not
        // from the personal tab.
        Ui.tap(R.id.dailySign);
        Ui.open(SignActivity.class);
        Ui.tap("Rules");
        Ui.open(WebActivity.class);
        String page = Ui.webPage();
        assertTrue(page, page.contains("<title>Coin rules</title>"));
    }

    // job 101
    @Test
    public void signInForToday() {
        openSign();
        Ui.see("Day 1", "Day 7", "Sign in to get coins");
        // Ui.bannerPage on the banner runs before the first coin check.
        Ui.bannerPage(R.id.banner);
        coins("1200");
        Ui.tap("Sign in to get coins");
        Ui.see("Signed in today");
        // the day's 5 coins and the 5 of the sign-in task
        coins("1210");
    }

    // job 102
    @Test
    public void dailyCoinTasks() {
        openSign();
        Ui.see("Daily sign-in (0/1)", "Browse 3 goods (0/3)", "Pay for an order (0/1)", "Show more");
        Ui.tap("Show more");
        // "Show more" reveals the remaining tasks, and its label switches to "Show less".
        Ui.see("Write a review (0/1)", "Show less");
        Ui.tap("Sign in to get coins");
        Ui.see("Signed in today");
        Ui.tap("Details >");
        Ui.open(CoinConversionDetailsActivity.class);
        // Returning from the details screen, the task list must show the completed sign-in task.
        Ui.back();
        Ui.see("Daily sign-in (1/1)", "Done");
        Ui.tap("Go");
        Intent home = Ui.started();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The -1 default makes the check fail if the showTab extra is missing. The "Go" button has
        // to ask for tab 0 explicitly.
        assertEquals(0, home.getIntExtra("showTab", -1));
    }

    // job 103
    @Test
    public void coinsToWallet() {
        openSign();
        coins("1200");
        // 1200 − 1000 leaves 200 coins, which the counter check below waits for.
        Ui.tap("1000 coins");
        Ui.toast("Moved to your wallet");
        coins("200");
        // 200 coins is less than the 500 option, so the screen reports not enough coins.
        Ui.see("Not enough coins");
        Ui.tap("500 coins");
        Ui.back();
        Ui.see("515");
    }

    private static void openSign() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.see("Amy");
        Ui.tap("Check in");
        Ui.open(SignActivity.class);
    }

    private static void coins(String number) {
        // Polls until the counter's text equals the expected value exactly, as a string.
        Backend.waitFor(() -> number.equals(((TextView) Ui.find(R.id.coinNum)).getText().toString()));
    }
}
