// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebViewClient: page events of the hosted system
// WebView are handed to these members by com.tencent.smtt.sdk.WebView.setWebViewClient.
package com.tencent.smtt.sdk

import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest

open class WebViewClient {

    open fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    open fun onPageFinished(view: WebView?, url: String?) {
    }

    open fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false

    open fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
    }

    open fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
    }
}
