package com.dalvovia.android.splash

import android.widget.TextView
import com.dalvovia.android.R
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun stop() = StubServer.shutdown()

    @Test
    fun launcherOpensSplashWithThePrivacyDialog() {
        AppHost.startServer()
        val activity = AppHost.launch().get()
        assertTrue(activity is NewSplashActivity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.tv_title).text.contains("隐私政策"))
    }
}
