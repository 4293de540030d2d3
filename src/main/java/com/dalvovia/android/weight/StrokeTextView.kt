/*
 * A TextView that draws an outlined copy of its text beneath itself. A second TextView, never
 * attached to the hierarchy, holds a stroke paint. Each measure pass copies this view's text,
 * size, typeface and gravity into it, and layout gives it the same bounds. onDraw draws it before
 * the normal text, so the fill covers the inner half of the stroke.
 */
package com.dalvovia.android.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dalvovia.android.R

/**
 * 描边文字：先画一层描边的文字，再在上面画正常的文字
 */
class StrokeTextView : TextView {
    // Draws the outline; it mirrors this view's text, size and layout.
    private val borderText: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Built from the same attrs, so it starts with this view's XML styling; only its paint
        // style, stroke width and colour differ.
        borderText = TextView(context, attrs, defStyleAttr)
        val paint = borderText.paint
        // 2 dp in pixels. The stroke is centred on the glyph outline, so about 1 dp shows outside
        // the fill.
        paint.strokeWidth = 2 * resources.displayMetrics.density
        paint.style = Paint.Style.STROKE
        borderText.setTextColor(ContextCompat.getColor(context, R.color.core_stroke_text))
        borderText.gravity = gravity
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        borderText.layoutParams = params
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Synced on every measure because the copy has no other link to this view's setters.
        if (text != borderText.text) {
            borderText.text = text
        }
        borderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        borderText.typeface = typeface
        borderText.gravity = gravity
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measured with the same specs as this view, so both get the same size and the glyphs line
        // up.
        borderText.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        borderText.layout(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        // Drawn first so the normal text paints over it.
        borderText.draw(canvas)
        super.onDraw(canvas)
    }
}
