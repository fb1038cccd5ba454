/*
 * A Glide bitmap transformation. It first scales the incoming bitmap with Glide's fit-center,
 * center-crop or center-inside helper. It then redraws the result into a pooled ARGB_8888 bitmap
 * of the same size, with rounded corners. The constructor converts the corner radius and the
 * margin from dp to pixels once, and the drawing helpers, equals, hashCode and the disk cache key
 * all read those fields. Control passes from transform to roundBitmap to drawRoundedBody, which
 * paints one rounded rectangle and then paints square patches over each corner whose bit is
 * missing from cornerType.
 */
package com.dravavik.mall.analytics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedTransformation extends BitmapTransformation {

    /**
     * Corner flags are single bits to be combined with OR. CORNER_ALL is 1|2|4|8, and CORNER_NONE
     * leaves every corner square.
     */
    public static final int CORNER_NONE = 0;
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_BOTTOM_LEFT = 4;
    public static final int CORNER_BOTTOM_RIGHT = 8;
    public static final int CORNER_ALL = 15;

    public static final int CORNER_TOP = CORNER_TOP_LEFT | CORNER_TOP_RIGHT;
    public static final int CORNER_BOTTOM = CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;
    public static final int CORNER_LEFT = CORNER_TOP_LEFT | CORNER_BOTTOM_LEFT;
    public static final int CORNER_RIGHT = CORNER_TOP_RIGHT | CORNER_BOTTOM_RIGHT;

    /**
     * transform picks the scaling helper from these values. Any value other than 2 or 3 falls
     * through to fit-center.
     */
    public static final int SCALE_FIT_CENTER = 1;
    public static final int SCALE_CENTER_CROP = 2;
    public static final int SCALE_CENTER_INSIDE = 3;

    /**
     * Marks ints that are meant to hold one of the SCALE_ constants.
     */
    public @interface ScaleMode {
    }

    private static final int DEFAULT_SCALE_MODE = SCALE_FIT_CENTER;
    /**
     * Prefix at the start of the string that is hashed into the disk cache key.
     */
    private static final String CACHE_KEY_PREFIX = "com.dravavik.mall.operation.GlideRoundTransUtils1";
    /**
     * Corner radius in pixels, converted from dp in the constructor.
     */
    private float cornRadius;
    /**
     * Inset in pixels on all four sides. Pixels outside the inset rectangle are never painted in
     * the alpha-enabled result.
     */
    private float margin;
    /**
     * Bit set of CORNER_ flags naming the corners that get rounded.
     */
    private int cornerType;
    /**
     * Twice the pixel radius. It is read only by equals, hashCode, toString and the cache key.
     */
    private float diameter;
    @ScaleMode
    private int scaleMode;

    /**
     * Rounded rectangle convert utils
     * 圆角图片矩阵
     *
     * @param dp Corner bound outlines,Unit is dp.
     *           圆角切图bound轮廓大小 单位dp
     */
    public RoundedTransformation(int dp) {
        this(dp, 0, CORNER_ALL, DEFAULT_SCALE_MODE);
    }

    /**
     * Rounded rectangle convert utils
     *
     * @param dp     Corner bound outlines,Unit is dp.
     * @param margin Canvas bound margins,Unit is dp.
     */
    public RoundedTransformation(int dp, int margin) {
        this(dp, margin, CORNER_ALL, DEFAULT_SCALE_MODE);
    }

    /**
     * Rounded rectangle convert utils
     *
     * @param dp         Corner bound outlines,Unit is dp.
     * @param margin     Canvas bound margins,Unit is dp.
     * @param cornerType Corner type
     * @param scaleMode  Bitmap scale type, only support FIT_CENTER|CENTER_CROP|CENTER_INSIDE
     */
    public RoundedTransformation(final int dp, final int margin, final int cornerType, @ScaleMode
            final int scaleMode) {
        super();
        // Resources.getSystem() supplies the system display metrics, so no Context is needed. For
        // example, 8 dp at density 2.0 gives a radius of 16 px and a diameter of 32 px.
        this.cornRadius = dp * Resources.getSystem().getDisplayMetrics().density;
        this.diameter = this.cornRadius * 2;
        // The margin is converted with the same system density, so 5 dp at density 2.0 becomes 10
        // px.
        this.margin = margin * Resources.getSystem().getDisplayMetrics().density;
        this.cornerType = cornerType;
        this.scaleMode = scaleMode;
    }

    /**
     * Returns null for a null source. Otherwise the result has the source's width and height, so
     * the shader maps source pixels one to one onto the canvas.
     */
    private Bitmap roundBitmap(@NonNull BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // Alpha is required for this transformation
        Bitmap result = pool.get(width, height, config);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        // 绘图抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
                .FILTER_BITMAP_FLAG));
        // 抗锯齿和相关参数配置
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Shapes drawn with this paint show the source pixel at the same coordinates. CLAMP only
        // matters outside the source bounds, and the canvas never reaches them because the sizes
        // match.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode
                .CLAMP);
        paint.setShader(shader);
        // 根据原图宽高绘制
        drawRoundedBody(canvas, paint, width, height);
        return result;
    }

    /**
     * 绘制图片圆角矩形框
     *
     * @param canvas 画板
     * @param paint  画笔
     * @param width  图片宽
     * @param height 图片高
     */
    private void drawRoundedBody(Canvas canvas, Paint paint, float width, float height) {

        // The rectangle runs from margin to size minus margin. A 200x100 bitmap with margin 10
        // gives (10,10)-(190,90). A margin of half the height or more leaves zero or negative
        // height.
        float right = width - margin;
        float bottom = height - margin;

        RectF rectF = new RectF(margin, margin, right, bottom);

        canvas.drawRoundRect(rectF, cornRadius, cornRadius, paint);

        // XOR with CORNER_ALL flips the four low bits, which yields the corners that must stay
        // square. For example, CORNER_TOP (3) gives 12, so only the two bottom squares are drawn.
        int notRoundedCorners = CORNER_ALL ^ cornerType;

        // Fill the corners that stay square
        if ((notRoundedCorners & CORNER_TOP_LEFT) != 0) {
            drawTopLeftSquare(canvas, paint, cornRadius);
        }

        if ((notRoundedCorners & CORNER_TOP_RIGHT) != 0) {
            drawTopRightSquare(canvas, paint, cornRadius, right);
        }

        if ((notRoundedCorners & CORNER_BOTTOM_LEFT) != 0) {
            drawBottomLeftSquare(canvas, paint, cornRadius, bottom);
        }

        if ((notRoundedCorners & CORNER_BOTTOM_RIGHT) != 0) {
            drawBottomRightSquare(canvas, paint, cornRadius, right, bottom);
        }
    }

    /**
     * 绘制左上角方型框
     */
    private void drawTopLeftSquare(Canvas canvas, Paint paint, float radius) {
        // Each side of the square is one radius long, the box in which drawRoundRect cut the
        // corner arc. Filling it with the same shader paint restores the sharp corner. With margin
        // 10 and radius 16 this is (10,10)-(26,26).
        RectF leftTopSquare = new RectF(margin, margin, margin + radius, margin + radius);
        canvas.drawRect(leftTopSquare, paint);
    }

    /**
     * 绘制右上角方型框
     */
    private void drawTopRightSquare(Canvas canvas, Paint paint, float radius, float right) {
        // Anchored at the inset right edge and the top margin, spanning one radius inward and
        // downward.
        RectF rightTopSquare = new RectF(right - radius, margin, right, margin + radius);
        canvas.drawRect(rightTopSquare, paint);
    }

    /**
     * 绘制左下角方型框
     */
    private void drawBottomLeftSquare(Canvas canvas, Paint paint, float radius, float bottom) {
        // Anchored at the left margin and the inset bottom edge, spanning one radius inward and
        // upward.
        RectF leftBottomSquare = new RectF(margin, bottom - radius, margin + radius, bottom);
        canvas.drawRect(leftBottomSquare, paint);
    }

    /**
     * 绘制右下角方型框
     */
    private static void drawBottomRightSquare(Canvas canvas, Paint paint, float radius, float right, float bottom) {
        // Covers the radius-sized box that ends at the inset right and bottom edges.
        RectF rightBottomSquare = new RectF(right - radius, bottom - radius, right, bottom);
        canvas.drawRect(rightBottomSquare, paint);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when radius, diameter, margin and corner type all match. Glide
        // compares transformations with equals and hashCode when building memory cache keys.
        if (o instanceof RoundedTransformation) {
            RoundedTransformation other = (RoundedTransformation) o;
            return other.cornRadius == cornRadius
                    && other.diameter == this.diameter
                    && other.margin == margin
                    && other.cornerType == cornerType;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A weighted sum of the same fields, computed in float and then cast to int. Radius 16,
        // diameter 32, margin 0 and type 15 sum to about -2037714150. Float rounding at this
        // magnitude turns that into -2037714176.
        return (int) (-2037906300 + cornRadius * 10000 + diameter * 1000 + margin * 100 + cornerType * 10);
    }

    @NonNull
    @Override
    public String toString() {
        return "RoundedTransformation(radius=" + this.cornRadius + ", margin=" + this.margin + ", " +
                "diameter=" + this.diameter + ", cornerType=" + this.cornerType + ")";
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int
            outWidth, int outHeight) {
        Bitmap processedBitmap;
        // The scaled bitmap passed to roundBitmap decides the final size, so the corners sit on
        // the edges of the scaled image rather than the original.
        switch (scaleMode) {
            case SCALE_CENTER_CROP:
                processedBitmap = TransformationUtils.centerCrop(pool, bitmap, outWidth, outHeight);
                break;
            case SCALE_CENTER_INSIDE:
                processedBitmap = TransformationUtils.centerInside(pool, bitmap, outWidth,
                        outHeight);
                break;
            case SCALE_FIT_CENTER:
            default:
                processedBitmap = TransformationUtils.fitCenter(pool, bitmap, outWidth, outHeight);
        }
        return roundBitmap(pool, processedBitmap);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        String key = CACHE_KEY_PREFIX
                + cornRadius + diameter + margin + cornerType;
        messageDigest.update(key.getBytes(Key.CHARSET));
    }

}
