package com.dravavik.mall.mvvm.v.personal;

import static org.junit.Assert.assertEquals;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.SpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
        String order = call("order/create", "type", "2", "data", "{\"skus\": [{\"poid\": \"10101\"}, {\"poid\": \"10901\"}],"
                + " \"address\": {\"receiver\": \"Amy\", \"phone\": \"900000001\", \"address\": \"1 Main St\"}}").get("id").getAsString();
        call("payment/pay", "orderId", order, "payType", "0");
        Backend.server().advanceOrder(order);
        Backend.server().advanceOrder(order);
        call("afterSale/applyAfterSale", "orderId", order, "saleId", "101", "reason", "1");
        call("afterSale/cancel", "sId", call("afterSale/applyAfterSale", "orderId", order, "saleId", "109", "reason", "1").get("sId").getAsString());
    }

    private static JsonObject call(String serviceAction, String... params) throws Exception {
        String[] to = serviceAction.split("/");
        StringBuilder form = new StringBuilder("_TOKEN=" + SpUtils.get(AppConstants.customerTokenKey, ""));
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(Backend.server().baseUrl() + "apis/?service=" + to[0] + "&action=" + to[1]).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data");
    }
}
