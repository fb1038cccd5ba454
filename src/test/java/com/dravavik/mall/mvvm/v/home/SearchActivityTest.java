/*
 * Checks the search screen's hot keywords and the user's own search history. An empty keyword
 * keeps the screen open, a typed keyword and a tapped hot keyword both enter the history, and
 * clearing the history leaves it empty on later visits. The helpers reopen search from the home
 * tab, submit a keyword through the keyboard's search action, and read the history tags as shown
 * on screen.
 */
package com.dravavik.mall.mvvm.v.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.dravavik.mall.widget.CustomSearchView;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;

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
public class SearchActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 18
    @Test
    public void seeHotKeywordsAndOwnHistoryThenClearIt() {
        Ui.launch();
        SearchActivity search = openSearch();
        Ui.see("tee", "dress", "sneakers", "mug");
        search(""); // nothing to search for: the screen stays
        assertSame(search, Ui.top());
        search("pan");
        Ui.open(SearchListActivity.class);
        Ui.back();
        openSearch();
        Ui.tap("mug");
        Ui.open(SearchListActivity.class);
        Ui.back();
        openSearch();
        // The history lists the newest keyword first: "pan" was typed before "mug" was tapped, so
        // the expected list is mug, then pan.
        Backend.waitFor(() -> history().equals(Arrays.asList("mug", "pan")));
        Ui.tap(R.id.clear_all_records);
        Ui.tap("OK");
        assertEquals(View.GONE, Ui.top().findViewById(R.id.ll_history_content).getVisibility());
        Ui.back();
        openSearch();
        // history() also returns an empty list while the records view is hidden, so this passes
        // whether the view is hidden or holds no tags.
        assertEquals(new ArrayList<>(), history());
    }

    private static SearchActivity openSearch() {
        Ui.tab(R.id.navigation_home);
        Backend.waitFor(() -> Ui.top().findViewById(R.id.search).isShown()); // the bar hides while the home refreshes
        Ui.tap(R.id.search);
        return Ui.open(SearchActivity.class);
    }

    /** Types the keyword and presses the keyboard's search key. */
    private static void search(String keyword) {
        EditText edit = ((CustomSearchView) Ui.find(R.id.searchView)).getEditText();
        edit.setText(keyword);
        // Calling onEditorAction with IME_ACTION_SEARCH acts as the key press, and Ui.idle lets
        // the screen handle it before the caller checks what opened.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.idle();
    }

    private static List<String> history() {
        TagFlowLayout records = Ui.top().findViewById(R.id.fl_search_records);
        List<String> shown = new ArrayList<>();
        // Because isShown is part of the loop condition, a hidden records view gives an empty list
        // without its children being read.
        for (int i = 0; records.isShown() && i < records.getChildCount(); i++) {
            shown.add(((TextView) records.getChildAt(i).findViewById(R.id.tag)).getText().toString());
        }
        return shown;
    }
}
