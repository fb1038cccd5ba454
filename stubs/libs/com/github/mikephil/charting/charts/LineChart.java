// Small replacement of MPAndroidChart 3.1.x for this project: only the members the app calls; the chart draws plain lines.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws the entries of each data set as straight lines (with optional fill and points) between a
 * left value axis and an x axis whose labels come from its value formatter, with a legend and a
 * description. The touch gestures of the library (drag, zoom, highlight) are not rebuilt.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    private LineData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean drawGridBackground;
    private boolean drawBorders;
    private float visibleXRange;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Shows at most {@code maxXRange} x units at once, starting from the axis minimum. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        // Only maxXRange is kept and minXRange is ignored. MPAndroidChart uses both as zoom limits
        // of a scrollable viewport; here onDraw just cuts the drawn x range to this width from the
        // axis minimum, with no way to scroll past it.
        visibleXRange = maxXRange;
        invalidate();
    }

    /** Draws the lines growing from left to right and from the bottom up over the given times. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animate(durationMillisX, true);
        animate(durationMillisY, false);
    }

    private void animate(int duration, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(a -> {
            if (x) phaseX = (float) a.getAnimatedValue();
            else phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** The plain chart has no touch gestures; these settings are accepted as given. */
    public void setDragEnabled(boolean enabled) {
    }

    /** The plain chart has no touch gestures; accepted as given. */
    public void setScaleXEnabled(boolean enabled) {
    }

    /** The plain chart has no touch gestures; accepted as given. */
    public void setScaleYEnabled(boolean enabled) {
    }

    /** The plain chart has no touch gestures; accepted as given. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** The plain chart has no touch gestures; accepted as given. */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    /** The plain chart has no touch gestures; accepted as given. */
    public void setDragDecelerationEnabled(boolean enabled) {
    }

    /** The plain chart has no touch gestures; accepted as given. */
    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    private boolean hasEntries() {
        if (data == null) return false;
        for (ILineDataSet set : data.getDataSets()) if (set.getEntryCount() > 0) return true;
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasEntries()) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float x0 = xAxis.getAxisMinimum(minX), x1 = xAxis.getAxisMaximum(maxX);
        if (visibleXRange > 0) x1 = Math.min(x1, x0 + visibleXRange);
        // Without a set minimum or maximum, the value range runs exactly from the data minimum
        // (less spaceMin) to the data maximum. MPAndroidChart's YAxis also adds its spaceTop and
        // spaceBottom margins, 10 percent of the range by default.
        float y0 = axisLeft.getAxisMinimum(minY), y1 = axisLeft.getAxisMaximum(maxY);
        if (y1 <= y0) y1 = y0 + 1;
        if (x1 <= x0) x1 = x0 + 1;

        float text = dp(Math.max(xAxis.getTextSize(), axisLeft.getTextSize())) + dp(4);
        float legendHeight = legend.isEnabled() && !legend.isDrawInsideEnabled() ? dp(legend.getTextSize()) + dp(8) : 0;
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? text : 0;
        // The side margins are fixed at 36dp for an enabled axis and 8dp otherwise. MPAndroidChart
        // measures the widest axis label to size them, so long labels can be cut off here.
        area.set(getPaddingLeft() + (axisLeft.isEnabled() ? dp(36) : dp(8)),
                getPaddingTop() + dp(8) + (legendTop ? legendHeight : 0) + (xBottom ? 0 : xLabels),
                getWidth() - getPaddingRight() - (axisRight.isEnabled() ? dp(36) : dp(8)),
                getHeight() - getPaddingBottom() - dp(4) - (legendTop ? 0 : legendHeight) - (xBottom ? xLabels : 0));
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        drawYAxis(canvas, axisLeft, y0, y1, true);
        // The right axis is drawn with the left axis's range y0..y1. MPAndroidChart gives the
        // right axis its own range, taken from the data sets that depend on it and from its own
        // minimum and maximum.
        drawYAxis(canvas, axisRight, y0, y1, false);
        drawXAxis(canvas, x0, x1, xBottom);
        canvas.save();
        canvas.clipRect(area);
        for (ILineDataSet set : data.getDataSets()) drawDataSet(canvas, set, x0, x1, y0, y1);
        canvas.restore();
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(area, paint);
        }
        drawLegend(canvas, legendTop, legendHeight);
        if (description != null && description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextSize(dp(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), area.right, area.bottom - dp(4), paint);
        }
    }

    private float px(float x, float x0, float x1) {
        return area.left + (x - x0) / (x1 - x0) * area.width();
    }

    private float py(float y, float y0, float y1) {
        return area.bottom - (y - y0) / (y1 - y0) * area.height() * phaseY;
    }

    private void lineStyle(AxisBase axis, boolean grid) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1) / 2);
        paint.setColor(grid ? axis.getGridColor() : axis.getAxisLineColor());
        float[] dash = grid ? axis.getGridDashIntervals() : null;
        paint.setPathEffect(dash == null ? null : new DashPathEffect(dash, 0));
    }

    private void labelStyle(AxisBase axis, Paint.Align align) {
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(align);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float y0, float y1, boolean left) {
        if (!axis.isEnabled()) return;
        // Y labels step evenly from y0 by the range split into five parts, rounded up only by the
        // granularity. For example, a 0..7 range gives 0, 1.4, 2.8, and so on. MPAndroidChart
        // defaults to six labels and rounds the interval to a round number.
        float step = axis.getLabelStep(y1 - y0, 5);
        for (float v = y0; v <= y1 + step / 1000; v += step) {
            float y = py(v, y0, y1);
            if (axis.isDrawGridLinesEnabled()) {
                lineStyle(axis, true);
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                labelStyle(axis, left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(axis.getValueFormatter().getAxisLabel(v, axis), left ? area.left - dp(4) : area.right + dp(4), y + paint.getTextSize() / 3, paint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && y0 <= 0 && y1 >= 0) {
            lineStyle(axis, false);
            canvas.drawLine(area.left, py(0, y0, y1), area.right, py(0, y0, y1), paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            lineStyle(axis, false);
            float x = left ? area.left : area.right;
            canvas.drawLine(x, area.top, x, area.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, float x0, float x1, boolean bottom) {
        if (!xAxis.isEnabled()) return;
        float edge = bottom ? area.bottom : area.top;
        float step = xAxis.getLabelStep(x1 - x0, Math.max(1, (int) (area.width() / dp(48))));
        for (float v = x0; v <= x1 + step / 1000; v += step) {
            float x = px(v, x0, x1);
            if (xAxis.isDrawGridLinesEnabled()) {
                lineStyle(xAxis, true);
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                String label = xAxis.getValueFormatter().getAxisLabel(v, xAxis);
                labelStyle(xAxis, Paint.Align.CENTER);
                float half = paint.measureText(label) / 2;
                if (xAxis.isAvoidFirstLastClippingEnabled()) x = Math.max(half, Math.min(getWidth() - half, x));
                float y = bottom ? edge + paint.getTextSize() + dp(2) : edge - dp(4);
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
                canvas.drawText(label, x, y, paint);
                canvas.restore();
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            lineStyle(xAxis, false);
            canvas.drawLine(area.left, edge, area.right, edge, paint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, float x0, float x1, float y0, float y1) {
        int count = (int) Math.ceil(set.getEntryCount() * phaseX);
        if (count == 0) return;
        Path line = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) line.moveTo(px(e.getX(), x0, x1), py(e.getY(), y0, y1));
            else line.lineTo(px(e.getX(), x0, x1), py(e.getY(), y0, y1));
        }
        paint.setPathEffect(null);
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(px(set.getEntryForIndex(count - 1).getX(), x0, x1), area.bottom);
            fill.lineTo(px(set.getEntryForIndex(0).getX(), x0, x1), area.bottom);
            fill.close();
            canvas.save();
            canvas.clipPath(fill);
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                drawable.setBounds((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
                drawable.draw(canvas);
            } else {
                canvas.drawColor(set.getFillColor());
            }
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);
        boolean values = data.isDrawValuesEnabled();
        for (int i = 0; i < count && (set.isDrawCirclesEnabled() || values); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX(), x0, x1), y = py(e.getY(), y0, y1);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2, paint);
                }
            }
            if (values) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                // Point values take their text from the left axis's value formatter, and whether
                // they show comes from the whole LineData. MPAndroidChart uses each data set's own
                // value formatter and its own draw-values setting.
                canvas.drawText(axisLeft.getValueFormatter().getAxisLabel(e.getY(), axisLeft), x, y - dp(4), paint);
            }
        }
    }

    private void drawLegend(Canvas canvas, boolean top, float legendHeight) {
        if (!legend.isEnabled()) return;
        paint.setPathEffect(null);
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float form = dp(legend.getFormSize()), gap = dp(6), width = 0;
        for (ILineDataSet set : data.getDataSets()) width += form + gap + paint.measureText(String.valueOf(set.getLabel())) + gap * 2;
        Legend.LegendHorizontalAlignment align = legend.getHorizontalAlignment();
        float x = align == Legend.LegendHorizontalAlignment.LEFT ? area.left
                : align == Legend.LegendHorizontalAlignment.RIGHT ? area.right - width : (getWidth() - width) / 2;
        float baseline = legend.isDrawInsideEnabled() ? (top ? area.top + paint.getTextSize() : area.bottom - dp(4))
                : (top ? getPaddingTop() + dp(4) + paint.getTextSize() : getHeight() - getPaddingBottom() - legendHeight / 2 + paint.getTextSize() / 2);
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            float mid = baseline - paint.getTextSize() / 3;
            if (legend.getForm() == Legend.LegendForm.LINE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(set.getLineWidth()));
                canvas.drawLine(x, mid, x + form, mid, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, mid - form / 2, x + form, mid + form / 2, paint);
            }
            x += form + gap;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(legend.getTextColor());
            String label = String.valueOf(set.getLabel());
            canvas.drawText(label, x, baseline, paint);
            x += paint.measureText(label) + gap * 2;
        }
    }
}
