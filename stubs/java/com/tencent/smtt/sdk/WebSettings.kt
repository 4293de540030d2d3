// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebSettings: hands each setting on to the
// android.webkit.WebSettings of the hosted system WebView. The AppCache and plugin settings, which the
// system WebView no longer has, are only kept here.
package com.tencent.smtt.sdk

/**
 * Every other setter forwards straight to the android.webkit.WebSettings passed in. The AppCache
 * and plugin values sit in private fields that no member reads, so calling those four setters
 * changes nothing in the hosted WebView.
 */
class WebSettings internal constructor(private val settings: android.webkit.WebSettings) {

    enum class LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    enum class PluginState { ON, ON_DEMAND, OFF }

    private var appCacheEnabled = false
    private var appCacheMaxSize = 0L
    private var appCachePath: String? = null
    private var pluginState = PluginState.OFF

    fun setAllowFileAccess(allow: Boolean) = settings.setAllowFileAccess(allow)

    fun setLayoutAlgorithm(algorithm: LayoutAlgorithm) =
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name))

    fun setSupportZoom(support: Boolean) = settings.setSupportZoom(support)

    fun setBuiltInZoomControls(enabled: Boolean) = settings.setBuiltInZoomControls(enabled)

    fun setUseWideViewPort(use: Boolean) = settings.setUseWideViewPort(use)

    fun setSupportMultipleWindows(support: Boolean) = settings.setSupportMultipleWindows(support)

    fun setAppCacheEnabled(flag: Boolean) {
        appCacheEnabled = flag
    }

    fun setAppCacheMaxSize(size: Long) {
        appCacheMaxSize = size
    }

    fun setAppCachePath(path: String?) {
        appCachePath = path
    }

    fun setDomStorageEnabled(flag: Boolean) = settings.setDomStorageEnabled(flag)

    fun setDatabasePath(path: String?) = settings.setDatabasePath(path)

    fun setJavaScriptEnabled(flag: Boolean) = settings.setJavaScriptEnabled(flag)

    fun setJavaScriptCanOpenWindowsAutomatically(flag: Boolean) = settings.setJavaScriptCanOpenWindowsAutomatically(flag)

    fun setGeolocationEnabled(flag: Boolean) = settings.setGeolocationEnabled(flag)

    fun setGeolocationDatabasePath(path: String?) = settings.setGeolocationDatabasePath(path)

    fun setPluginState(state: PluginState) {
        pluginState = state
    }

    fun setCacheMode(mode: Int) = settings.setCacheMode(mode)

    fun setLoadWithOverviewMode(overview: Boolean) = settings.setLoadWithOverviewMode(overview)

    fun setLoadsImagesAutomatically(flag: Boolean) = settings.setLoadsImagesAutomatically(flag)

    fun setDefaultTextEncodingName(encoding: String?) = settings.setDefaultTextEncodingName(encoding)

    fun setMixedContentMode(mode: Int) = settings.setMixedContentMode(mode)

    companion object {
        const val LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE
    }
}
