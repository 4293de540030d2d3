/*
 * Web page activity built on NoParamsH5Activity and opened for a result; the overload with params
 * makes it hand that string back to the caller.
 */
package com.dalvovia.android.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

/**
 * Banner/任务网页：带参数打开时，返回给上一页 resultCode 3000 与 "params"
 */
class BannerH5Activity : NoParamsH5Activity() {

    companion object {
        private const val BUNDLE_URL = "bundle_url"
        private const val BUNDLE_PARAMS = "bundle_params"

        /**
         * Without params, this class sets no result.
         */
        fun launch(activity: Activity, url: String?, requestCode: Int) {
            val intent = Intent(activity, BannerH5Activity::class.java)
            intent.putExtra(BUNDLE_URL, url)
            activity.startActivityForResult(intent, requestCode)
        }

        fun launch(activity: Activity, url: String, params: String, requestCode: Int) {
            val intent = Intent(activity, BannerH5Activity::class.java)
            intent.putExtra(BUNDLE_URL, url)
            intent.putExtra(BUNDLE_PARAMS, params)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setResult runs in onCreate after super, so the result is already in place however the
        // page is closed, unless a later setResult replaces it. A null or empty params string
        // leaves the result unset.
        val params = intent.getStringExtra(BUNDLE_PARAMS)
        if (!TextUtils.isEmpty(params)) {
            setResult(3000, Intent().putExtra("params", params))
        }
    }
}
