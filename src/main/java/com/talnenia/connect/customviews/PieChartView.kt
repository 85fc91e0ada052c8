/*
 * Draws the data points as filled wedges clockwise from the top, then paints a circle of the
 * centre colour over the middle to leave a ring. Each setter copies its array and calls invalidate
 * so the next onDraw uses the new values.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * A ring chart: one slice per data point in proportion to the total, in the colours (resource
 * ids) given in the same order, around a centre of its own colour.
 */
class PieChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private var dataPoints = FloatArray(0)
    private var sliceColors = IntArray(0)
    private var centerColor = android.R.color.white

    fun setDataPoints(points: FloatArray) {
        dataPoints = points.clone()
        invalidate()
    }

    fun setSliceColor(colors: IntArray) {
        sliceColors = colors.clone()
        invalidate()
    }

    fun setCenterColor(color: Int) {
        centerColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = dataPoints.sum()
        // The chart is a square on the smaller padded side, anchored at the top-left padding; with
        // a zero total or no room, nothing is drawn.
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (total <= 0f || size <= 0f) return
        bounds.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + size, paddingTop + size)
        var start = -90f
        dataPoints.forEachIndexed { i, point ->
            val sweep = 360f * point / total
            // Slices past the end of the colour array keep the paint's previous colour.
            if (i < sliceColors.size) paint.color = ContextCompat.getColor(context, sliceColors[i])
            canvas.drawArc(bounds, start, sweep, true, paint)
            start += sweep
        }
        paint.color = ContextCompat.getColor(context, centerColor)
        // The hole's radius is a quarter of the side, which is half the chart's radius.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), size / 4f, paint)
    }
}
