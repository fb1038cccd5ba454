/*
 * Checks the list of goods awaiting review for one delivered order of two goods, each with its own
 * Review button. reviewList, which other review tests reuse, builds that state through
 * OrderActivityTest.deliveredOrder and opens the list from the order's Write review action.
 */
package com.dravavik.mall.mvvm.v.goods;

import static org.junit.Assert.assertEquals;

import com.dravavik.mall.mvvm.v.order.OrderActivityTest;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EvaluationListActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 62
    @Test
    public void seeWhichGoodsOfAnOrderCanBeReviewed() {
        Ui.logIn();
        reviewList("Cotton T-shirt", "Ceramic Mug");
        Ui.see("Cotton T-shirt", "Ceramic Mug");
        // Collections.frequency counts over all screen texts, so any other view showing the word
        // Review would count as well.
        assertEquals(2, Collections.frequency(Ui.texts(), "Review"));
    }

    /** Buys the goods (cash on delivery), has them delivered, and opens the review list from My orders. */
    static void reviewList(String... goods) {
        // The goods passed in make up a single order, so the list shows them together.
        OrderActivityTest.deliveredOrder(goods);
        Ui.tap("Write review");
        Ui.open(EvaluationListActivity.class);
    }
}
