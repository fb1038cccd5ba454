package com.dravavik.mall.widget.flowlayout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Spec and filter tags: one choice at a time, a second tap clears it, unavailable tags can't be chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagFlowLayoutTest {

    @Test
    public void singleSelectionMovesClearsAndSkipsUnavailableTags() {
        TagFlowLayout layout = new TagFlowLayout(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        List<Set<Integer>> selections = new ArrayList<>();
        layout.setMaxSelectCount(1);
        layout.setOnSelectListener(selections::add);
        layout.setAdapter(new TagAdapter<String>(Arrays.asList("S", "M", "L")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tag = new TextView(parent.getContext());
                tag.setText(s);
                if (s.equals("L")) {
                    tag.setTag(Boolean.FALSE); // out of stock
                }
                return tag;
            }

            @Override
            public void onSelected(int position, View view) {
                events.add("+" + position);
            }

            @Override
            public void onUnselected(int position, View view) {
                events.add("-" + position);
            }
        });

        layout.getChildAt(0).performClick();
        layout.getChildAt(1).performClick();
        layout.getChildAt(2).performClick();
        layout.getChildAt(1).performClick();

        assertEquals(Arrays.asList("+0", "-0", "+1", "-1"), events);
        assertEquals(Arrays.asList(Collections.singleton(0), Collections.singleton(1), Collections.<Integer>emptySet()), selections);
    }
}
