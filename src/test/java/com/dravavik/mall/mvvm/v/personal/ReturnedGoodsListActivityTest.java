package com.dravavik.mall.mvvm.v.personal;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.SpUtils;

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
        Backend.server();
    }

    // 69
    @Test
    public void listAfterSaleRequestsAndDeleteAFinishedOne() throws Exception {
        Ui.logIn();
        returnsMadeEarlier();
        Ui.message("Notices", "Your returns", ReturnedGoodsListActivity.class);
        Ui.see("Non-stick Pan", "Canceled by you", "Cotton T-shirt", "Under review");
        Ui.tap(R.id.num1); // only the finished (cancelled) request can be deleted
        Ui.tap("OK");
        Ui.toast("Order deleted");
        Backend.waitFor(() -> !Ui.texts().contains("Non-stick Pan"));
        Ui.see("Cotton T-shirt");
    }

    /** Amy's earlier shopping, sent to the backend as from another device: a delivered order, a return of each goods, the newer one cancelled. */
    private static void returnsMadeEarlier() throws Exception {
        String amy = (String) SpUtils.get(AppConstants.customerTokenKey, "");
        String order = Backend.call(amy, "order/create", "type", "2", "data", "{\"skus\": [{\"poid\": \"10101\"}, {\"poid\": \"10901\"}],"
                + " \"address\": {\"receiver\": \"Amy\", \"phone\": \"900000001\", \"address\": \"1 Main St\"}}").get("id").getAsString();
        Backend.call(amy, "payment/pay", "orderId", order, "payType", "0");
        Backend.server().advanceOrder(order);
        Backend.server().advanceOrder(order);
        Backend.call(amy, "afterSale/applyAfterSale", "orderId", order, "saleId", "101", "reason", "1");
        Backend.call(amy, "afterSale/cancel", "sId", Backend.call(amy, "afterSale/applyAfterSale", "orderId", order, "saleId", "109", "reason", "1").get("sId").getAsString());
    }
}
