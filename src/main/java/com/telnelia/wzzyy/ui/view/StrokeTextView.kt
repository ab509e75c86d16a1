/*
 * Paints an outline behind a text view's text: each draw first traces the text with a separate
 * stroke-style paint, then draws the normal text on top. The setters store the color or width and
 * invalidate, so the next draw uses the new value.
 */
package com.telnelia.wzzyy.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * 带描边的文本
 *
 */
class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var strokePaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        textAlign = Paint.Align.LEFT
    }
    private var strokeColor: Int = Color.BLACK
    private var strokeWidth: Float = 0f

    override fun onDraw(canvas: Canvas) {
        // A width of zero or below skips the outline, and since the default is 0, none appears
        // until setStrokeWidth gets a positive value.
        if (strokeWidth > 0) {
            strokePaint.apply {
                // Size and typeface are copied on every draw so the outline glyphs still match the
                // text after its size or font changes.
                textSize = this@StrokeTextView.textSize
                typeface = this@StrokeTextView.typeface
                strokeWidth = this@StrokeTextView.strokeWidth
                color = strokeColor
                style = Paint.Style.STROKE
            }
            canvas.drawText(
                text.toString(),
                compoundPaddingLeft.toFloat(),
                baseline.toFloat(),
                strokePaint
            )
        }
        super.onDraw(canvas)
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
        invalidate()
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = width
        invalidate()
    }
}
