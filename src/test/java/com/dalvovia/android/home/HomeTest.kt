/*
 * Robolectric tests of the home activity, MainH5Activity. The tests call the object the page
 * registers under the name android, as the page's own script would. openHome makes players prepare
 * at once, then asks AppHost for the home screen. page reaches the platform WebView that
 * Robolectric records, so loaded URLs, headers and bridges can be read. Each test starts the
 * server itself, and the After method shuts it down. After each bridge call, AppHost.idle runs the
 * queued work before any view is checked.
 */
package com.dalvovia.android.home

import android.content.ClipboardManager
import android.content.Context
import android.media.MediaPlayer
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.dalvovia.android.MainH5Activity
import com.dalvovia.android.R
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.tencent.smtt.sdk.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadows.util.DataSource

/** Opens the home page as the splash does for a user who consented and logged in earlier (the device plays any sound). */
fun openHome(phone: String = "13800000001"): MainH5Activity {
    // Every data source then reports a 100 ms duration and no preparation delay, so the players
    // the app creates can prepare and play under Robolectric.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
    return AppHost.home(phone)
}

/** The system WebView inside the X5 stand-in, as Robolectric records it. */
fun page(home: android.app.Activity, id: Int = R.id.webview): ShadowWebView =
    shadowOf(home.findViewById<WebView>(id).getChildAt(0) as android.webkit.WebView)

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @After
    fun stop() = StubServer.shutdown()

    @Test
    fun homeLoadsThePageWithHeadersShowsProgressUntilLoadedAndPlaysSounds() {
        AppHost.startServer()
        val players = ArrayList<MediaPlayer>()
        // Records every player the app creates, in creation order. After loading, only the
        // background player exists, and each click sound adds one at the end.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val home = openHome()
        val user = StubServer.user("13800000001")!!
        val web = page(home)
        // The page is loaded with the signed-in user's userid and token as extra request headers.
        assertEquals(ProjectConfig.MAIN_H5_URL, web.lastLoadedUrl)
        assertEquals(user.userid.toString(), web.lastAdditionalHttpHeaders["userid"])
        assertEquals(user.token, web.lastAdditionalHttpHeaders["token"])
        val progress = home.findViewById<View>(R.id.ll_progress)
        assertEquals(View.VISIBLE, progress.visibility)

        // The object registered under the name android is the activity itself, so its methods are
        // called directly, as the page's script would call them.
        val bridge = web.getJavascriptInterface("android") as MainH5Activity
        bridge.noticeLoadingComplete("1")
        AppHost.idle()
        assertEquals(View.GONE, progress.visibility)
        // Loading complete hides the progress view. It also reports both sound settings on, with
        // m1 and m2 both 1, through a javascript: URL.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("javascript:appMusicCallback('{\"m1\":\"1\",\"m2\":\"1\"}"))
        // background music: R.raw.back, looping and playing
        val player = players.single()
        assertEquals(R.raw.back, shadowOf(player).sourceResId)
        assertTrue(player.isLooping && player.isPlaying)

        // click sound "1" is music1, addressed by its number
        bridge.startPlay("1")
        AppHost.idle()
        val click = players.last()
        assertTrue(click.isPlaying)
        val music1 = android.net.Uri.parse("android.resource://" + home.packageName + "/" + R.raw.music1)
        // The click player is set from an android.resource URI built from the raw id, not from a
        // resource id like the background player, so its data source is compared instead.
        assertEquals(DataSource.toDataSource(home, music1), shadowOf(click).dataSource)

        // the page turns both off: music stops, no click sound, the page is told
        bridge.stopbgmusic("0", "0")
        AppHost.idle()
        // END is the state a released player is in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        assertTrue(web.lastLoadedUrl.startsWith("javascript:appMusicCallback('{\"m1\":\"0\",\"m2\":\"0\"}"))
    }

    @Test
    fun networkErrorDialogReloadsAndBackKeyAsksBeforeExit() {
        AppHost.startServer()
        val home = openHome()
        val web = page(home)
        val bridge = web.getJavascriptInterface("android") as MainH5Activity
        bridge.noticeLoadingComplete("1")
        bridge.networkerror()
        AppHost.idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("重新加载", dialog.findViewById<TextView>(R.id.tv_btn).text.toString())
        dialog.findViewById<View>(R.id.constraint_btn).performClick()
        assertTrue(!dialog.isShowing)
        // The reload button loads the home URL again and shows the progress view, as on the first
        // load.
        assertEquals(ProjectConfig.MAIN_H5_URL, web.lastLoadedUrl)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_progress).visibility)

        // onKeyDown returns true: back is consumed and opens an exit dialog instead of finishing.
        // The dialog's left button dismisses it, and its right button finishes the activity.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        val exit = ShadowDialog.getLatestDialog()
        exit.findViewById<View>(R.id.constraint_left).performClick()
        assertTrue(!exit.isShowing && !home.isFinishing)
        home.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.constraint_right).performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun inviteCodeOnTheClipboardBindsTheInviterAtStart() {
        AppHost.startServer()
        val inviter = StubServer.account("13800000002")
        val app = RuntimeEnvironment.getApplication()
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = "邀请码：${inviter.userid}"
        openHome("13800000001")
        // Binding runs in the background at start, so the test waits until the stored user's
        // master is the inviter's userid. The golds value is then checked as stored.
        AppHost.await { StubServer.user("13800000001")!!.master == inviter.userid }
        assertEquals(11000L, StubServer.user("13800000001")!!.golds)
    }
}
