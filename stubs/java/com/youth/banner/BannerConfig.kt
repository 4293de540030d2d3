// Stand-in for youth Banner 1.4 com.youth.banner.BannerConfig: the indicator gravity the app names.
package com.youth.banner

object BannerConfig {
    const val CENTER = 6
}
