// Stand-in for MPAndroidChart (not served): draws each bar of a bar chart as a rectangle (drawBar), grown by the animation's phase, with its value if asked.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {
    protected final BarChart mChart;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
        mRenderPaint.setStyle(Paint.Style.FILL);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void drawData(Canvas c) {
        // Bars and their value texts are drawn in one pass here; MPAndroidChart draws values
        // separately in drawValues.
        BarData data = mChart.getData();
        if (data == null) {
            return;
        }
        float density = mChart.getResources().getDisplayMetrics().density;
        mValuePaint.setTextSize(data.getValueTextSize() * density);
        c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        RectF bar = new RectF();
        for (BarDataSet set : data.getDataSets()) {
            mRenderPaint.setColor(set.getColor());
            mValuePaint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                float half = data.getBarWidth() / 2;
                float top = mChart.getPixelForY(e.getY() * mAnimator.getPhaseY());
                float base = mChart.getPixelForY(0);
                bar.set(mChart.getPixelForX(e.getX() - half), Math.min(top, base), mChart.getPixelForX(e.getX() + half), Math.max(top, base));
                drawBar(c, bar, mRenderPaint);
                if (set.isDrawValuesEnabled()) {
                    // Whole values print without decimals (3.0 gives "3"), others as Java prints
                    // them; the library formats them through the data set's value formatter.
                    String value = e.getY() == Math.rint(e.getY()) ? String.valueOf((long) e.getY()) : String.valueOf(e.getY());
                    float y = mChart.isDrawValueAboveBar() ? bar.top - 4 * density : bar.top + mValuePaint.getTextSize();
                    c.drawText(value, bar.centerX(), y, mValuePaint);
                }
            }
        }
        c.restore();
    }

    /** Draws one bar in the given bounds. */
    protected void drawBar(Canvas c, RectF bar, Paint paint) {
        c.drawRect(bar, paint);
    }
}
