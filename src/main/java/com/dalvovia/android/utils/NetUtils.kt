/*
 * Reports whether the device currently has a connected default network.
 */
package com.dalvovia.android.utils

import android.content.Context
import android.net.ConnectivityManager

object NetUtils {
    /**
     * doc 是否有可用网络连接
     */
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        // activeNetworkInfo is null when no default network exists, which yields false.
        return networkInfo != null && networkInfo.isConnected
    }
}
