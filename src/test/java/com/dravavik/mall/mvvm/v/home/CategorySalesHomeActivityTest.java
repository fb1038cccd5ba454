/*
 * Opens the first puzzle block on the home page and checks the subject page it leads to. Its four
 * goods are listed in one order by default, in another after sorting by price, and in a third
 * after sorting by popularity.
 */
package com.dravavik.mall.mvvm.v.home;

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
public class CategorySalesHomeActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 16
    @Test
    public void browseASubjectPageAndSortIt() {
        Ui.launch();
        Ui.find(R.id.puzzleOne);
        Ui.tap(R.id.puzzleOne);
        Ui.open(CategorySalesHomeActivity.class);
        Ui.seeInOrder("Selected", "Floral Dress", "Running Sneakers", "Non-stick Pan", "Wireless Earphones");
        // Each sort tap reorders the same four goods rather than showing different ones.
        Ui.tap("Price");
        Ui.seeInOrder("Non-stick Pan", "Floral Dress", "Running Sneakers", "Wireless Earphones");
        Ui.tap("Popular");
        Ui.seeInOrder("Running Sneakers", "Wireless Earphones", "Floral Dress", "Non-stick Pan");
    }
}
