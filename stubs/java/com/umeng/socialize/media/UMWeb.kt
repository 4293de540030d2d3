// Stand-in for Umeng U-Share com.umeng.socialize.media.UMWeb: a web link card to share (URL, title,
// description, thumbnail), settable both as setX(..) and as properties.
package com.umeng.socialize.media

class UMWeb(val url: String?) {

    var title: String? = null
        @JvmName("title") get
        @JvmName("title") set

    var description: String? = null
        @JvmName("description") get
        @JvmName("description") set

    var thumb: UMImage? = null
        @JvmName("thumb") get
        @JvmName("thumb") set

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setDescription(description: String?) {
        this.description = description
    }

    fun setThumb(thumb: UMImage?) {
        this.thumb = thumb
    }
}
