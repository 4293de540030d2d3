// Stand-in for Tencent GDT (优量汇) com.qq.e.comm.managers.GDTADManager: initWith records the app id;
// the stand-in ads of com.qq.e.ads.* need nothing else.
package com.qq.e.comm.managers

import android.content.Context

class GDTADManager private constructor() {
    var appId: String? = null
        private set

    fun initWith(context: Context?, appId: String?): Boolean {
        this.appId = appId
        return true
    }

    companion object {
        private val instance = GDTADManager()

        @JvmStatic
        fun getInstance(): GDTADManager = instance
    }
}
