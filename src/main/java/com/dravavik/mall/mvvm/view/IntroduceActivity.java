/*
 * Shows a swipeable introduction of four pages built from string resources, with a dot indicator
 * that follows the current page. initView builds the item list, initListener finds the pager and
 * indicator row, and initData passes both to showIntroducePages, which inflates one view per item
 * and hands them to IntroducePagerAdapter. Leaving through the start button on the last page or
 * through back sets "first_login" to 1 and opens MainActivity; the launch flow reads that flag to
 * skip this screen on later starts.
 */
package com.dravavik.mall.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.model.ResourceItem;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * APP介绍页
 */
public class IntroduceActivity extends BaseActivity {

   private ViewPager viewPager;
   private LinearLayout indicatorLayout;

   /**
    * Filled in initView and read in initData, so initView must run first.
    */
   private List<ResourceItem> introduceItems;

   /**
    * Inflates every page up front, then builds one indicator dot per page and syncs the dots with
    * the selected page through a page-change listener.
    */
   public void showIntroducePages(final Context context, final List<ResourceItem> introduceList) {
      // 初始化引导图片列表
      final ArrayList<View> infos = new ArrayList<>();
      // 利用LayoutInflater动态加载指定的view
      LayoutInflater inflaterDl = LayoutInflater.from(context);
      final int count = introduceList.size();

      int position = 0;
      for (final ResourceItem item : introduceList) {
         View view = inflaterDl.inflate(R.layout.item_introduce_view, new ConstraintLayout(this), false);
         ImageView imageView = view.findViewById(R.id.image);
         TextView titleView = view.findViewById(R.id.title);
         TextView subTitleView = view.findViewById(R.id.subTitle);
         TextView startBtn = view.findViewById(R.id.start);
         // Only the last page shows the start button; earlier pages keep it INVISIBLE so they hold
         // the same layout space.
         if (position == count - 1) {
            startBtn.setVisibility(View.VISIBLE);
         } else {
            startBtn.setVisibility(View.INVISIBLE);
         }

         imageView.setImageResource(item.getImageResId());
         titleView.setText(item.getTitleResId());
         subTitleView.setText(item.getSubTitleResId());
         startBtn.setOnClickListener(v -> {
            //已经进入过主页
            SpUtils.put("first_login", 1);
            startActivity(new Intent(IntroduceActivity.this, MainActivity.class));
            finish();
         });
         infos.add(view);
         position++;
      }
      ImageView[] indicators = new ImageView[count];
      indicatorLayout.removeAllViews();
      // A single page, or none, needs no indicator, so the row is hidden.
      if (count <= 1) {
         indicatorLayout.setVisibility(View.GONE);
      } else {
         indicatorLayout.setVisibility(View.VISIBLE);
      }
      for (int i = 0; i < count; i++) {
         ImageView imageView = new ImageView(this);
         // 5dp converted to pixels gives the gap between dots.
         float f = AppUtils.dpToPx(this, 5.0F);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.WRAP_CONTENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT);
         params.rightMargin = (int) f;
         // Every dot except the last gets the right margin, so with four pages dots 0–2 have the
         // gap and dot 3 sits flush with the row's end.
         if (i != count - 1) {
            imageView.setLayoutParams(params);
         }
         indicators[i] = imageView;
         // The first dot starts selected to match the pager's initial page.
         if (i == 0) {
            indicators[i].setBackgroundResource(R.mipmap.ic_introduce_indicator_select);
         } else {
            indicators[i].setBackgroundResource(R.mipmap.ic_introduce_indicator_unselect);
         }
         indicatorLayout.addView(indicators[i]);
      }
      IntroducePagerAdapter adapter = new IntroducePagerAdapter(infos);
      viewPager.setAdapter(adapter);
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

         @Override
         public void onPageScrollStateChanged(int arg0) { }

         @Override
         public void onPageScrolled(int arg0, float arg1, int arg2) { }

         @Override
         public void onPageSelected(int position) {
            // The modulo keeps the index within the dot array; afterwards exactly one dot shows
            // the selected image.
            position %= count;
            for (int i = 0; i < count; i++) {
               if (i == position) {
                  indicators[position].setBackgroundResource(R.mipmap.ic_introduce_indicator_select);
               } else {
                  indicators[i].setBackgroundResource(R.mipmap.ic_introduce_indicator_unselect);
               }
            }
         }
      });
   }

   @Override
   protected void initView() {
      setContentView(R.layout.activity_introduce);
      introduceItems = new ArrayList<>();
      // Four items mean four pages and four dots; adding an item here adds both.
      introduceItems.add(new ResourceItem(0, R.string.introduce_title_one, R.string.introduce_subTitle_one));
      introduceItems.add(new ResourceItem(0, R.string.introduce_title_two, R.string.introduce_subTitle_two));
      introduceItems.add(new ResourceItem(0, R.string.introduce_title_three, R.string.introduce_subTitle_three));
      introduceItems.add(new ResourceItem(0, R.string.introduce_title_four, R.string.introduce_subTitle_four));
   }

   @Override
   protected void initListener() {
      viewPager = (ViewPager) findViewById(R.id.viewPager);
      indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
   }

   @Override
   protected void initData() {
      transparentStatusBar = true;
      showIntroducePages(this, introduceItems);
   }

   @Override
   public void onBackPressed() {
      // Back is treated like finishing the introduction, so it also sets the flag and opens
      // MainActivity before this screen closes.
      SpUtils.put("first_login", 1);
      startActivity(new Intent(IntroduceActivity.this, MainActivity.class));
      super.onBackPressed();
   }

   @Override
   protected void initEvent() {

   }

   /**
    * ViewPager适配器
    */
   class IntroducePagerAdapter extends PagerAdapter {
      /**
       * Holds views that were already inflated; pages are added to and removed from the container
       * as the pager asks, and isViewFromObject matches them by identity.
       */
      private ArrayList<View> views;

      IntroducePagerAdapter(ArrayList<View> views) {
         this.views = views;
      }

      @Override
      public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
         container.removeView((View) object);
      }

      @Override
      public int getCount() {
         return views.size();
      }

      @NonNull
      @Override
      public Object instantiateItem(@NonNull ViewGroup container, int position) {
         View v = views.get(position);
         container.addView(v);
         return v;
      }

      @Override
      public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
         return view == object;
      }
   }
}
