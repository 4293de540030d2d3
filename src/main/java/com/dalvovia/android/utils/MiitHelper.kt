package com.dalvovia.android.utils

import android.content.Context

/**
 * OAID (移动安全联盟) lookup. The app ships no OAID provider SDK, so no id can be read on this
 * device: getDeviceIds reports an empty id, and callers fall back to their other device ids.
 */
class MiitHelper(private val appIdsUpdater: AppIdsUpdater) {

    interface AppIdsUpdater {
        fun OnIdsAvalid(oaid: String)
    }

    fun getDeviceIds(context: Context) {
        appIdsUpdater.OnIdsAvalid("")
    }
}
