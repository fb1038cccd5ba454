package com.dravavik.mall.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dravavik.mall.widget.countDownView.CountdownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Flash sales and payment deadlines: the countdown shows the time left and ends once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownViewTest {

    @Test
    public void countsDownAndCallsTheEndListenerOnce() {
        CountdownView view = new CountdownView(RuntimeEnvironment.getApplication());
        int[] ends = {0};
        view.setOnCountdownEndListener(v -> ends[0]++);
        view.start(3_661_000L);
        assertEquals("01:01:01", view.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("01:00:00", view.getText().toString());
        assertEquals(0, ends[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals("00:00:00", view.getText().toString());
        assertEquals(1, ends[0]);
        assertEquals(0, view.getRemainTime());
    }

    @Test
    public void stopDoesNotEnd() {
        CountdownView view = new CountdownView(RuntimeEnvironment.getApplication());
        int[] ends = {0};
        view.setOnCountdownEndListener(v -> ends[0]++);
        view.start(5_000L);
        view.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, ends[0]);
        assertEquals(5_000L, view.getRemainTime());
    }
}
