/*
 * Logs in as a second seeded member, reaches the invite-code screen from a notice, and checks the
 * code and the invitation link shown there. Each copy button must put the matching text on the
 * clipboard, which is read back through the application's ClipboardManager.
 */
package com.dravavik.mall.mvvm.v.extension;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InviteCodeActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 120
    @Test
    public void showAndCopyMyInviteCodeAndInviteText() {
        Ui.logIn("900000002", "123456");
        Ui.message("Notices", "Invite friends", InviteCodeActivity.class);
        // seePart returns the full text that contains the fragment; it is kept to compare with the
        // copied invite text.
        String link = Ui.seePart("invitation.html?custId=2");
        Ui.see("BEN234");
        Ui.tap(R.id.bt_copy_invite_code);
        Ui.toast("Invitation code copied");
        assertEquals("BEN234", clipboard());
        Ui.tap(R.id.bt_copy_invite_info);
        assertEquals(link, clipboard());
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which is null if nothing was copied, so the
        // comparison then fails with an exception.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
