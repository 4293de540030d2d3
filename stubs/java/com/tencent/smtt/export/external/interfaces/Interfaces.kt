// Stand-in for Tencent X5 (TBS) com.tencent.smtt.export.external.interfaces: the SSL-error and
// resource-error types its WebViewClient callbacks carry. com.tencent.smtt.sdk.WebView fills them
// from the android.webkit objects of the system WebView it hosts.
package com.tencent.smtt.export.external.interfaces

interface SslError

interface SslErrorHandler {
    fun proceed()
    fun cancel()
}

interface WebResourceRequest

interface WebResourceError {
    fun getErrorCode(): Int
    fun getDescription(): CharSequence?
}
