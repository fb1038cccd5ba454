/*
 * Backs a ViewPager of image previews, one ImagePreview per URL. instantiateItem adds a new view
 * for the position and returns that same view as the page key. isViewFromObject therefore compares
 * by identity, and destroyItem removes exactly that view. The URL list is kept by reference, so
 * getCount reflects later changes to it.
 */
package com.dravavik.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dravavik.mall.widget.ImagePreview;

import java.util.List;

/**
 * 图片预览ViewPager的Adapter
 */
public class PreviewImageAdapter extends PagerAdapter {

    private List<String> urls;
    private Context context;

    // 构造函数
    public PreviewImageAdapter(List<String> urls, Context context) {
        this.urls  = urls ;
        this.context = context;
    }

    /**
     * The object is the view returned by instantiateItem, so it can be removed directly.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    //返回数据的大小
    @Override
    public int getCount() {
        return urls.size();
    }

    //初始化item过程，就是将当前的pager添加到container中，返回值为当前的pager
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new view is built on each call; none is reused after destroyItem.
        ImagePreview imagePreview = new ImagePreview(context);
        imagePreview.setUrl(urls.get(position));
		imagePreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewParent parent= imagePreview.getParent();
        if (parent!=null){
            ((ViewGroup)parent).removeView(imagePreview);
        }
        container.addView(imagePreview,0);

        return imagePreview;
    }

    //判断instantiateItem（）返回的值
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * 总是返回POSITION_NONE，数据变动时重建所有页面
     * @param object
     * @return
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
