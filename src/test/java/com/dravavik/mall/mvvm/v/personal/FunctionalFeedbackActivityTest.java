/*
 * Sends feedback twice from settings. The first send carries a type, text and phone number, after
 * a malformed number is refused; the second carries text with two photos picked from the album.
 * The album pick is answered by hand with a result intent whose ClipData holds two file URIs, and
 * photo writes those files into the app's cache directory.
 */
package com.dravavik.mall.mvvm.v.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FunctionalFeedbackActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 98: a wrong phone number is refused; type, text and a phone number are sent, then text and two photos
    @Test
    public void sendFeedbackWithTypeTextPhoneAndPhotos() throws Exception {
        Ui.logIn();
        Ui.tap("Settings");
        Ui.open(SetUpActivity.class);
        Ui.tap("Feedback");
        Ui.open(FunctionalFeedbackActivity.class);
        Ui.tap("Feature suggestion");
        Ui.type(R.id.content, "Let me sort my orders by date.");
        // Letters make this number invalid; the spaces in the later number are accepted.
        Ui.type(R.id.phone, "0912-34a");
        Ui.tap(R.id.submit);
        Ui.toast("Please enter a valid phone number");
        Ui.type(R.id.phone, "0912 345 678");
        Ui.tap(R.id.submit);
        Ui.toast("Thank you for your feedback");
        // Sent feedback closes the form and returns to settings.
        Backend.waitFor(() -> Ui.top() instanceof SetUpActivity);
        Ui.tap("Feedback");
        Ui.open(FunctionalFeedbackActivity.class);
        Ui.type(R.id.content, "The cart badge stays after checkout.");
        Ui.tap("Add photo");
        Ui.tap(R.id.album);
        // Keeps the intent the album button started, so the result can be matched to it.
        Intent picker = Ui.started();
        // Several picked photos travel as ClipData items rather than as the intent's single data
        // URI.
        ClipData photos = ClipData.newRawUri("photos", photo("one.png"));
        photos.addItem(new ClipData.Item(photo("two.png")));
        Intent picked = new Intent();
        picked.setClipData(photos);
        // Delivers RESULT_OK for the picker intent to the feedback screen, as the album app would.
        shadowOf(Ui.top()).receiveResult(picker, Activity.RESULT_OK, picked);
        // Lets the main looper run so the screen handles the result before submit.
        Ui.idle();
        Ui.tap(R.id.submit);
        Backend.waitFor(() -> Ui.top() instanceof SetUpActivity);
    }

    /**
     * Writes the name's UTF-8 bytes into a cache file of that name, overwriting any earlier file,
     * so the URI points at a real file with content.
     */
    private static Uri photo(String name) throws Exception {
        File file = new File(Ui.top().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        return Uri.fromFile(file);
    }
}
