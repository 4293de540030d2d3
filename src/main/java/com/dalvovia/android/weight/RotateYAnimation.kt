/*
 * A view animation that flips its target half a turn about the vertical axis with overshoot, using
 * a Camera to build a 3D rotation matrix for each frame.
 */
package com.dalvovia.android.weight

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.Transformation

class RotateYAnimation:Animation(){
    var camera = Camera()
    var centerX = 0f
    var centerY  = 0f

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        centerX = (width/2).toFloat()
        // centerY takes half the width, not the height, so a 200-wide view pivots at (100,100).
        centerY = centerX
        setInterpolator(OvershootInterpolator())
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        super.applyTransformation(interpolatedTime, t)
        val matrix = t!!.matrix

        camera.save()

        camera.setLocation(0f,0f,180f)
        camera.rotateY(180 * interpolatedTime)
        camera.getMatrix(matrix)

        // Shifting by -center before and +center after turns the view about that pivot rather than
        // its top-left corner.
        matrix.preTranslate(-centerX,-centerY)
        matrix.postTranslate(centerX, centerY)
        camera.restore()
    }
}
