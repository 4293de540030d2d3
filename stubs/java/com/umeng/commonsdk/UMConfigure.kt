// Stand-in for Umeng com.umeng.commonsdk.UMConfigure: init only records that the SDK was set up with
// the app key; there is no statistics service behind it.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    var appKey: String? = null
        private set

    @JvmStatic
    fun init(context: Context?, appkey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        appKey = appkey
    }
}
