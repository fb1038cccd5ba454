/*
 * Checks binding an inviter's invitation code from the profile. An unknown code is refused with a
 * toast, and a valid code is accepted. Afterwards the profile no longer offers the Inviter row.
 */
package com.dravavik.mall.mvvm.v.personal.user;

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
public class BindInviteCodeActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 87
    @Test
    public void bindAnInvitersCodeFromTheProfile() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Amy");
        Ui.open(ModifyPersonalInfoActivity.class);
        Ui.tap("Inviter");
        Ui.open(BindInviteCodeActivity.class);
        // No member has this code, so saving must fail and the screen stays open for another try.
        Ui.type(R.id.code, "ZZZ999");
        Ui.tap(R.id.save);
        Ui.toast("No member has this invitation code");
        Ui.type(R.id.code, "BEN234");
        Ui.tap(R.id.save);
        Ui.toast("Inviter bound");
        // Back on the profile, which now has an inviter: the row is gone.
        Backend.waitFor(() -> Ui.top() instanceof ModifyPersonalInfoActivity && Ui.texts().contains("Amy") && !Ui.texts().contains("Inviter"));
    }
}
