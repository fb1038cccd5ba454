/*
 * Central Glide helper for the app. Each URL-based load returns early when isContextAlive fails,
 * rewrites the URL with appendOssResize, then builds either a GIF request or a bitmap request and
 * binds it to the ImageView. load and loadAvatar only supply default placeholders to
 * loadWithPlaceholders and loadCircle. loadRoundedCorners and loadCircle build their own options
 * around a transformation, while the plain and resource loads share defaultOptions. clearMemory
 * and clearDiskCache act on Glide's global caches.
 */
package com.dravavik.mall.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.analytics.RoundedTransformation;

public class ImageLoader {

    /**
     * Keeps the memory cache enabled and stores only the original fetched data on disk. Resized or
     * transformed results are therefore decoded again from that cached source.
     */
    private static RequestOptions defaultOptions = new RequestOptions()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.DATA);

    // 为 OSS 图片追加缩放/压缩参数
    private static String appendOssResize(int width, int height, String url) {

        // Changes the URL only when both sizes are positive and the URL is on the matching host.
        // Example with w=200 and h=100: a .gif or .jpg URL gets
        // ?x-oss-process=image/resize,limit_1,w_200,h_100/quality,Q_15. A .png URL is converted to
        // JPEG at quality 15 without resizing. Any other ending, including a URL that already
        // carries a query string, is returned unchanged.
        if(width <= 0 || height <= 0 || TextUtils.isEmpty(url))
            return url;
        if(url.contains("oss.shopimages.example")){
            if(url.endsWith(".gif")){
                url = url+"?x-oss-process=image/resize,limit_1,w_"+width+",h_"+height+"/quality,Q_15";
            }
            else if (url.endsWith(".jpg")) {
                url = url+"?x-oss-process=image/resize,limit_1,w_"+width+",h_"+height+"/quality,Q_15";
            }else if (url.endsWith(".png")) {
                url = url+ "?x-oss-process=image/format,jpg/quality,Q_15";
            }
        }
        return url;

    }

    /**
     * 加载图片，使用默认占位图
     */
    public static void load(Context context, String url, ImageView iv, int width, int height) {
        loadWithPlaceholders(context, url, R.mipmap.ic_glide_default, R.mipmap.ic_glide_default, iv, width, height);
    }

    /**
     * A BaseActivity must be neither finishing nor destroyed. Any other context only has to be
     * non-null, so other activities are not checked for being finished.
     */
    private static boolean isContextAlive(Context context) {
        if (context instanceof BaseActivity) {
            return !((BaseActivity) context).isFinishing() && !((BaseActivity) context).isDestroyed();
        }
        return context != null;
    }

    public static void loadWithPlaceholders(Context context, String url, int errorImgId, int placeholderImgId, ImageView iv, int width, int height) {
        if (!isContextAlive(context)) return;
        boolean isGif = false;
        // A null URL becomes an empty string so endsWith cannot throw. isGif is decided on the
        // original URL, before any parameters are appended.
        if (TextUtils.isEmpty(url)) url = "";
        try {
            isGif = url.endsWith(".gif");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String finalUrl = appendOssResize(width, height, url);
        // Non-GIF images decode as RGB_565, which uses half the memory per pixel of ARGB_8888 but
        // drops alpha, and they appear without the fade animation.
        RequestBuilder<?> requestBuilder = isGif ?
                Glide.with(context).asGif().load(finalUrl).apply(defaultOptions)
                        .placeholder(placeholderImgId)
                        .error(errorImgId) :
                Glide.with(context).load(finalUrl).apply(defaultOptions)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(placeholderImgId)
                        .error(errorImgId)
                        .dontAnimate();
        requestBuilder.into(iv);
    }

    /**
     * 加载带圆角的图片
     *
     * @param corner           圆角的大小
     */
    public static void loadRoundedCorners(Context context, String url, int errorImgId, int placeholderImgId, ImageView iv,
                                          int width, int height,
                                          int corner, int shape) {
        if (!isContextAlive(context)) return;
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedTransformation(corner, 0, shape, 2))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA)//只缓存原始图片
                .placeholder(placeholderImgId)//加载中的占位符
                .error(errorImgId);//失败后的占位符

        // Unlike loadWithPlaceholders, a null URL is not replaced here. appendOssResize returns it
        // unchanged and it goes to Glide as is.
        boolean isGif = url != null && url.endsWith(".gif");
        String finalUrl = appendOssResize(width, height, url);
        RequestBuilder<?> requestBuilder = isGif ? Glide.with(context).asGif().load(finalUrl).apply(options) : Glide.with(context).load(finalUrl).apply(options).dontAnimate();
        requestBuilder.into(iv);
    }

    /**
     * 清除内存中的缓存
     */
    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    public static void loadAvatar(Context context, String url, ImageView iv, int width, int height) {
        loadCircle(context, url, R.mipmap.ic_default_avatar, R.mipmap.ic_default_avatar, iv, width, height);
    }

    public static void loadCircle(Context context, String url, int errorImgId, int placeholderImgId, ImageView iv, int width, int height) {
        if (!isContextAlive(context)) return;

        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA)//只缓存原始图片
                .placeholder(placeholderImgId)//加载中的占位符
                .error(errorImgId);//失败后的占位符

        boolean isGif = url != null && url.endsWith(".gif");
        String finalUrl = appendOssResize(width, height, url);
        RequestBuilder<?> requestBuilder = isGif ? Glide.with(context).asGif().load(finalUrl).apply(options) : Glide.with(context).load(finalUrl).apply(options).dontAnimate();

        requestBuilder.into(iv);
    }

    /**
     * 加载本地图片资源
     */
    public static void loadResource(Context context, int resourceId, ImageView iv) {
        if (!isContextAlive(context)) return;
        // fitCenter scales the resource to fit inside the view while keeping its aspect ratio.
        Glide.with(context).load(resourceId).apply(defaultOptions).fitCenter().into(iv);
    }

    /**
     * 清除磁盘缓存
     */
    public static void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }
}
