// Stand-in for MPAndroidChart's bar chart (not served): keeps its data and settings and draws bars, grid lines and axis labels simply.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {
    /**
     * Y labels and grid lines are always six, evenly spread from yMin to yMax, where the library
     * takes the axis label count and picks rounded values.
     */
    private static final int Y_LABELS = 6;
    private final ChartAnimator animator = new ChartAnimator(a -> postInvalidateOnAnimation());
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    /**
     * The description and legend are only held here: onDraw never draws either, whereas the
     * library draws both when they are enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DataRenderer renderer = new BarChartRenderer(this, animator, viewPortHandler);
    private BarData data;
    /**
     * The drag and pinch zoom flags are only stored, because this view has no touch handling,
     * unlike the library's chart.
     */
    private boolean dragEnabled = true;
    private boolean pinchZoom;
    private boolean drawBorders;
    private boolean drawGridBackground;
    private boolean drawValueAboveBar = true;
    private float visibleXRange;
    private float xMin;
    private float xMax = 1;
    private float yMin;
    private float yMax = 1;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        labelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        backgroundPaint.setColor(Color.rgb(240, 240, 240));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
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

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public DataRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(DataRenderer renderer) {
        this.renderer = renderer;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public boolean isDrawValueAboveBar() {
        return drawValueAboveBar;
    }

    /** Shows this many x units at once; the chart has no scrolling, so the larger bound is used. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        this.visibleXRange = Math.max(minXRange, maxXRange);
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animator.animateY(durationMillis, easing);
    }

    /** Where an x value lies on screen, in the current content area. */
    public float getPixelForX(float x) {
        RectF content = viewPortHandler.getContentRect();
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    /** Where a y value lies on screen, in the current content area. */
    public float getPixelForY(float y) {
        RectF content = viewPortHandler.getContentRect();
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private void computeRanges() {
        float half = data == null ? 0.5f : data.getBarWidth() / 2;
        float dataXMin = data == null ? 0 : data.getXMin() - half;
        float dataXMax = data == null ? 1 : data.getXMax() + half;
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : dataXMin;
        xMax = visibleXRange > 0 ? xMin + visibleXRange : Math.max(dataXMax, xMin + 1);
        float low = data == null ? 0 : data.getYMin();
        float high = data == null ? 0 : data.getYMax();
        float range = high - low == 0 ? 1 : high - low;
        // Unlike the library, the top margin is always 10% of the data range, no custom minimum or
        // maximum on a y axis is applied, and data that is not negative starts at its own minimum;
        // data from 0 to 50 gives yMin 0 and yMax 55.
        yMin = low < 0 ? low - axisLeft.getSpaceBottom() * range : low;
        yMax = high + 0.1f * range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeRanges();
        float density = getResources().getDisplayMetrics().density;
        // Room for labels is a fixed 40 dp on each y side, not measured from the label text as in
        // the library.
        float labelWidth = 40 * density;
        float labelHeight = labelPaint.getTextSize() * 2;
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? labelWidth : 4 * density);
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? labelWidth : 4 * density);
        float top = getPaddingTop() + labelPaint.getTextSize();
        float bottom = getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? labelHeight : 4 * density);
        if (right <= left || bottom <= top) {
            return;
        }
        viewPortHandler.setContentRect(left, top, right, bottom);
        RectF content = viewPortHandler.getContentRect();
        if (drawGridBackground) {
            canvas.drawRect(content, backgroundPaint);
        }
        drawGrid(canvas, true);
        if (renderer != null) {
            renderer.drawData(canvas);
        }
        drawGrid(canvas, false);
        if (drawBorders) {
            canvas.drawRect(content, borderPaint);
        }
        drawYLabels(canvas, axisLeft, content.left - 4 * density, Paint.Align.RIGHT);
        drawYLabels(canvas, axisRight, content.right + 4 * density, Paint.Align.LEFT);
        drawXLabels(canvas);
    }

    private void useGridPaint(AxisBase axis) {
        gridPaint.setColor(axis.getGridColor());
        gridPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void drawGrid(Canvas canvas, boolean behindData) {
        RectF content = viewPortHandler.getContentRect();
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled() && axis.isDrawGridLinesBehindDataEnabled() == behindData) {
                useGridPaint(axis);
                for (int i = 0; i < Y_LABELS; i++) {
                    float y = getPixelForY(yMin + (yMax - yMin) * i / (Y_LABELS - 1));
                    canvas.drawLine(content.left, y, content.right, y, gridPaint);
                }
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled() && xAxis.isDrawGridLinesBehindDataEnabled() == behindData) {
            useGridPaint(xAxis);
            float step = xStep();
            for (int i = 0; i <= xAxis.getLabelCount(); i++) {
                float x = getPixelForX(xMin + step * i);
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
        }
        if (behindData) {
            return;
        }
        gridPaint.setPathEffect(null);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            // The axis line takes the grid colour here, while the library has a separate colour
            // for the axis line.
            gridPaint.setColor(xAxis.getGridColor());
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, gridPaint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            gridPaint.setColor(axisLeft.getGridColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, gridPaint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            gridPaint.setColor(axisRight.getGridColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, gridPaint);
        }
    }

    private float xStep() {
        if (xAxis.isGranularityEnabled()) {
            return xAxis.getGranularity();
        }
        return (xMax - xMin) / Math.max(1, xAxis.getLabelCount());
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        labelPaint.setColor(axis.getTextColor());
        labelPaint.setTextAlign(align);
        for (int i = 0; i < Y_LABELS; i++) {
            float value = yMin + (yMax - yMin) * i / (Y_LABELS - 1);
            float y = getPixelForY(value) - (labelPaint.ascent() + labelPaint.descent()) / 2;
            // Values are rounded to whole numbers before formatting, which the library does not
            // do.
            canvas.drawText(axis.getFormattedLabel(Math.round(value)), x, y, labelPaint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        labelPaint.setColor(xAxis.getTextColor());
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float step = xStep();
        // X labels are always drawn below the content, while the library's x axis is at the top by
        // default.
        float y = content.bottom + labelPaint.getTextSize() * 1.5f;
        for (int i = 0; i < xAxis.getLabelCount(); i++) {
            float value = xMin + step * i;
            float x = getPixelForX(xAxis.isCenterAxisLabelsEnabled() ? value + step / 2 : value);
            if (x >= content.left - 1 && x <= content.right + 1) {
                canvas.drawText(xAxis.getFormattedLabel(value), x, y, labelPaint);
            }
        }
    }
}
