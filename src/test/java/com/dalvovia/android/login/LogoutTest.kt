/*
 * Robolectric tests of the two ways a signed-in home screen ends in logout: the server turning
 * down the session token, and the home page's own loginOut call. Each test starts the server,
 * opens home for a user, and then uses assertLoggedOut to check that the screens are finishing,
 * the stored login is null and LoginActivity is the next started activity. The After hook shuts
 * the server down after every test.
 */
package com.dalvovia.android.login

import com.dalvovia.android.base.BaseApplication
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @After
    fun stop() = StubServer.shutdown()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Every screen is closed, the login is gone and the login screen opens over the app. */
    private fun assertLoggedOut(vararg screens: android.app.Activity) {
        for (s in screens) assertTrue(s.isFinishing)
        assertNull(BaseApplication.instance!!.getLonginData())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun anExpiredTokenSendsTheUserToLogin() {
        AppHost.startServer()
        // The block overwrites the user's token, so the app's next request carries a token that
        // the test expects to be rejected.
        val home = AppHost.home("13800000004") { it.token = "signed-in-elsewhere" }
        AppHost.await { home.isFinishing }
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast())
        assertLoggedOut(home)
    }

    @Test
    fun theHomePageLogsOut() {
        AppHost.startServer()
        val home = AppHost.home("13800000005")
        home.loginOut("已退出登录")
        AppHost.idle()
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast())
        assertLoggedOut(home)
    }
}
