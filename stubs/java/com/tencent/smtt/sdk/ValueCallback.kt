// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.ValueCallback: the result callback of
// WebView.evaluateJavascript, handed on to android.webkit.ValueCallback.
package com.tencent.smtt.sdk

interface ValueCallback<T> {
    fun onReceiveValue(value: T)
}
