/*
 * Loads a GIF resource into an ImageView with Glide and reports its end through CallBack. When the
 * drawable arrives, the listener sets it to a single loop and registers an animation callback that
 * calls end once. A failed load calls end right away. Both listener methods return false, so Glide
 * still puts the result or the error into the view.
 */
package com.dalvovia.android.utils.gilde

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Plays a GIF resource once in the view, then calls back end().
 */
object GildeGifUtils {
    interface CallBack {
        fun end()
    }

    fun loadGif(view: ImageView, activity: Activity, resId: Int, callBack: CallBack) {
        Glide.with(activity)
                .asGif()
                .load(resId)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?,
                                              isFirstResource: Boolean): Boolean {
                        // nothing to play
                        callBack.end()
                        return false
                    }

                    override fun onResourceReady(resource: GifDrawable, model: Any?, target: Target<GifDrawable>?,
                                                 dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // Set before Glide's target starts the drawable, so the GIF stops after
                        // one pass and onAnimationEnd fires.
                        resource.setLoopCount(1)
                        resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(drawable: Drawable?) {
                                // Unregistering first keeps end from being called again if the
                                // drawable is restarted.
                                resource.unregisterAnimationCallback(this)
                                callBack.end()
                            }
                        })
                        return false
                    }
                })
                .into(view)
    }
}
