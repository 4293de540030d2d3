// Stand-in for youth Banner 1.4 com.youth.banner.loader.ImageLoader: the app's subclass shows one
// banner image (path, as given to Banner.setImages) in the ImageView that the banner creates for it.
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {

    abstract fun displayImage(context: Context, path: Any, imageView: ImageView)

    open fun createImageView(context: Context): ImageView = ImageView(context)
}
