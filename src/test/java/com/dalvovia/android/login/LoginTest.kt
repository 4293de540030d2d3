/*
 * Robolectric tests of LoginActivity, reached the way the app reaches it: consent, granted
 * permissions, launch, and the splash finishing for a user with no stored login. One test logs in
 * by SMS code, first with a code one off from the one StubServer sent, then with the right one.
 * The other logs in with WeChat, first without and then with a WeChat account in
 * UMShareAPI.accounts. Success means the login screen finishes and starts MainH5Activity. The
 * application then holds the user's id and token.
 */
package com.dalvovia.android.login

import android.Manifest
import android.view.View
import android.widget.EditText
import com.dalvovia.android.MainH5Activity
import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @After
    fun stop() {
        UMShareAPI.accounts.clear()
        StubServer.shutdown()
    }

    /** From the app's start, a new user on this phone reaches the login screen. */
    private fun loginScreen(): LoginActivity {
        AppHost.startServer()
        AppHost.consent()
        // Storage, phone-state and internet permissions are granted before launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET)
        val splash = AppHost.launch().get()
        // Waits for the splash to finish; the activity it started next must be the login screen.
        AppHost.await { splash.isFinishing }
        return AppHost.next(splash) as LoginActivity
    }

    private fun codeDialog(login: LoginActivity, phone: String): android.app.Dialog {
        login.findViewById<View>(R.id.tv_code_login).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_phone).setText(phone)
        return dialog
    }

    @Test
    fun smsCodeLoginRefusesAWrongCodeThenOpensHome() {
        val phone = "13800000002"
        val login = loginScreen()
        var dialog = codeDialog(login, phone)
        dialog.findViewById<View>(R.id.tv_send_msg).performClick()
        AppHost.await { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        val code = StubServer.codeSentTo(phone)!!
        // This always gives a wrong code of the same shape: 004271 gives 004272, and 999999 wraps
        // to 000000. Locale.US keeps the digits ASCII.
        dialog.findViewById<EditText>(R.id.et_code).setText(String.format(Locale.US, "%06d", (code.toInt() + 1) % 1000000))
        dialog.findViewById<View>(R.id.constraint_btn).performClick()
        AppHost.await { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A wrong code leaves the login screen open.
        assertFalse(login.isFinishing)

        // A new dialog is opened for the second try. The code already sent is typed in, with no
        // new send.
        dialog = codeDialog(login, phone)
        dialog.findViewById<EditText>(R.id.et_code).setText(code)
        dialog.findViewById<View>(R.id.constraint_btn).performClick()
        AppHost.await { login.isFinishing }
        assertEquals(MainH5Activity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        val user = StubServer.user(phone)!!
        val stored = BaseApplication.instance!!.getLonginData()!!
        assertEquals(user.userid, stored.userid)
        // The stored login must match the server's record for this phone.
        assertEquals(user.token, stored.token)
    }

    @Test
    fun wechatLoginNeedsWechatThenOpensHome() {
        val login = loginScreen()
        login.findViewById<View>(R.id.tv_wechat_login).performClick()
        AppHost.idle()
        // Without a WeChat account, the login fails with a toast and the screen stays open.
        assertEquals("登录失败，请确认微信授权哦～", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)

        UMShareAPI.accounts[SHARE_MEDIA.WEIXIN] = mapOf("openid" to "o-100", "unionid" to "u-100", "name" to "小王",
            "gender" to "男", "profile_image_url" to "", "access_token" to "t-100", "expires_in" to "7200")
        login.findViewById<View>(R.id.tv_wechat_login).performClick()
        AppHost.await { login.isFinishing }
        assertEquals(MainH5Activity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        val stored = BaseApplication.instance!!.getLonginData()!!
        // Only a positive id and a non-empty token are checked here.
        assertTrue(stored.userid > 0 && !stored.token.isNullOrEmpty())
    }
}
