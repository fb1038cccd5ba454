package com.dravavik.mall.mvvm.v.personal;

import static org.junit.Assert.assertTrue;

import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalFragmentTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 119: the invitation page with my code
    @Test
    public void inviteFriendsPage() {
        Ui.logIn();
        Ui.see("Amy");
        Ui.tap("Invite friends");
        Ui.open(WebActivity.class);
        String page = Ui.webPage();
        assertTrue(page, page.matches("(?s).*Invitation code: <b>\\w+</b>.*"));
    }
}
