/*
 * Robolectric tests of the JavaScript bridge objects that the app's web screens register under the
 * name android. The home screen's bridge opens pages from a JSON classname. The tests then call
 * bridge methods directly, as page script would, and read the results from the web view
 * (lastLoadedUrl, lastEvaluatedJavascript), the clipboard, toasts and started intents. The second
 * test follows a video page opened for a result back to the home page's appVideoCallback.
 */
package com.dalvovia.android.web

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.dalvovia.android.MainActivity
import com.dalvovia.android.MainH5Activity
import com.dalvovia.android.R
import com.dalvovia.android.home.openHome
import com.dalvovia.android.home.page
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    @After
    fun stop() = StubServer.shutdown()

    @Test
    fun genericPageAndItsBridge() {
        AppHost.startServer()
        val home = openHome()
        val url = ProjectConfig.BASE_URL + "/Page/Help/Strategy.html"
        (page(home).getJavascriptInterface("android") as MainH5Activity)
            .goAllPager("{\"classname\":\"web.NoParamsH5Activity\",\"bundle_url\":\"$url\"}")
        val web = AppHost.next(home) as NoParamsH5Activity
        val view = page(web, R.id.webView)
        assertEquals(url, view.lastLoadedUrl)
        val bridge = view.getJavascriptInterface("android") as NoParamsH5Activity

        // The copied text is both put on the clipboard and shown in a toast.
        bridge.CopyContent("QQ123456", "1")
        val clipboard = web.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("QQ123456", clipboard.text.toString())
        assertEquals("QQ123456", ShadowToast.getTextOfLatestToast())
        // ClipboardContent answers only after the looper idles: the clipboard text goes back to
        // the page as a call to APPReturnClipboard, with the text in quotes.
        bridge.ClipboardContent()
        AppHost.idle()
        assertEquals("APPReturnClipboard(\"QQ123456\")", view.lastEvaluatedJavascript)

        (web.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView)).loadUrl(ProjectConfig.BASE_URL + "/Page/Help/Other.html")
        bridge.RefreshWeb()
        AppHost.idle()
        assertEquals(url, view.lastLoadedUrl)

        // A browser that can resolve the URL is registered so the VIEW intent has a target;
        // BrowserUrl wraps that intent in a chooser whose EXTRA_INTENT carries the URL.
        val browser = ResolveInfo()
        browser.activityInfo = ActivityInfo().apply { packageName = "com.browser"; name = "com.browser.Main" }
        shadowOf(web.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")), browser)
        bridge.BrowserUrl("http://example.com/")
        val chooser = shadowOf(web).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Uri.parse("http://example.com/"), (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.data)

        bridge.goAllPager("{\"classname\":\"MainActivity\"}")
        assertEquals(MainActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)
    }

    @Test
    fun bannerPageReturnsItsParamsToTheHomePage() {
        AppHost.startServer()
        val home = openHome()
        val bridge = page(home).getJavascriptInterface("android") as MainH5Activity
        val videourl = ProjectConfig.BASE_URL + "/Page/Task/video.html"
        // The fourth argument is JSON whose videourl becomes the banner page's URL; the second and
        // third arguments come back in the result as type and fid.
        bridge.lookVideo("1", "8", "14", "{\"vcodetype\":\"3\",\"vidcode\":\"\",\"vidcode2\":\"\",\"videourl\":\"$videourl\"}")
        AppHost.idle()
        // The page is started for a result with request code 3000, and the banner returns the same
        // value as its result code when back is pressed.
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(3000, started.requestCode)
        val banner = AppHost.open(started.intent).get() as BannerH5Activity
        assertEquals(videourl, page(banner, R.id.webView).lastLoadedUrl)
        banner.onBackPressed()
        assertEquals(3000, shadowOf(banner).resultCode)
        val result = shadowOf(banner).resultIntent
        assertEquals("{\"type\":\"8\",\"fid\":\"14\"}", result.getStringExtra("params"))

        // When the result is fed back to home, home loads a javascript: URL that calls
        // appVideoCallback with the params JSON in single quotes.
        shadowOf(home).receiveResult(started.intent, shadowOf(banner).resultCode, result)
        assertEquals("javascript:appVideoCallback('{\"type\":\"8\",\"fid\":\"14\"}')", page(home).lastLoadedUrl)
    }
}
