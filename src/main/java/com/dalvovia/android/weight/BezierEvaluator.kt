/*
 * Supplies animated Points along a quadratic curve bent toward controllPoint, blending start,
 * control and end by t.
 */
package com.dalvovia.android.weight

import android.animation.TypeEvaluator
import android.graphics.Point

// Quadratic Bezier curve through the control point
class BezierEvaluator(var controllPoint:Point):TypeEvaluator<Point>{
    override fun evaluate(t: Float, startValue: Point?, endValue: Point?): Point {
        val tleft = 1 - t
        val tleft2 = tleft * tleft

        val t2 = t * t

        // At t=0.5 the weights are 0.25, 0.5 and 0.25; both values must be non-null.
        val x = startValue!!.x * tleft2 + 2 * t * tleft * controllPoint.x + t2 * endValue!!.x
        val y = tleft2 * startValue.y + 2 * t * tleft * controllPoint.y + t2 * endValue.y
        return Point(x.toInt(), y.toInt())
    }
}
