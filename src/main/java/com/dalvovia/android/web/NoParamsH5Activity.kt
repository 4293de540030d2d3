/*
 * Shows a full-screen web page in a Tencent X5 WebView, loading the URL passed in the launching
 * Intent, and exposes methods that the page's scripts can call under the name "android". The
 * companion launchers store the URL under one extra key, and setWebView reads it back with that
 * same key. The chrome client drives a custom progress bar and the title, and the isContinue flag
 * stops the finishing animation from restarting. The script-callable methods that touch the
 * WebView post their work with runOnUiThread, and RefreshWeb reloads the stored url field.
 */
package com.dalvovia.android.web

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import com.dalvovia.android.R
import com.dalvovia.android.base.BaseActivity
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.weight.webview.HProgressBarLoading
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_no_params.*
import org.json.JSONObject

open class NoParamsH5Activity : BaseActivity() {

    private var url = ""
    /**
     * True from the start of the finishing animation until its onEnd callback runs, so later
     * progress reports cannot restart that animation.
     */
    private var isContinue: Boolean = false//控制进度条

    companion object {
        /**
         * 网页地址
         */
        private var BUNDLE_URL = "bundle_url"


        /**
         * 打开web页面的操作，需要回调结果
         */
        fun launch(activity: Activity, url: String?, requestCode: Int) {
            val intent = Intent(activity, NoParamsH5Activity::class.java)
            intent.putExtra(BUNDLE_URL, url)

            // The caller receives the result in its onActivityResult under this requestCode.
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * 打开web页面的操作
         */
        fun launch(activity: Activity, url: String?) {
            val intent = Intent(activity, NoParamsH5Activity::class.java)
            intent.putExtra(BUNDLE_URL, url)

            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(this, R.layout.activity_no_params, null)
        // setWebView is called after this so that the views in activity_no_params exist when
        // webView, pb and tvTitle are accessed.
        setTitleScreenFull(view, "萌币明细","#FFF1DF", false)

        setWebView()
    }

    private fun setWebView() {
        val webSettings = webView.getSettings()
        webView.setWebChromeClient(webChromeClient)
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, s: String?) {
                super.onPageFinished(webView, s)
            }
        })

        webSettings.setAllowFileAccess(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setUseWideViewPort(true)
        webSettings.setSupportMultipleWindows(false)
        webSettings.setAppCacheEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setGeolocationEnabled(true)
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        val appCachePath = getDir("appcache", 0).path
        webSettings.setAppCachePath(appCachePath)
        webSettings.setDatabasePath(getDir("databases", 0).path)
        webSettings.setGeolocationDatabasePath(getDir("geolocation", 0).path)
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND)

        // Every load goes to the network, even though the app cache settings above are enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.setLoadWithOverviewMode(true)

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true) //支持通过JS打开新窗口

        webSettings.setLoadsImagesAutomatically(true) //设置自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8") //设置编码格式

        CookieSyncManager.createInstance(this)  // cookie 同步管理器
        CookieSyncManager.getInstance().sync()  //同步cookie

        // Registering the activity itself exposes every method marked @JavascriptInterface to page
        // scripts as window.android.
        webView.addJavascriptInterface(this, "android")
        // A missing extra becomes an empty string, so loadUrl always gets a non-null value;
        // RefreshWeb reloads this same value.
        url = getIntent().getStringExtra(BUNDLE_URL) ?: ""
        webView.loadUrl(url)

    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            super.onProgressChanged(webView, newProgress)

            // Makes the bar visible again when a new load reports progress after onEnd has hidden
            // it.
            if (View.INVISIBLE == pb.getVisibility()) {
                pb.setVisibility(View.VISIBLE)
            }
            // With progress 30 the bar is set to 30 directly; at 80 or above it animates to 100
            // over 500, and later reports of 90 or 100 return early while isContinue is true.
            if (newProgress >= 80) {
                if (isContinue) {
                    return
                }
                pb.setCurProgress(100, 500, object : HProgressBarLoading.OnEndListener {
                    override fun onEnd() {
                        pb.setNormalProgress(100)
                        pb.setVisibility(View.INVISIBLE)
                        isContinue = false
                    }
                })
                isContinue = true
            } else {
                pb.setNormalProgress(newProgress)
            }
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            if (null != tvTitle) {
                // A title that appears inside the current URL is not shown, so the heading keeps
                // its previous text.
                if (!view.getUrl().contains(title)) {
                    tvTitle.setText(title)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back moves through the WebView history first, and only closes the page when there is no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    @JavascriptInterface
    fun BrowserUrl(url: String?) {
        // Passes the page-supplied URL to AppUtils.openWeb unchanged.
        AppUtils.openWeb(this, url)
    }

    @JavascriptInterface
    fun CopyContent(paramsOne: String?, paramsTwo: String?) {
        paramsOne.let {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            clipboard.setText(it)
            // The copied text is shown in a toast only when the second argument is non-empty; that
            // argument is not otherwise used.
            if (!TextUtils.isEmpty(paramsTwo)) {
                ToastUtils.toastShortShow(this, it!!)
            }
        }
    }

    @JavascriptInterface
    fun ClipboardContent() {
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // If the clipboard has no clip, nothing is sent back to the page.
        val item = cmb.getPrimaryClip()?.getItemAt(0) ?: return
        // 获取粘贴板的文字。
        val pasteText = item.coerceToText(this).toString()
        // 以转义后的字符串字面量传给页面脚本
        runOnUiThread { webView.evaluateJavascript("APPReturnClipboard(" + JSONObject.quote(pasteText) + ")", null) }
    }

    @JavascriptInterface
    fun RefreshWeb() {
        // Reloads the URL read from the Intent in setWebView, not the page's current address.
        runOnUiThread { webView.loadUrl(url) }
    }

    @JavascriptInterface
    fun goAllPager(jsonString: String?) {
        // Passes the page's raw JSON string unchanged to AppUtils.goNextPager.
        AppUtils.goNextPager(this, jsonString)
    }
}
