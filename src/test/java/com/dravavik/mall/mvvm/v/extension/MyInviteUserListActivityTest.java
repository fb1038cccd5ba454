package com.dravavik.mall.mvvm.v.extension;

import static org.junit.Assert.assertEquals;

import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyInviteUserListActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 115: Ben bound Amy's code (and Cat, in the seed, Ben's); a level header shows that level's members
    @Test
    public void membersIInvitedByLevel() throws Exception {
        Ui.logIn();
        invitedOnOtherPhones();
        Ui.tap("My income");
        Ui.open(KnowIncomeActivity.class);
        Ui.tap("Start earning");
        Ui.open(IncomeActivity.class);
        Ui.tap("My invited users");
        Ui.open(MyInviteUserListActivity.class);
        Ui.see("1-level friends", "Ben", "2-level friends");
        Ui.tap("2-level friends");
        Ui.see("Cat");
    }

    /** What Ben does on his own phone: he binds Amy's invitation code. */
    private static void invitedOnOtherPhones() throws Exception {
        String amy = call("guard/login", "phone=%2B886900000001&password=123456", "").get("token").getAsString();
        String ben = call("guard/login", "phone=%2B886900000002&password=123456", "").get("token").getAsString();
        call("cust/bindReferCode", "father_code=" + call("income/myInviteMa", "", amy).get("referCode").getAsString(), ben);
    }

    private static JsonObject call(String serviceAction, String params, String token) throws Exception {
        String[] name = serviceAction.split("/");
        HttpURLConnection http = (HttpURLConnection) new URL(Backend.server().baseUrl() + "apis/?service=" + name[0] + "&action=" + name[1]).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write((params + "&_TOKEN=" + token).getBytes("UTF-8"));
        JsonObject reply = new JsonParser().parse(new InputStreamReader(http.getInputStream(), "UTF-8")).getAsJsonObject();
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data");
    }
}
