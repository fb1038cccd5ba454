/*
 * Checks the invited-member list grouped by level. After a friend binds the logged-in member's
 * code through the backend, the first level lists that friend. Tapping the second-level header
 * reveals the seeded member the friend invited.
 */
package com.dravavik.mall.mvvm.v.extension;

import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        Backend.benBindsAmysCode();
        IncomeActivityTest.openIncome();
        Ui.tap("My invited users");
        Ui.open(MyInviteUserListActivity.class);
        Ui.see("1-level friends", "Ben", "2-level friends");
        Ui.tap("2-level friends");
        Ui.see("Cat");
    }
}
