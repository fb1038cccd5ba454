package com.dravavik.mall.mvvm.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    @Test
    public void launcherOpensTheMainScreenWithTheBackendsGoods() throws Exception {
        // A first start: the launcher opens the introduction, whose start button opens the main screen.
        MainActivity main = Ui.launch();
        View root = main.getWindow().getDecorView();
        // Home: the flash sale's goods among the blocks, then the daily-new goods below them.
        RecyclerView home = root.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> visibleTexts(root).contains("Cotton T-shirt") && home.getAdapter().getItemCount() > 2);
        System.out.println("Visible texts of the first screen: " + visibleTexts(root));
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
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen saved as " + png.getAbsolutePath());
    }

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
}
