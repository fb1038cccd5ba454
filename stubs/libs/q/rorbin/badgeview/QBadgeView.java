// Small replacement of QBadgeView (q.rorbin:badgeview) for this project: only the members the app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A badge drawn over the top-right corner of a target view. {@link #bindTarget} puts the target
 * and the badge into a container that takes the target's place, so the badge covers the target's
 * area. A number above 99 shows "99+", 0 hides the badge and a negative number shows a dot.
 */
public class QBadgeView extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Bounds of the drawn badge background, in this view's coordinates. */
    private final RectF mBadgeBackgroundRect = new RectF();
    private final Rect textBounds = new Rect();
    private String badgeText;
    private boolean dot;
    private boolean showShadow = true;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(11));
        offsetX = offsetY = dp(1);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Shows the badge over the target, moving it from any target it was bound to before. */
    public QBadgeView bindTarget(View targetView) {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        ViewParent parent = targetView.getParent();
        if (parent instanceof BadgeContainer) {
            BadgeContainer container = (BadgeContainer) parent;
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof QBadgeView) container.removeViewAt(i);
            }
            container.addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            group.removeView(targetView);
            BadgeContainer container = new BadgeContainer(getContext());
            container.addView(targetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
            group.addView(container, index, params);
        }
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        dot = number < 0;
        badgeText = number > 99 ? "99+" : number > 0 ? String.valueOf(number) : null;
        updateRect();
        invalidate();
        return this;
    }

    public QBadgeView setBadgeText(String text) {
        dot = false;
        badgeText = text;
        updateRect();
        invalidate();
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size);
        updateRect();
        invalidate();
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        updateRect();
        invalidate();
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        updateRect();
        invalidate();
        return this;
    }

    /** Distance of the badge from the target's top-right corner, in dp or pixels. */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        updateRect();
        invalidate();
        return this;
    }

    /** Places the badge background at the top-right corner, sized to the text. */
    private void updateRect() {
        if (badgeText == null && !dot) {
            mBadgeBackgroundRect.setEmpty();
            return;
        }
        float height;
        float width;
        if (dot) {
            height = width = dp(8);
        } else {
            textPaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);
            height = textPaint.getTextSize() + dp(4);
            width = Math.max(height, textBounds.width() + dp(8));
        }
        float right = getWidth() - offsetX;
        mBadgeBackgroundRect.set(right - width, offsetY, right, offsetY + height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateRect();
        if (mBadgeBackgroundRect.isEmpty()) return;
        float height = mBadgeBackgroundRect.height();
        if (showShadow) backgroundPaint.setShadowLayer(dp(1), 0, dp(1), 0x55000000);
        else backgroundPaint.clearShadowLayer();
        canvas.drawRoundRect(mBadgeBackgroundRect, height / 2, height / 2, backgroundPaint);
        if (!dot) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(badgeText, mBadgeBackgroundRect.centerX(), mBadgeBackgroundRect.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    /** Takes the target's place in its parent and holds the target with its badges on top. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
