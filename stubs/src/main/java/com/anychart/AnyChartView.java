// Stand-in for the AnyChart library's view (not served): draws the chart set on it simply, columns (stacked when the scale says so), lines, value axes and x labels.
package com.anychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.anychart.charts.Cartesian;
import com.anychart.core.Series;
import com.anychart.core.axes.Axis;
import com.anychart.enums.ScaleStackMode;
import com.anychart.scales.Linear;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the AnyChart view, which renders through JavaScript in a WebView, this one paints the
 * Cartesian directly on the Canvas in onDraw. It draws value axes on the left, then columns in
 * each row's slot, then lines over them, with x labels taken from the first series that has the
 * row.
 */
public class AnyChartView extends View {
    private static final int[] COLORS = {
            Color.parseColor("#64B5F6"), Color.parseColor("#1976D2"), Color.parseColor("#EF6C00"),
            Color.parseColor("#FFD54F"), Color.parseColor("#455A64"), Color.parseColor("#96A6A6")};
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Cartesian chart;

    public AnyChartView(Context context) {
        this(context, null);
    }

    public AnyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * density);
        text.setColor(Color.DKGRAY);
        text.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setChart(Cartesian chart) {
        this.chart = chart;
        invalidate();
    }

    public Cartesian getChart() {
        return chart;
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    /** Lowest and highest value the chart's own scale has to show. */
    private double[] chartRange(int rows) {
        Linear scale = chart.yScale();
        boolean stacked = scale.getStackMode() == ScaleStackMode.VALUE;
        double low = 0;
        double high = 0;
        for (int row = 0; row < rows; row++) {
            double positive = 0;
            double negative = 0;
            for (Series s : chart.getSeries()) {
                // Series on their own scale are left to seriesRange. In stacked mode, column
                // values add up per row, positives and negatives apart, so 3 and 4 give a top of
                // 7.
                if (s.getYScale() != null || row >= s.getMapping().getRowCount()) {
                    continue;
                }
                double v = number(s.getMapping().get(row, "value"));
                if (stacked && s.getType() == Series.Type.COLUMN) {
                    if (v >= 0) positive += v; else negative += v;
                } else {
                    high = Math.max(high, v);
                    low = Math.min(low, v);
                }
            }
            high = Math.max(high, positive);
            low = Math.min(low, negative);
        }
        return range(scale, low, high);
    }

    private static double[] range(Linear scale, double low, double high) {
        if (scale.getMinimum() != null) low = scale.getMinimum().doubleValue();
        if (scale.getMaximum() != null) high = scale.getMaximum().doubleValue();
        // An empty or flat range, such as all zeros, becomes 0 to 1, so the divisions by the span
        // stay finite.
        if (high <= low) high = low + 1;
        return new double[]{low, high};
    }

    private double[] seriesRange(Linear scale, int rows, double[] chartRange) {
        if (scale == null) {
            return chartRange;
        }
        double low = 0;
        double high = 0;
        for (Series s : chart.getSeries()) {
            if (s.getYScale() == scale) {
                for (int row = 0; row < Math.min(rows, s.getMapping().getRowCount()); row++) {
                    double v = number(s.getMapping().get(row, "value"));
                    high = Math.max(high, v);
                    low = Math.min(low, v);
                }
            }
        }
        return range(scale, low, high);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chart == null) {
            return;
        }
        int rows = 0;
        for (Series s : chart.getSeries()) {
            rows = Math.max(rows, s.getMapping().getRowCount());
        }
        List<Axis> axes = chart.getYAxes();
        float axisWidth = 40 * density;
        float left = getPaddingLeft() + axisWidth * axes.size();
        float top = getPaddingTop() + 8 * density;
        if (!chart.getTitle().isEmpty()) {
            canvas.drawText(chart.getTitle(), getPaddingLeft(), top - text.ascent(), text);
            top += text.getTextSize() * 1.5f;
        }
        float right = getWidth() - getPaddingRight() - 8 * density;
        float bottom = getHeight() - getPaddingBottom() - text.getTextSize() * 2;
        if (rows == 0 || right <= left || bottom <= top) {
            return;
        }
        double[] chartRange = chartRange(rows);

        // Value axes on the left, each in a column of its own, the first nearest the plot.
        line.setColor(Color.LTGRAY);
        line.setStrokeWidth(density);
        for (int i = 0; i < axes.size(); i++) {
            Axis axis = axes.get(i);
            Linear scale = axis.getScale() != null ? axis.getScale() : chart.yScale();
            double[] r = seriesRange(axis.getScale(), rows, chartRange);
            double interval = scale.getTickInterval() > 0 ? scale.getTickInterval() : (r[1] - r[0]) / 5;
            float x = left - axisWidth * i - 4 * density;
            text.setTextAlign(Paint.Align.RIGHT);
            // The tiny allowance keeps the last tick when rounding leaves v just above the
            // maximum, for example in 0.2 steps up to 1.0.
            for (double v = r[0]; v <= r[1] + interval / 1000; v += interval) {
                float y = (float) (bottom - (v - r[0]) / (r[1] - r[0]) * (bottom - top));
                String value = v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.US, "%.1f", v);
                canvas.drawText(axis.labels().text(value), x, y - (text.ascent() + text.descent()) / 2, text);
                if (i == 0) {
                    canvas.drawLine(left, y, right, y, line);
                }
            }
        }

        float slot = (right - left) / rows;
        boolean stacked = chart.yScale().getStackMode() == ScaleStackMode.VALUE;
        List<Series> columns = new ArrayList<>();
        for (Series s : chart.getSeries()) {
            if (s.getType() == Series.Type.COLUMN) columns.add(s);
        }
        text.setTextAlign(Paint.Align.CENTER);
        for (int row = 0; row < rows; row++) {
            float slotLeft = left + slot * row;
            double positive = 0;
            double negative = 0;
            for (int c = 0; c < columns.size(); c++) {
                Series s = columns.get(c);
                if (row >= s.getMapping().getRowCount()) continue;
                double[] r = seriesRange(s.getYScale(), rows, chartRange);
                double v = number(s.getMapping().get(row, "value"));
                double from = 0;
                if (stacked && s.getYScale() == null) {
                    from = v >= 0 ? positive : negative;
                    if (v >= 0) positive += v; else negative += v;
                }
                // Unstacked columns share 80% of the slot side by side, so three series get a
                // width of about 0.27 slot each.
                float width = stacked ? slot * 0.6f : slot * 0.8f / columns.size();
                float x0 = stacked ? slotLeft + slot * 0.2f : slotLeft + slot * 0.1f + width * c;
                float y0 = (float) (bottom - (from - r[0]) / (r[1] - r[0]) * (bottom - top));
                float y1 = (float) (bottom - (from + v - r[0]) / (r[1] - r[0]) * (bottom - top));
                fill.setColor(COLORS[chart.getSeries().indexOf(s) % COLORS.length]);
                canvas.drawRect(x0, Math.min(y0, y1), x0 + width, Math.max(y0, y1), fill);
            }
            for (Series s : chart.getSeries()) {
                if (row < s.getMapping().getRowCount()) {
                    Object x = s.getMapping().get(row, "x");
                    if (x != null) {
                        canvas.drawText(String.valueOf(x), slotLeft + slot / 2, bottom + text.getTextSize() * 1.5f, text);
                    }
                    break;
                }
            }
        }

        line.setStrokeWidth(2 * density);
        for (Series s : chart.getSeries()) {
            if (s.getType() != Series.Type.LINE) continue;
            double[] r = seriesRange(s.getYScale(), rows, chartRange);
            line.setColor(COLORS[chart.getSeries().indexOf(s) % COLORS.length]);
            float prevX = 0;
            float prevY = 0;
            for (int row = 0; row < Math.min(rows, s.getMapping().getRowCount()); row++) {
                float x = left + slot * row + slot / 2;
                float y = (float) (bottom - (number(s.getMapping().get(row, "value")) - r[0]) / (r[1] - r[0]) * (bottom - top));
                if (row > 0) {
                    canvas.drawLine(prevX, prevY, x, y, line);
                }
                prevX = x;
                prevY = y;
            }
        }
    }
}
