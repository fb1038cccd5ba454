/*
 * Exercises the saved-card screen. Two cards are added through the edit form, one is removed
 * through its row's delete control, and the other is opened for editing. addCard returns only once
 * the list screen is on top again. withText walks a row's view tree depth-first and returns the
 * first TextView that holds a given part.
 */
package com.dravavik.mall.mvvm.v.payment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
public class BankAccountActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 94
    @Test
    public void savedCardsListAndSwipeToDelete() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Payment methods");
        Ui.open(BankAccountActivity.class);
        Ui.see("Credit cards (0)");
        addCard("4111 1111 1111 1111");
        addCard("5500 0055 5555 5559");
        Ui.see("Credit cards (2)");
        Ui.seePart("1111");
        Ui.seePart("5559");

        // Only rows that are currently laid out are children of the RecyclerView. The card ending
        // 1111 is looked for among them, and the loop stops at the first match.
        RecyclerView list = Ui.find(R.id.payMethodRv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), "1111") != null) {
                // The delete control is found by its label, an escaped string, inside the same row
                // as the matched card number.
                withText(list.getChildAt(i), "\u5220\u9664").performClick();
                break;
            }
        }
        Ui.toast("Card removed");
        Ui.see("Credit cards (1)");
        Ui.seePart("5559");
        // Polls because the list refreshes after the backend answers; the count and the remaining
        // card were already checked above.
        Backend.waitFor(() -> Ui.texts().stream().noneMatch(t -> t.contains("1111")));
        Ui.tap(Ui.seePart("5559"));
        Ui.open(EditCreditCardActivity.class);
        Ui.see("amy@example.com");
    }

    /** Adds a card through "+ Add card"; the first OK, without a number, is refused. */
    private static void addCard(String number) {
        Ui.tap("+ Add card");
        Ui.open(EditCreditCardActivity.class);
        // Confirming before a number is typed must be refused with a toast.
        Ui.tap(R.id.confirm);
        Ui.toast("Please enter the card number");
        Ui.type(R.id.cardNumber, number);
        Ui.type(R.id.email, "amy@example.com");
        Ui.tap(R.id.time);
        // Accepts the date picker's preset value by tapping the dialog's OK button, whose label
        // comes from the platform strings.
        Ui.tap(Ui.top().getString(android.R.string.ok));
        Ui.tap(R.id.confirm);
        // Blocks until the edit screen has closed and the list is on top, so the next call starts
        // from the list.
        Backend.waitFor(() -> Ui.top() instanceof BankAccountActivity);
    }

    /** The view in the row whose text contains the part. */
    private static View withText(View view, String part) {
        // A TextView matches by substring, so "1111" also matches any longer text that contains
        // it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null for a view that is neither a matching TextView nor a group holding one.
        return null;
    }
}
