/*
 * A TextView that strokes a one-dp outline in colorPrimary around its own bounds, with a corner
 * radius of half its height, before the text is drawn on top.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.abc.connect.R

/**
 * TextView drawn inside a rounded outline whose ends are half circles, used as the tappable batch
 * selector.
 */
class CircularTextView : TextView {
    private val outline = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    constructor(context: Context) : super(context) {
        setUp(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUp(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setUp(context)
    }

    private fun setUp(context: Context) {
        outline.style = Paint.Style.STROKE
        outline.strokeWidth = resources.displayMetrics.density
        outline.color = ContextCompat.getColor(context, R.color.colorPrimary)
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the path, so insetting by half its width keeps the whole line
        // inside the view; at density 2 the stroke is 2 px wide and the rect is inset 1 px on each
        // side.
        val inset = outline.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        val radius = bounds.height() / 2
        canvas.drawRoundRect(bounds, radius, radius, outline)
        super.onDraw(canvas)
    }
}
