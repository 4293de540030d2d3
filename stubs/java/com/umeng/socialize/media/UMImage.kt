// Stand-in for Umeng U-Share com.umeng.socialize.media.UMImage: an image to share, from a Bitmap or a
// URL, with an optional thumbnail (settable as setThumb(..) or as the thumb property).
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap

class UMImage {
    val bitmap: Bitmap?
    val url: String?

    constructor(context: Context?, bitmap: Bitmap?) {
        this.bitmap = bitmap
        url = null
    }

    constructor(context: Context?, url: String?) {
        bitmap = null
        this.url = url
    }

    var thumb: UMImage? = null
        @JvmName("thumb") get
        @JvmName("thumb") set

    fun setThumb(thumb: UMImage?) {
        this.thumb = thumb
    }
}
