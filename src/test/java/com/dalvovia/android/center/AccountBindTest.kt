/*
 * Robolectric tests of the account-binding screen, run against a stub server. open starts the
 * server, creates an account for the phone number, opens AccountBindActivity logged in as that
 * user and applies an optional setup to the server-side user. It then waits until the WeChat row
 * shows text. Each test clicks rows and dialog views, fills UMShareAPI.accounts to answer the
 * WeChat login, and uses AppHost.await until labels or server state change. Both the account map
 * and the server are reset after every test.
 */
package com.dalvovia.android.center

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dalvovia.android.R
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.dalvovia.server.User
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountBindTest {
    @After
    fun stop() {
        // UMShareAPI.accounts is static and filled by the tests, so it is cleared to keep one
        // test's WeChat identity out of the next test.
        UMShareAPI.accounts.clear()
        StubServer.shutdown()
    }

    /** A logged-in user taps the 账号绑定 row on the mine page (MineActivity → AccountBindActivity.launch). */
    private fun open(phone: String, setup: (User) -> Unit = {}): Pair<Activity, User> {
        AppHost.startServer()
        val user = StubServer.account(phone)
        val a = AppHost.openAs(phone, AccountBindActivity::class.java, setup)
        // Waiting for a non-empty WeChat label means the binding info has loaded before any
        // assertion reads the rows.
        AppHost.await { text(a, R.id.tv_wechat).isNotEmpty() }
        return Pair(a, user)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun weChatIsBoundThenUnboundBySmsCode() {
        // A default account has its phone bound and no WeChat, so the WeChat row offers "去绑定".
        val (a, user) = open("13800000003")
        assertEquals("13800000003", text(a, R.id.tv_phone))
        assertEquals("去绑定", text(a, R.id.tv_wechat))
        a.findViewById<View>(R.id.ll_phone).performClick()
        // The phone row only shows a toast; it opens nothing.
        assertEquals("手机号不提供解绑功能，请咨询客服", ShadowToast.getTextOfLatestToast())

        // The WeChat authorisation will return this identity, so the row should later show its
        // name, "Amy".
        UMShareAPI.accounts[SHARE_MEDIA.WEIXIN] = mapOf("openid" to "o3", "unionid" to "u3", "name" to "Amy", "gender" to "女")
        a.findViewById<View>(R.id.ll_wechat).performClick()
        AppHost.await { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm) != null }
        // Binding shows a dialog; the test closes it with iv_quit, then waits for the bound name
        // on the row.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_quit).performClick()
        AppHost.await { text(a, R.id.tv_wechat) == "Amy" }

        // bound with a phone: the unbind dialog shows the masked phone and sends the SMS code (sendtype 8)
        a.findViewById<View>(R.id.ll_wechat).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The mask keeps the first three and last four digits: 13800000003 becomes 138****0003.
        assertEquals("138****0003", dialog.findViewById<TextView>(R.id.tv_phone).text.toString())
        dialog.findViewById<View>(R.id.tv_send_msg).performClick()
        AppHost.await { StubServer.codeSentTo("13800000003") != null }
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.constraint_btn).performClick()
        // No await before the assertion: an empty code is refused with a toast as soon as the
        // button is pressed.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.et_code).setText(StubServer.codeSentTo("13800000003"))
        dialog.findViewById<View>(R.id.constraint_btn).performClick()
        AppHost.await { text(a, R.id.tv_wechat) == "去绑定" }
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast())
        // The unbind is checked on the server side too, where the user's wechat is now empty.
        assertEquals("", user.wechat)
    }

    @Test
    fun weChatWithoutPhoneAsksToBindAPhoneFirst() {
        // The setup makes a user with WeChat bound as Bob and no phone, so unbinding must first
        // ask for a phone.
        val (a, _) = open("13800000004") { it.phone = ""; it.wechat = "u4"; it.wechatName = "Bob" }
        assertEquals("去绑定", text(a, R.id.tv_phone))
        assertEquals("Bob", text(a, R.id.tv_wechat))
        a.findViewById<View>(R.id.ll_wechat).performClick()
        // constraint_right in the first dialog leads to the phone-binding dialog, which is then
        // read as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.constraint_right).performClick()
        val bind = ShadowDialog.getLatestDialog()
        assertNotNull(bind.findViewById<EditText>(R.id.et_phone))
        bind.findViewById<EditText>(R.id.et_phone).setText("13900000004")
        bind.findViewById<View>(R.id.tv_send_msg).performClick()
        AppHost.await { StubServer.codeSentTo("13900000004") != null }
        val code = StubServer.codeSentTo("13900000004")!!
        // The reversed code plus "9" is one character longer, so it can never equal the code; for
        // example, 1234 becomes 43219.
        bind.findViewById<EditText>(R.id.et_code).setText(code.reversed() + "9")   // a wrong code: the refusal is shown
        bind.findViewById<View>(R.id.constraint_btn).performClick()
        AppHost.await { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // After the refusal the phone label is still unbound.
        assertEquals("去绑定", text(a, R.id.tv_phone))
        a.findViewById<View>(R.id.ll_wechat).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.constraint_right).performClick()
        val again = ShadowDialog.getLatestDialog()
        again.findViewById<EditText>(R.id.et_phone).setText("13900000004")
        // The second attempt sends no new code; it enters the code from the first send.
        again.findViewById<EditText>(R.id.et_code).setText(code)
        again.findViewById<View>(R.id.constraint_btn).performClick()
        AppHost.await { text(a, R.id.tv_phone) == "13900000004" }
    }
}
