/*
 * Glide helpers that load images into views and into bitmaps. loadUrl goes through the
 * application's shared request manager and applies optional placeholder, fallback and error
 * resources and an optional rounding transform. displayImageRound rounds each corner separately.
 * toBitmap loads synchronously at a fixed size.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.utils.gilde.GlideRoundTransform
import com.dalvovia.android.utils.gilde.RoundBitmapTransformation

class GlideUtils {
    companion object {
        /**
         * Creates the manager on the first call and returns the cached one afterwards; loadUrl
         * uses BaseApplication.glideManager instead of this.
         */
        fun getInstance(context: BaseApplication): RequestManager? {
            if (glideManager == null) {
                glideManager = Glide.with(context)
            }
            return glideManager
        }

        var glideManager: RequestManager? = null
        /**
         * Assigned by loadUrl before it builds the rounding transform, so reading it before any
         * loadUrl call throws.
         */
        lateinit var  context: BaseApplication
        fun loadUrl(
            image: String,
            imageView: ImageView,
            defaultImageId: Int,
            fallbackId: Int,
            errorId: Int,
            transforType: Int) {
            context = BaseApplication.instance!!
            val builder:RequestBuilder<Drawable> = BaseApplication.glideManager.load(image)
            val options =  RequestOptions()
            // A resource id of 0 means unset, so that option is left off the request.
            if (defaultImageId!= 0) {
                options.placeholder(defaultImageId)
            }
            if (fallbackId!= 0) {
                options.fallback(fallbackId)
            }
            if (errorId!= 0) {
                options.error(errorId)
            }
            options.skipMemoryCache(false)
            // Type 0 loads without a transform; any other value is passed to GlideRoundTransform.
            if (transforType == 0) {
                builder.apply(options).into(imageView)
            } else {
                // 圆角和圆形
                options.transforms( GlideRoundTransform(context, transforType))
            }
            builder.apply(options).into(imageView)
        }

        fun displayImageRound(
            imgUrl: String,
            iv: ImageView,
            leftTopRadius: Int,
            rightTopRadius: Int,
            leftBottomRadius: Int,
            rightBottomRadius: Int,
        ) {
            // Uses the view's own context instead of the shared manager, which ties the request to
            // that context's lifecycle.
            val context: Context = iv.context
            val options = RequestOptions.bitmapTransform(
                RoundBitmapTransformation(
                    leftTopRadius,
                    rightTopRadius,
                    leftBottomRadius,
                    rightBottomRadius
                )
            )
            Glide.with(context).load(imgUrl).apply(options).into(iv)
        }

        /**
         * get() blocks the calling thread until the bitmap loads or fails, so this must run off
         * the main thread, and load failures surface as exceptions from get().
         */
        fun toBitmap(activity: Activity, imgUrl: String, width: Int, height: Int): Bitmap {
            return Glide.with(activity)
                .asBitmap() //这里是asBitmap
                .load(imgUrl)
                .submit(width, height)
                .get()!!
        }
    }
}
