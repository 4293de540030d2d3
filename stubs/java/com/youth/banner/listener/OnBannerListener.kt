// Stand-in for youth Banner 1.4 com.youth.banner.listener.OnBannerListener: a click on the banner
// image at position (index into the list given to setImages).
package com.youth.banner.listener

fun interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
