/*
 * Two review flows built on reviewList from EvaluationListActivityTest. One submits an empty
 * review, then text with two album photos, and checks the success screen, the one remaining Review
 * button and the text on the goods page. The other checks the success screen and that Done starts
 * MainActivity with showTab 0.
 */
package com.dravavik.mall.mvvm.v.goods;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.MainActivity;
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
public class AddEvaluationActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 63
    @Test
    public void writeAReviewWithPhotos() throws Exception {
        Ui.logIn();
        EvaluationListActivityTest.reviewList("Cotton T-shirt", "Ceramic Mug");
        Ui.tap("Review");
        Ui.open(AddEvaluationActivity.class);
        // Submitting with no text must be refused with a prompt, before any content is typed.
        Ui.tap(R.id.submit);
        Ui.toast("Please write your review");
        Ui.type(R.id.content, "Soft and true to size.");
        Ui.tap("Add photo");
        Ui.tap(R.id.album);
        Ui.pickPhotos("front.png", "back.png");
        // Two picked photos give three items, so the image list holds one entry besides the
        // photos.
        assertEquals(3, ((RecyclerView) Ui.find(R.id.imageRv)).getAdapter().getItemCount());
        Ui.tap(R.id.submit);
        Ui.open(EvaluationOrderSuccessActivity.class);
        Ui.back();
        Ui.see("Ceramic Mug");
        // Exactly one Review button must remain: the reviewed T-shirt no longer offers one, while
        // the mug still does.
        assertEquals(1, Collections.frequency(Ui.texts(), "Review"));
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        Ui.see("Soft and true to size.");
    }

    // job 64
    @Test
    public void seeReviewSuccessAndContinueShopping() {
        Ui.logIn();
        EvaluationListActivityTest.reviewList("Ceramic Mug");
        Ui.tap("Review");
        Ui.open(AddEvaluationActivity.class);
        Ui.type(R.id.content, "Nice mug.");
        Ui.tap(R.id.submit);
        Ui.open(EvaluationOrderSuccessActivity.class);
        Ui.see("Review submitted. Thank you!", "You may also like");
        Ui.tap("Done");
        // started returns the Intent the activity fired; it is checked by component class name,
        // not by running it.
        Intent home = Ui.started();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from tab 0.
        assertEquals(0, home.getIntExtra("showTab", -1));
    }
}
