/*
 * Edits profile fields on the logged-in account. Gender is picked from a list dialog and the
 * birthday from a date picker, and the nickname is changed through its own screen. Invalid input
 * is refused before valid input is saved. Each change must show up on the profile.
 */
package com.dravavik.mall.mvvm.v.personal.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModifyPersonalInfoActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 85
    @Test
    public void editGenderAndBirthday() {
        openProfile();
        Ui.see("+886900000001");
        Ui.tap("Gender");
        // The dialog opens asynchronously, so this polls until the latest dialog is there and
        // returns it.
        androidx.appcompat.app.AlertDialog genders = Backend.waitFor(() -> (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog());
        // Clicks list position 1, the second entry, which the next check expects to show as
        // "Female".
        genders.getListView().performItemClick(null, 1, 1);
        Ui.toast("Updated");
        Ui.see("Female");
        Ui.tap("Birthday");
        DatePickerDialog picker = Backend.waitFor(() -> (DatePickerDialog) ShadowDialog.getLatestDialog());
        // Months in DatePickerDialog start at 0, so 4 means May. The saved date shows as
        // 1990-05-12.
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gender is checked again so the birthday update is known not to overwrite it.
        Ui.see("1990-05-12", "Female");
    }

    // job 86
    @Test
    public void changeNickname() {
        openProfile();
        Ui.tap("Nickname");
        Ui.open(UpdateNameActivity.class);
        // "Al" has 2 characters, below the 4-to-12 range.
        Ui.type(R.id.name, "Al");
        Ui.tap(R.id.save);
        Ui.toast("The nickname must be 4 to 12 characters");
        // "Amy Chen" has 8 characters, within the range, space included.
        Ui.type(R.id.name, "Amy Chen");
        Ui.tap(R.id.save);
        Ui.toast("Updated");
        Ui.see("Amy Chen");
        // Going back confirms the profile shows the new name too, not just the edit screen.
        Ui.back();
        Ui.see("Amy Chen");
    }

    private static void openProfile() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Amy");
        Ui.open(ModifyPersonalInfoActivity.class);
        Ui.see("Amy");
    }
}
