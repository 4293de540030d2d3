// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.CookieSyncManager: sync() flushes the cookies of
// the system android.webkit.CookieManager, which the hosted system WebView uses.
package com.tencent.smtt.sdk

import android.content.Context
import android.webkit.CookieManager

class CookieSyncManager private constructor() {

    fun sync() {
        CookieManager.getInstance().flush()
    }

    companion object {
        private var instance: CookieSyncManager? = null

        @JvmStatic
        fun createInstance(context: Context): CookieSyncManager {
            if (instance == null) instance = CookieSyncManager()
            return instance!!
        }

        @JvmStatic
        fun getInstance(): CookieSyncManager =
            instance ?: throw IllegalStateException("CookieSyncManager::createInstance() needs to be called first")
    }
}
