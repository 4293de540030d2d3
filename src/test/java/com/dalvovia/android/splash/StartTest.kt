/*
 * Robolectric tests of the launch path through NewSplashActivity: the privacy dialog that must be
 * ticked, the permissions the splash asks for, and where the splash sends the user afterwards. The
 * destination depends on login state, the auto-login reply, a server notice and the version check.
 * Each test sets its state through AppHost (consent, loginAs, grant) and StubServer fields
 * (replies, notice, latestVersion, oldestAllowed, down) before calling AppHost.launch, so that
 * order has to be kept. One test launches three times and changes the server fields between
 * launches.
 */
package com.dalvovia.android.splash

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.dalvovia.android.MainH5Activity
import com.dalvovia.android.R
import com.dalvovia.android.login.LoginActivity
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.web.NoParamsH5Activity
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun stop() = StubServer.shutdown()

    /** The user allows what the splash asks for. */
    private fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET)

    /**
     * Returns null when the activity started nothing, which is what the blocked launch in the
     * notice test asserts.
     */
    private fun next(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun launcherOpensSplashWithThePrivacyDialog() {
        AppHost.startServer()
        val activity = AppHost.launch().get()
        assertTrue(activity is NewSplashActivity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.tv_title).text.contains("隐私政策"))
    }

    @Test
    fun privacyMustBeTickedThenANewUserIsSentToLogin() {
        // startServer returns the base URL, which is used to check the agreement link's full
        // address.
        val url = AppHost.startServer()
        val splash = AppHost.launch()
        val dialog = ShadowDialog.getLatestDialog()
        // Tapping OK before the checkbox is ticked only shows a toast, and the dialog stays up.
        dialog.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("请确认已阅读并完成勾选", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // The right-hand link opens the agreement in NoParamsH5Activity and passes its URL under
        // bundle_url.
        dialog.findViewById<View>(R.id.tv_tip_right).performClick()
        val page = shadowOf(splash.get()).nextStartedActivity
        assertEquals(NoParamsH5Activity::class.java.name, page.component!!.className)
        assertEquals("$url/Page/Help/Agreement.html", page.getStringExtra("bundle_url"))
        // Pausing and resuming the splash brings up a new privacy dialog instance, which is
        // checked by identity against the first.
        splash.pause().resume()
        val again = ShadowDialog.getLatestDialog()
        assertTrue(again !== dialog && again.isShowing)
        grant()
        again.findViewById<CheckBox>(R.id.checkbox).performClick()
        again.findViewById<View>(R.id.tv_ok).performClick()
        AppHost.await { splash.get().isFinishing }
        assertEquals(LoginActivity::class.java.name, next(splash.get()))
    }

    @Test
    fun aSignedInUserGoesHome() {
        AppHost.startServer()
        AppHost.consent()
        AppHost.loginAs("13800000001")
        grant()
        val splash = AppHost.launch().get()
        AppHost.await { splash.isFinishing }
        assertEquals(MainH5Activity::class.java.name, next(splash))
    }

    @Test
    fun aBaseDataReplyWithoutDataSendsToLoginForGood() {
        AppHost.startServer()
        AppHost.consent()
        grant()
        // The auto-login reply is replaced with status 1, a message and no data, and the splash
        // still ends on LoginActivity.
        StubServer.replies[RequestCodeSet.RQ_LOGIN_AUTONEW] = mapOf("status" to 1, "msg" to "服务繁忙")
        val splash = AppHost.launch().get()
        AppHost.await { splash.isFinishing }
        assertEquals(LoginActivity::class.java.name, next(splash))
    }

    @Test
    fun aNoticeBlocksAndUpdatesAreOfferedThenForced() {
        AppHost.startServer()
        AppHost.consent()
        grant()
        // A non-empty notice is shown in a dialog titled with its text, and the splash starts
        // nothing.
        StubServer.notice = "停服维护中，请稍后再来"
        val blocked = AppHost.launch().get()
        AppHost.await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_title)?.text == "停服维护中，请稍后再来" }
        assertNull(next(blocked))

        // With the notice cleared and latestVersion raised to 9, an update dialog showing V2.0.2
        // appears; closing it lets the splash go on to login.
        StubServer.notice = ""
        StubServer.latestVersion = 9
        val optional = AppHost.launch().get()
        AppHost.await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_version)?.text == "V2.0.2" }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).performClick()
        assertEquals(LoginActivity::class.java.name, next(optional))

        // With oldestAllowed also at 9 the update is forced and the close icon is GONE. The
        // downloader's separate-process service is started through AppHost before the update
        // button is used.
        StubServer.oldestAllowed = 9
        AppHost.runService(FileDownloadService.SeparateProcessService::class.java)
        val forced = AppHost.launch().get()
        AppHost.await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_version)?.text == "V2.0.2" }
        val update = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, update.findViewById<View>(R.id.iv_close).visibility)
        val button = update.findViewById<TextView>(R.id.tv_update_now)
        StubServer.down = true                       // the download fails: the button can be tapped again
        button.performClick()
        assertFalse(button.isEnabled)
        // Each check of the condition also advances the main looper by 50 ms, within a 15000
        // limit. After the failed download, the button becomes enabled again and a toast reports
        // the failure.
        AppHost.await(15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); button.isEnabled }
        assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast())
        StubServer.down = false
        button.performClick()
        assertFalse(button.isEnabled)
        // FileDownloader hands its messages to the main thread a few ms later: let that time pass.
        AppHost.await(15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); button.text == "下载安装(100%)" }
        // The finished download is written to mqzy/app.apk under external storage.
        assertTrue(File(android.os.Environment.getExternalStorageDirectory(), "mqzy/app.apk").exists())
    }
}
