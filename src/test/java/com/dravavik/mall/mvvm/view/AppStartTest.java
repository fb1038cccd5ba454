/*
 * Covers the app's start path end to end: launcher routing and permissions, login restore across
 * restarts, the cart badge, the double-back exit warning and where a tapped push notification
 * leads. visibleTexts is shared with IntroduceActivityTest and collects the text of every visible
 * TextView in a view tree. saveScreen renders the laid-out decor view to a PNG, which needs the
 * NATIVE graphics mode. answer plays the user's reply to a permission request, notificationTap
 * feeds a message through FCMService and returns the intent the posted notification would start,
 * and badge finds the cart badge view.
 */
package com.dravavik.mall.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.v.home.CategorySalesActivity;
import com.dravavik.mall.mvvm.v.push.FCMService;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.SpUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * The start: the launcher registers the device with the backend and, on a first start, opens the
 * introduction, then the main screen, whose Home tab shows the backend's goods. Also the README's
 * start command: it prints the visible texts of the first screen and saves it as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * Starts or reuses the one test server before any activity is built, so the app's base URL
     * already points at it.
     */
    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    @Test
    public void launcherOpensTheMainScreenWithTheBackendsGoods() throws Exception {
        // A first start: the launcher opens the introduction, whose start button opens the main screen.
        MainActivity main = Ui.launch();
        // The decor view is used as the root so that visibleTexts also sees the toolbar and the
        // bottom tabs, not only the content.
        View root = main.getWindow().getDecorView();
        // Home: the flash sale's goods among the blocks, then the daily-new goods below them.
        RecyclerView home = root.findViewById(R.id.recyclerView);
        // Both conditions must hold: the first goods text has appeared, and the adapter holds more
        // than two items. Only then does scrolling to the last position reach the daily-new goods.
        Backend.waitFor(() -> visibleTexts(root).contains("Cotton T-shirt") && home.getAdapter().getItemCount() > 2);
        System.out.println("Visible texts of the first screen: " + visibleTexts(root));
        // The screen is saved only after the wait, so the picture shows the loaded goods rather
        // than an empty list.
        saveScreen(root);
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        Backend.waitFor(() -> visibleTexts(root).contains("Non-stick Pan"));

        // The other tabs show the backend's category tree, and a visitor's empty cart with
        // recommendations and the profile page's log-in entry.
        BottomNavigationView tabs = root.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.navigation_classify);
        Backend.waitFor(() -> visibleTexts(root).contains("Home & tech"));
        tabs.setSelectedItemId(R.id.navigation_cart);
        Backend.waitFor(() -> visibleTexts(root).contains("Your cart is empty") && visibleTexts(root).contains("You may also like"));
        tabs.setSelectedItemId(R.id.navigation_personal);
        Backend.waitFor(() -> visibleTexts(root).contains("Log in / Register"));
    }

    private static void saveScreen(View root) throws Exception {
        // The bitmap takes the laid-out root's size; with w360dp-h640dp at xhdpi (scale 2) that is
        // about 720 × 1280 pixels. A root that has not been laid out would have a zero size, which
        // createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // The path is relative to the working directory, so target/ is created there if missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen saved as " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, adding a view's own text before its children's. A view that is
     * not VISIBLE ends the walk for its whole subtree, and empty texts are skipped. Duplicates are
     * kept, and only the visibility flag is checked, not whether the view lies on screen.
     */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    // job 1
    @Test
    public void startAsksAgainForDeniedPermissionsThenRestoresTheLogin() {
        Backend.server().reset();
        Application app = RuntimeEnvironment.getApplication();
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // Setting the rationale flag for both permissions makes the launcher explain itself after
        // a denial. The next lines rely on that explanation dialog being the latest dialog.
        for (String permission : new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        answer(init, PackageManager.PERMISSION_DENIED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // asked again, with the reason
        answer(init, PackageManager.PERMISSION_GRANTED);
        // isFinishing is polled because the launcher only finishes after the device registration
        // reply arrives.
        Backend.waitFor(init::isFinishing);
        assertEquals(IntroduceActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName()); // a first start
        assertFalse(((String) SpUtils.get(AppConstants.deviceIdKey, "")).isEmpty()); // the device id the backend gave

        Ui.logIn();
        Ui.relaunch(null);
        Ui.tab(R.id.navigation_personal);
        Ui.see("Amy");
        Backend.server().reset(); // her session ends on the backend's side
        // After the server reset, a fresh start no longer shows the user, so a stored session that
        // the backend has dropped is not kept.
        Ui.relaunch(null);
        Ui.tab(R.id.navigation_personal);
        Ui.see("Log in / Register");
    }

    // job 2
    @Test
    public void theCartBadgeCountsWhatIsAddedAndBackWarnsBeforeLeaving() {
        MainActivity main = Ui.logIn();
        Ui.tab(R.id.navigation_home);
        Ui.tap("Running Sneakers");
        Ui.open(GoodsDetailActivity.class);
        // performClick returns true only when a click listener ran, so the loop keeps clicking
        // until the button is wired and the spec dialog with "Confirm" is showing.
        Backend.waitFor(() -> Ui.top().findViewById(R.id.addCart).performClick() && Ui.texts().contains("Confirm")); // once the specs are in
        Ui.tap(R.id.plus);
        Ui.tap("Confirm");
        Ui.toast("Added to cart");
        Ui.back();
        // The expected "2" comes from the default quantity of 1 plus the one "+" tap. The badge
        // text is read from QBadgeView's private badgeText field by reflection, and only once the
        // main screen is on top again.
        Backend.waitFor(() -> Ui.top() == main && "2".equals(ReflectionHelpers.getField(badge(main.findViewById(R.id.navigation)), "badgeText")));
        Ui.back();
        // The first back press only shows this warning.
        Ui.toast("Press back again to exit");
        assertFalse(main.isFinishing()); // a second press within 2 s ends the process (System.exit), and the tests with it
    }

    // job 3
    @Test
    public void aPushNotificationOpensItsTarget() {
        Backend.server().reset();
        // The push payload travels as JSON under the "push" key. Its targetClass names the screen
        // to open and params holds that screen's extras.
        Ui.relaunch(notificationTap("{\"targetClass\":\"GoodsDetailActivity\",\"params\":{\"saleId\":\"105\"}}")); // the app was not running
        Ui.open(GoodsDetailActivity.class);
        Ui.see("Running Sneakers");
        Ui.back();
        assertTrue(Ui.relaunch(notificationTap("{\"targetClass\":\"CategorySalesActivity\",\"params\":{\"name\":\"Cookware\",\"id\":\"311\"}}"))
                instanceof CategorySalesActivity); // the app was running
        Ui.see("Non-stick Pan");
        Ui.back();
        // With a null payload no "push" key is added, so the tap has no target screen.
        assertTrue(Ui.relaunch(notificationTap(null)) instanceof MainActivity); // no target: the app just opens
    }

    /** The user answers the launcher's last permission request. */
    private static void answer(Activity init, int result) {
        // Takes the request the launcher made most recently; the launcher must already have asked
        // for permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(init).getLastRequestedPermission();
        // Permissions are granted in the shadow application only on a grant, so the app's later
        // permission checks agree with the answer; a denial leaves them ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // Every requested permission gets the same answer. For the launcher's two permissions that
        // is an array of two equal codes.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        init.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        Ui.idle();
    }

    /** FCM delivers a notification with that push data; the intent its tap starts. */
    private static Intent notificationTap(String push) {
        Bundle message = new Bundle();
        // The gcm.n.* keys are the bundle form in which RemoteMessage carries a notification's
        // flag, title and body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Mall");
        message.putString("gcm.n.body", "News for you");
        if (push != null) {
            message.putString("push", push);
        }
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Clearing earlier notifications makes index 0 below this message's notification, not one
        // left over from a previous call.
        notifications.cancelAll();
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage(message));
        // Returns the intent saved inside the notification's PendingIntent, which is what a tap
        // would start, without starting it.
        return shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    /**
     * Depth first, checking each view before its children; returns the first QBadgeView found, or
     * null when there is none.
     */
    private static QBadgeView badge(View view) {
        if (view instanceof QBadgeView) {
            return (QBadgeView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            QBadgeView found = badge(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
