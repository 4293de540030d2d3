/*
 * d logs under the caller's tag and i under the fixed TAG; both turn a null message into the text
 * "null" through toString.
 */
package com.dalvovia.android.utils

import android.util.Log

import com.dalvovia.android.retrofit.ProjectConfig

/**
 * Log wrapper: prints only when ProjectConfig.isDebug is on.
 */
object LogUtils {
    private const val TAG = "LogUtils"

    fun d(tag: String, msg: String?) {
        if (ProjectConfig.isDebug) {
            Log.d(tag, msg.toString())
        }
    }

    fun i(msg: String?) {
        if (ProjectConfig.isDebug) {
            Log.i(TAG, msg.toString())
        }
    }
}
