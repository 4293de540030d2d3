// Stand-in for Pangle (穿山甲, package variant com.bykv.vk.openvk) TTVfSdk: init keeps the application
// context and config for the stand-in ads, whose loads and plays go through at once (see TTVfNative).
package com.bykv.vk.openvk

import android.content.Context

object TTVfSdk {
    internal var context: Context? = null
    var config: TTVfConfig? = null
        private set
    private val manager = TTVfManager()

    @JvmStatic
    fun init(context: Context, config: TTVfConfig) {
        this.context = context.applicationContext ?: context
        this.config = config
    }

    @JvmStatic
    fun getVfManager(): TTVfManager = manager
}
