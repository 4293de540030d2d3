// Stand-in for Pangle (com.bykv.vk.openvk) TTVfManager: hands out TTVfNative ad loaders.
package com.bykv.vk.openvk

import android.app.Activity
import android.content.Context

class TTVfManager internal constructor() {

    // The stand-in ads need no runtime permission, so there is nothing to ask for.
    fun requestPermissionIfNecessary(context: Context?) {
    }

    fun createVfNative(activity: Activity?): TTVfNative =
        TTVfNative(activity ?: TTVfSdk.context ?: throw IllegalStateException("TTVfSdk.init was not called"))
}
