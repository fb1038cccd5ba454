// Small replacement of Banner 1.4.x for this project: only the members the app calls.
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Page transition animations for {@link Banner#setBannerAnimation}. */
public final class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> Accordion = AccordionTransformer.class;

    private Transformer() {
    }

    /** Plain sliding pages. */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setScaleX(1f);
            page.setPivotX(0f);
        }
    }

    /** Pages fold in from their outer edge. */
    public static class AccordionTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }
}
