// Stand-in for Pangle (com.bykv.vk.openvk) VfSlot and its Builder: the ad request the app describes
// (code id, sizes, count, ...), kept as given.
package com.bykv.vk.openvk

class VfSlot private constructor(builder: Builder) {
    val codeId = builder.codeId
    val isSupportDeepLink = builder.supportDeepLink
    val expressViewAcceptedWidth = builder.expressWidth
    val expressViewAcceptedHeight = builder.expressHeight
    val userID = builder.userID
    val mediaExtra = builder.mediaExtra
    val orientation = builder.orientation
    val adCount = builder.adCount
    val nativeAdType = builder.nativeAdType
    val imgAcceptedWidth = builder.imageWidth
    val imgAcceptedHeight = builder.imageHeight

    class Builder {
        internal var codeId: String? = null
        internal var supportDeepLink = false
        internal var expressWidth = 0f
        internal var expressHeight = 0f
        internal var userID: String? = null
        internal var mediaExtra: String? = null
        internal var orientation = 0
        internal var adCount = 1
        internal var nativeAdType = 0
        internal var imageWidth = 0
        internal var imageHeight = 0

        fun setCodeId(codeId: String?) = apply { this.codeId = codeId }
        fun setSupportDeepLink(support: Boolean) = apply { supportDeepLink = support }
        fun setExpressViewAcceptedSize(widthDp: Float, heightDp: Float) = apply { expressWidth = widthDp; expressHeight = heightDp }
        fun setUserID(userID: String?) = apply { this.userID = userID }
        fun setMediaExtra(extra: String?) = apply { mediaExtra = extra }
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun setAdCount(count: Int) = apply { adCount = count }
        fun setNativeAdType(type: Int) = apply { nativeAdType = type }
        fun setImageAcceptedSize(width: Int, height: Int) = apply { imageWidth = width; imageHeight = height }
        fun build() = VfSlot(this)
    }
}
