/*
 * Keeps the running Application in a static field set in onCreate; getInstance returns null until
 * then.
 */
package com.dalvovia.baselibrary

import android.app.Application

open class BaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        baseApp = this
    }

    companion object {

        private var baseApp: BaseApp? = null

        fun getInstance(): BaseApp? = baseApp
    }
}
