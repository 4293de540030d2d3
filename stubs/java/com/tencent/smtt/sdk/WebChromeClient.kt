// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebChromeClient: progress and title of the hosted
// system WebView are handed to these members by com.tencent.smtt.sdk.WebView.setWebChromeClient.
package com.tencent.smtt.sdk

open class WebChromeClient {

    open fun onProgressChanged(view: WebView, newProgress: Int) {
    }

    open fun onReceivedTitle(view: WebView, title: String) {
    }
}
