/*
 * A WebView on the Tencent X5 engine, with the two constructors that code and layout inflation
 * use.
 */
package com.dalvovia.android.weight.webview

import android.content.Context
import android.util.AttributeSet

import com.tencent.smtt.sdk.WebView

/**
 * X5 内核的 WebView，用在布局中
 */
class CustomeWebView : WebView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
