// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebView: a FrameLayout that hosts a system
// android.webkit.WebView (its only child) and hands every call on to it, as X5 does when its own core
// is not loaded (QbSdk is never initialised by the app). Page loads, progress, the JavaScript
// interface and evaluateJavascript all go through the system WebView; its client callbacks are handed
// on to the X5 WebViewClient / WebChromeClient set here.
package com.tencent.smtt.sdk

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest

open class WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val systemWebView = android.webkit.WebView(context)
    private val webSettings = WebSettings(systemWebView.settings)

    init {
        addView(systemWebView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getSettings(): WebSettings = webSettings

    fun setWebViewClient(client: WebViewClient?) {
        if (client == null) {
            systemWebView.webViewClient = android.webkit.WebViewClient()
            return
        }
        val x5View = this
        systemWebView.webViewClient = object : android.webkit.WebViewClient() {
            override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: Bitmap?) {
                client.onPageStarted(x5View, url, favicon)
            }

            override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
                client.onPageFinished(x5View, url)
            }

            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, url: String): Boolean =
                client.shouldOverrideUrlLoading(x5View, url)

            // The X5 client gets an SslError with nothing in it, unlike X5, whose SslError carries
            // the certificate, URL and primary error; proceed and cancel still reach the system
            // handler.
            override fun onReceivedSslError(view: android.webkit.WebView?, handler: android.webkit.SslErrorHandler,
                                            error: android.net.http.SslError?) {
                client.onReceivedSslError(x5View, object : SslErrorHandler {
                    override fun proceed() = handler.proceed()
                    override fun cancel() = handler.cancel()
                }, object : SslError {})
            }

            override fun onReceivedError(view: android.webkit.WebView?, request: android.webkit.WebResourceRequest?,
                                         error: android.webkit.WebResourceError?) {
                // A request reaches the client as an empty WebResourceRequest, so its URL and
                // main-frame flag cannot be read, unlike X5, which passes them on.
                client.onReceivedError(x5View, request?.let { object : WebResourceRequest {} }, error?.let {
                    object : WebResourceError {
                        override fun getErrorCode() = it.errorCode
                        override fun getDescription() = it.description
                    }
                })
            }
        }
    }

    fun setWebChromeClient(client: WebChromeClient?) {
        if (client == null) {
            systemWebView.webChromeClient = null
            return
        }
        val x5View = this
        // Only progress and title reach the X5 client here; other chrome events, such as JS
        // dialogs, stay with the system defaults, unlike X5.
        systemWebView.webChromeClient = object : android.webkit.WebChromeClient() {
            override fun onProgressChanged(view: android.webkit.WebView?, newProgress: Int) {
                client.onProgressChanged(x5View, newProgress)
            }

            override fun onReceivedTitle(view: android.webkit.WebView?, title: String?) {
                client.onReceivedTitle(x5View, title ?: "")
            }
        }
    }

    fun addJavascriptInterface(obj: Any, name: String) = systemWebView.addJavascriptInterface(obj, name)

    fun loadUrl(url: String?) = systemWebView.loadUrl(url)

    fun loadUrl(url: String?, additionalHttpHeaders: Map<String, String>?) = systemWebView.loadUrl(url, additionalHttpHeaders)

    fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) =
        systemWebView.evaluateJavascript(script, resultCallback?.let { callback ->
            android.webkit.ValueCallback<String> { callback.onReceiveValue(it) }
        })

    fun getUrl() = systemWebView.url

    fun reload() = systemWebView.reload()

    fun stopLoading() = systemWebView.stopLoading()

    fun canGoBack() = systemWebView.canGoBack()

    fun goBack() = systemWebView.goBack()

    fun onPause() = systemWebView.onPause()

    fun onResume() = systemWebView.onResume()

    fun clearHistory() = systemWebView.clearHistory()

    fun clearCache(includeDiskFiles: Boolean) = systemWebView.clearCache(includeDiskFiles)

    @Suppress("DEPRECATION")
    fun freeMemory() = systemWebView.freeMemory()

    fun destroy() {
        removeView(systemWebView)
        systemWebView.destroy()
    }
}
