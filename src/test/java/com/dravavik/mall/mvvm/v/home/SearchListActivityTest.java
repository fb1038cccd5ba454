/*
 * Searches first from the search screen and then from the result list's own search bar. A keyword
 * with no matches shows an empty state that leads to the feedback screen. A matching keyword lists
 * goods that the price and newest sorts reorder, and a later search replaces the list.
 */
package com.dravavik.mall.mvvm.v.home;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.personal.FunctionalFeedbackActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.dravavik.mall.widget.CustomSearchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchListActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 19
    @Test
    public void searchSortAndTellUsWhenNothingIsFound() {
        Ui.launch();
        Ui.find(R.id.search);
        Ui.tap(R.id.search);
        Ui.open(SearchActivity.class);
        search("umbrella");
        Ui.open(SearchListActivity.class);
        Ui.see("No goods found");
        Ui.tap("Tell us what you need");
        Ui.open(FunctionalFeedbackActivity.class);
        Ui.back();
        // After coming back from feedback the result list is on top, so this search and the later
        // ones go through its own search view.
        search("top");
        Ui.seeInOrder("Cotton T-shirt", "Linen Shirt", "Men's Basic Tee", "Windbreaker", "Striped T-shirt");
        Ui.tap("Price");
        Ui.seeInOrder("Cotton T-shirt", "Men's Basic Tee", "Striped T-shirt", "Linen Shirt");
        Ui.tap("New");
        Ui.seeInOrder("Men's Basic Tee", "Windbreaker", "Linen Shirt", "Cotton T-shirt");
        search("earphones");
        Ui.see("Wireless Earphones", "(5.0)"); // its one review is a good one
    }

    /**
     * Finds the search view on whichever screen is on top, so the same helper serves both the
     * search screen and the result list.
     */
    private static void search(String keyword) {
        EditText field = ((CustomSearchView) Ui.find(R.id.searchView)).getEditText();
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.idle();
    }
}
