// Small replacement of Banner 1.4.x for this project: only the members the app calls.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of images with an indicator. {@link #setImages} stores the image list and
 * {@link #start} builds one page per image through the image loader; with auto play the pages
 * advance every delay time, wrapping to the first. Styles: 0 no indicator, 2 "n/N" number,
 * otherwise circle dots. Indicator gravity: 5 left, 7 right, otherwise centre.
 */
public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final TextView numberIndicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> imageUrls = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int bannerStyle = 1;
    private int delayTime = 2000;
    private boolean autoPlay = true;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1 && autoPlay) {
                // From the last page this scrolls back across every page to the first; the
                // library's banner keeps moving forward through extra pages added at both ends.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int pad = dp(8);
        indicator = new LinearLayout(context);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        numberIndicator = new TextView(context);
        numberIndicator.setTextColor(Color.WHITE);
        numberIndicator.setPadding(pad, pad, pad, pad);
        addView(numberIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (ReflectiveOperationException e) {
            // The library's banner only logs when the class cannot be created and goes on without
            // a transition; this stub throws instead.
            throw new IllegalArgumentException("Cannot create " + transformer, e);
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        int gravity = type == 5 ? Gravity.START : type == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
        indicator.requestLayout();
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Stores the images that the next {@link #start} shows. */
    public Banner setImages(List<?> imageUrls) {
        this.imageUrls.clear();
        if (imageUrls != null) this.imageUrls.addAll(imageUrls);
        return this;
    }

    /** Replaces the images and shows them. */
    public void update(List<?> imageUrls) {
        setImages(imageUrls);
        start();
    }

    /** Builds the pages and the indicator from the stored images and starts auto play. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        handler.removeCallbacks(advance);
        pages.clear();
        for (int i = 0; i < imageUrls.size(); i++) {
            View page = imageLoader != null ? imageLoader.createImageView(getContext()) : null;
            if (page == null) page = new View(getContext());
            if (imageLoader != null) imageLoader.displayImage(getContext(), imageUrls.get(i), page);
            final int position = i;
            page.setOnClickListener(v -> {
                if (listener != null) listener.OnBannerClick(position);
            });
            pages.add(page);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        indicator.removeAllViews();
        // Every style other than 0 and 2 gets dots only, including the library's title styles 3 to
        // 5, so this stub never shows titles.
        if (bannerStyle != 0 && bannerStyle != 2 && pages.size() > 1) {
            for (int i = 0; i < pages.size(); i++) {
                View dot = new View(getContext());
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                dot.setBackground(circle);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.setMargins(dp(3), 0, dp(3), 0);
                indicator.addView(dot, lp);
            }
        }
        showIndicator(0);
        startAutoPlay();
        return this;
    }

    private void showIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground()).setColor(i == position ? Color.WHITE : 0x88FFFFFF);
        }
        numberIndicator.setVisibility(bannerStyle == 2 && !pages.isEmpty() ? VISIBLE : GONE);
        numberIndicator.setText((position + 1) + "/" + pages.size());
    }

    /** (Re)starts paging every delay time when auto play is on and there is more than one page. */
    public void startAutoPlay() {
        handler.removeCallbacks(advance);
        if (autoPlay && pages.size() > 1) handler.postDelayed(advance, delayTime);
    }

    /** Stops paging; the pages stay. */
    public void releaseBanner() {
        handler.removeCallbacks(advance);
    }

    /** A finger on the banner holds the page until it is lifted. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) handler.removeCallbacks(advance);
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) startAutoPlay();
        return super.dispatchTouchEvent(ev);
    }
}
