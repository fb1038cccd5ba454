/*
 * Checks the screen that lists the user's return requests. Each test logs in, then uses the test
 * user's token to create orders and return requests directly on the test backend. It then opens
 * the list from a notice and works with it through the UI. The first test deletes a cancelled
 * request. The second creates more requests than one page holds, pulls up to load the second page,
 * and then opens a row from the first page. Seeding has to come after Ui.logIn, because the token
 * is read from SpUtils only at that point.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.SpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReturnedGoodsListActivityTest {

    @BeforeClass
    public static void backend() {
        // Called once before any test in the class, only for its effect: the returned server
        // object is not kept here.
        Backend.server();
    }

    // 69
    @Test
    public void listAfterSaleRequestsAndDeleteAFinishedOne() throws Exception {
        Ui.logIn();
        // The requests are created before the list screen opens, so its first load already
        // includes them.
        returnsMadeEarlier();
        Ui.message("Notices", "Your returns", ReturnedGoodsListActivity.class);
        Ui.see("Non-stick Pan", "Canceled by you", "Cotton T-shirt", "Under review");
        // Only the cancelled request offers deletion, so this tap targets that row.
        Ui.tap(R.id.num1); // only the finished (cancelled) request can be deleted
        Ui.tap("OK");
        Ui.toast("Order deleted");
        // Removing the row needs a round trip to the backend, so this polls until the name
        // disappears instead of checking once right after the toast.
        Backend.waitFor(() -> !Ui.texts().contains("Non-stick Pan"));
        Ui.see("Cotton T-shirt");
    }

    // job 69: a row of the first page, once the second page is in
    @Test
    public void openARequestOfTheFirstPageAfterTheSecond() throws Exception {
        Ui.logIn();
        // Reads the token that logging in stored. The empty-string default only applies if no
        // token was saved.
        String amy = (String) SpUtils.get(AppConstants.customerTokenKey, "");
        String order = Backend.call(amy, "order/create", "type", "2", "data", "{\"skus\": [{\"poid\": \"10101\"}, {\"poid\": \"10201\"}, {\"poid\": \"10301\"}, {\"poid\": \"10401\"},"
                + " {\"poid\": \"10501\"}, {\"poid\": \"10601\"}, {\"poid\": \"10701\"}, {\"poid\": \"10801\"}, {\"poid\": \"10901\"}, {\"poid\": \"11001\"}],"
                + " \"address\": {\"receiver\": \"Amy\", \"phone\": \"900000001\", \"address\": \"1 Main St\"}}").get("id").getAsString();
        Backend.call(amy, "payment/pay", "orderId", order, "payType", "0");
        // Two advances take the paid order to the stage where the return requests below are
        // accepted, the same steps returnsMadeEarlier uses.
        Backend.server().advanceOrder(order);
        Backend.server().advanceOrder(order);
        // Goods 101 to 110 are ten requests. With pages of 9, the first load shows 9 rows and the
        // second load adds 1.
        for (int goods = 101; goods <= 110; goods++) { // ten requests: more than a page of 9
            Backend.call(amy, "afterSale/applyAfterSale", "orderId", order, "saleId", "" + goods, "reason", "1");
        }
        Ui.message("Notices", "Your returns", ReturnedGoodsListActivity.class);
        RecyclerView list = Ui.find(R.id.recyclerView);
        // Waits until the first page is in before scrolling, because an empty adapter would make
        // the scroll target -1.
        Backend.waitFor(() -> list.getAdapter().getItemCount() >= 9);
        // The pull-up only loads more once the list is scrolled to its end. Ui.idle lets the
        // scroll and layout finish before the gesture.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.idle();
        SmartRefreshLayout pull = Ui.find(R.id.refreshLayout); // at the end, the user pulls up
        // Replays a drag at x 100: down at y 1000, moves to 900 and then to 200, and lifts at 200.
        // That is an 800-pixel upward pull. The obtain arguments are down time, event time,
        // action, x, y and meta state.
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
        }
        Ui.see("Cotton T-shirt"); // the oldest request, on page 2
        // Goes back to the top once the second page has been appended, so the row being opened
        // belongs to the first page.
        list.scrollToPosition(0);
        Ui.idle();
        int row = 0;
        while (list.getChildAt(row).findViewById(R.id.repurchase) == null) { // past the list's header
            row++;
        }
        View first = list.getChildAt(row);
        // The name is read before the click so the detail screen can be checked against the same
        // goods.
        String goods = ((TextView) first.findViewById(R.id.name)).getText().toString();
        first.findViewById(R.id.repurchase).performClick();
        Ui.open(ReturnGoodsDetailActivity.class);
        Ui.see(goods);
    }

    /** Amy's earlier shopping, sent to the backend as from another device: a delivered order, a return of each goods, the newer one cancelled. */
    private static void returnsMadeEarlier() throws Exception {
        String amy = (String) SpUtils.get(AppConstants.customerTokenKey, "");
        String order = Backend.call(amy, "order/create", "type", "2", "data", "{\"skus\": [{\"poid\": \"10101\"}, {\"poid\": \"10901\"}],"
                + " \"address\": {\"receiver\": \"Amy\", \"phone\": \"900000001\", \"address\": \"1 Main St\"}}").get("id").getAsString();
        Backend.call(amy, "payment/pay", "orderId", order, "payType", "0");
        Backend.server().advanceOrder(order);
        Backend.server().advanceOrder(order);
        // A request for goods 101 stays open. The inner call on the next line creates a request
        // for 109 first, and its returned sId is then cancelled.
        Backend.call(amy, "afterSale/applyAfterSale", "orderId", order, "saleId", "101", "reason", "1");
        Backend.call(amy, "afterSale/cancel", "sId", Backend.call(amy, "afterSale/applyAfterSale", "orderId", order, "saleId", "109", "reason", "1").get("sId").getAsString());
    }
}
