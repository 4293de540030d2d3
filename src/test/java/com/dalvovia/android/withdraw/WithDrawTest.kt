/*
 * Robolectric tests of the withdraw flow: WithDrawActivity's balance, account binding, amount
 * options and submit button, plus its records screens and the scrolling winners strip. open starts
 * StubServer and signs a User in through AppHost.openAs. It keeps that User in the user field so
 * tests can read the server-side balances and records, then waits for the submit button to become
 * visible. UMShareAPI.accounts is a shared map that one test fills for the WeChat sign-in; stop
 * clears it along with the server, so later tests start with no bound account.
 */
package com.dalvovia.android.withdraw

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.center.adapter.AdScrollAdapter
import com.dalvovia.android.withdraw.data.WithDrawBaseData
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.dalvovia.server.User
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WithDrawTest {
    /**
     * Assigned in open's setup block, so reading it before open is called throws, as with any
     * unset lateinit property.
     */
    private lateinit var user: User

    @After
    fun stop() {
        UMShareAPI.accounts.clear()
        StubServer.shutdown()
    }

    /** A logged-in user with this many red coupons opens the withdraw page (as goWithDrawPage / the mine tile does). */
    private fun open(coupons: Long, more: (User) -> Unit = {}): Activity {
        AppHost.startServer()
        val a = AppHost.openAs("13800138000", WithDrawActivity::class.java) { user = it; it.redcoupons = coupons; more(it) }
        // Tests go on only once the submit button is visible, which they take as the page's data
        // having loaded.
        AppHost.await { a.findViewById<View>(R.id.tv_btn).visibility == View.VISIBLE }
        return a
    }

    /**
     * The RecyclerView gets no layout pass in this test, so it is measured at 1080 px wide with
     * unbounded height and then laid out. That binds a view holder for every option; without it,
     * findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun tapOption(a: Activity, i: Int) {
        val rv = a.findViewById<RecyclerView>(R.id.recycler_select)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Lets the refresh layout's finish animation end. */
    private fun settle() = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    @Test
    fun alipayWithdrawWithSmsCode() {
        val a = open(600)
        assertEquals("600", text(a, R.id.tv_jinbi))
        // With no account bound, the tip asks the user to bind Alipay.
        assertTrue(text(a, R.id.tv_account_tip).contains("绑定支付宝后可直接提现"))
        // bind Alipay from the account line
        a.findViewById<View>(R.id.tv_change_account_num).performClick()
        // dialog() is looked up on every call and returns whichever dialog was shown last.
        dialog().findViewById<EditText>(R.id.tv_zfb_numb).setText("pay@example.com")
        dialog().findViewById<EditText>(R.id.et_zfb_name).setText("张三")
        dialog().findViewById<View>(R.id.tv_withdraw_confirm).performClick()
        AppHost.await { text(a, R.id.tv_account_num) == "pay@example.com" }
        assertEquals("pay@example.com", user.alipay)
        // 5 yuan asks for the SMS code
        tapOption(a, 2)
        assertTrue(a.findViewById<View>(R.id.tv_btn).isEnabled)
        a.findViewById<View>(R.id.tv_btn).performClick()
        AppHost.await { dialog().isShowing && dialog().findViewById<View>(R.id.tv_phone_num) != null }
        // The phone number is masked as its first three digits, four stars and its last four
        // digits.
        assertEquals("138****8000", dialog().findViewById<TextView>(R.id.tv_phone_num).text.toString())
        dialog().findViewById<View>(R.id.tv_send_msg).performClick()
        // StubServer records the code it sent to the number, and the test reads it back to fill
        // the code field.
        AppHost.await { StubServer.codeSentTo("13800138000") != null }
        dialog().findViewById<EditText>(R.id.et_code).setText(StubServer.codeSentTo("13800138000"))
        dialog().findViewById<View>(R.id.constraint_btn).performClick()
        AppHost.await { dialog().isShowing && dialog().findViewById<View>(R.id.iv_quit) != null }
        assertEquals("提现申请成功", dialog().findViewById<TextView>(R.id.tv_succ_title).text.toString())
        // 5 yuan costs 500 coupons here, so 600 − 500 = 100 remain, and exactly one withdrawal
        // with money 5 is recorded.
        assertEquals(100L, user.redcoupons)
        assertEquals("5", user.withdrawals.single()["money"])
        AppHost.await { text(a, R.id.tv_jinbi) == "100" }
    }

    @Test
    fun aShortPhoneNumberStillGetsTheSmsDialog() {
        // A five-digit phone is used and Alipay is already bound, so the binding step is skipped.
        val a = open(600) { it.phone = "95588"; it.alipay = "pay@example.com"; it.alipayName = "张三" }
        tapOption(a, 2)
        a.findViewById<View>(R.id.tv_btn).performClick()
        AppHost.await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_phone_num) != null }
        // With a number this short, the mask keeps the first three digits and appends four stars
        // with no tail: 95588 becomes 955****.
        assertEquals("955****", dialog().findViewById<TextView>(R.id.tv_phone_num).text.toString())
    }

    @Test
    fun theWinnersStripShowsDefaultHeadsAndStopsWithTheScreen() {
        val a = open(0) as WithDrawActivity
        // The strip is built by hand from one WithdrawlistBean that has a title but no head image,
        // and the test checks that the title is still bound.
        val strip = RecyclerView(a)
        strip.layoutManager = LinearLayoutManager(a)
        strip.adapter = AdScrollAdapter(a, arrayListOf(WithDrawBaseData.DataBean.WithdrawlistBean().apply { title = "无头像用户提现5元" }))
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        strip.layout(0, 0, 1080, strip.measuredHeight)
        assertEquals("无头像用户提现5元", strip.getChildAt(0).findViewById<TextView>(R.id.tv_content).text.toString())

        // handler is a private field, so it is read by reflection. The activity's runnable must be
        // queued on it while the screen lives and removed once onDestroy runs.
        val handler = WithDrawActivity::class.java.getDeclaredField("handler").apply { isAccessible = true }.get(a) as android.os.Handler
        assertTrue(handler.hasCallbacks(a.runnable))
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a)
        assertFalse(handler.hasCallbacks(a.runnable))
    }

    @Test
    fun wechatBindingAndTheButtonRules() {
        val a = open(100)
        val btn = a.findViewById<TextView>(R.id.tv_btn)
        tapOption(a, 2)
        assertFalse(btn.isEnabled)              // 5 yuan > balance of 1 yuan
        tapOption(a, 0)
        assertTrue(btn.isEnabled)
        // Switching to the WeChat tab changes the tip, and submitting without a bound WeChat
        // account only shows a toast.
        a.findViewById<View>(R.id.rl_wechat).performClick()
        assertTrue(text(a, R.id.tv_account_tip).contains("绑定微信提现到微信零钱"))
        btn.performClick()
        assertEquals("请绑定微信", ShadowToast.getTextOfLatestToast())
        // the user signs in with WeChat to bind it
        UMShareAPI.accounts[SHARE_MEDIA.WEIXIN] = mapOf("openid" to "o1", "unionid" to "u1", "name" to "微信用户", "gender" to "男",
            "iconurl" to "", "profile_image_url" to "", "access_token" to "t", "expires_in" to "7200")
        // Because an account is already in UMShareAPI.accounts, the sign-in answers at once; the
        // server stores its unionid as user.wechat, and a confirm dialog follows.
        a.findViewById<View>(R.id.tv_change_account_num).performClick()
        AppHost.await { dialog().isShowing && dialog().findViewById<View>(R.id.tv_confirm) != null }
        assertEquals("u1", user.wechat)
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        AppHost.await { text(a, R.id.tv_account_num) == "微信用户" }
        // 0.3 yuan to WeChat needs no code
        btn.performClick()
        AppHost.await { dialog().isShowing && dialog().findViewById<View>(R.id.iv_quit) != null && user.withdrawals.isNotEmpty() }
        assertEquals(View.VISIBLE, dialog().findViewById<View>(R.id.iv_icon).visibility)
        // Option 0 on WeChat costs 30 coupons, so 100 − 30 = 70 remain.
        assertEquals(70L, user.redcoupons)
        // after the reload the WeChat tab stays, and 1 yuan is more than is left
        AppHost.await { text(a, R.id.tv_jinbi) == "70" }
        assertTrue(text(a, R.id.tv_account_tip).contains("提现微信账号"))
        tapOption(a, 1)
        assertFalse(btn.isEnabled)
    }

    @Test
    fun aReloadKeepsTheWechatTabOfAUserBoundBefore() {
        val a = open(100) { it.wechat = "u1"; it.wechatName = "微信用户" }
        // The Alipay tab lists six amounts and the WeChat tab four, and the count must still be
        // four after the post-withdrawal reload.
        val options = a.findViewById<RecyclerView>(R.id.recycler_select).adapter!!
        assertEquals(6, options.itemCount)      // the first entry is on Alipay
        a.findViewById<View>(R.id.rl_wechat).performClick()
        assertEquals(4, options.itemCount)
        // WeChat is already bound, so submitting withdraws the first WeChat option, 0.3 yuan, with
        // no code step.
        a.findViewById<View>(R.id.tv_btn).performClick()
        AppHost.await { text(a, R.id.tv_jinbi) == "70" }
        assertEquals("0.3", user.withdrawals.single()["money"])
        assertTrue(text(a, R.id.tv_account_tip).contains("提现微信账号"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_select_weChat).visibility)
        assertEquals(4, options.itemCount)
    }

    @Test
    fun recordsPagesAndEmptyView() {
        val a = open(0)
        // 25 records make one full page plus 5, and statuscolor alternates 1, 0, 1, and so on.
        for (i in 1..25) user.withdrawals.add(mapOf("account" to "pay@example.com", "money" to "$i", "itime" to "2024-01-01 10:00:00",
            "statuscolor" to (i % 2), "statusmsg" to "已到账"))
        a.findViewById<View>(R.id.tv_draw_record).performClick()
        val r = AppHost.next(a)
        val rv = r.findViewById<RecyclerView>(R.id.withdraw_record_rlv)
        // Pages hold 20 records: the first load shows 20, and load-more adds the other 5.
        AppHost.await { rv.adapter!!.itemCount == 20 }
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.srl).visibility)
        val srl = r.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
        srl.autoLoadMore()
        AppHost.await { rv.adapter!!.itemCount == 25 }
        // settle lets the load-more animation end before autoRefresh, whose true result is
        // asserted.
        settle()
        user.withdrawals.clear()
        assertTrue(srl.autoRefresh())
        // With no records left, the refresh shows the no_contact view with the empty-list tip.
        AppHost.await { r.findViewById<View>(R.id.no_contact).visibility == View.VISIBLE }
        assertEquals("暂无提现记录~", text(r, R.id.tv_tip_one))
    }

    @Test
    fun redEnvelopesPagesAndEmptyView() {
        val a = open(0)
        // couponFlow is emptied before the records screen opens, so its first load comes back
        // empty.
        user.couponFlow.clear()
        a.findViewById<View>(R.id.tv_draw_right).performClick()
        val r = AppHost.next(a)
        AppHost.await { r.findViewById<View>(R.id.no_contact).visibility == View.VISIBLE }
        assertEquals("暂无红包记录~", text(r, R.id.tv_tip_one))
        // 21 entries give a full page of 20 and then one more on load-more.
        for (i in 1..21) user.couponFlow.add(mapOf("ftype" to 1, "fname" to "任务奖励$i", "redcoupons" to "+$i", "redtype" to 1, "itime" to "2024-01-01"))
        val srl = r.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
        assertTrue(srl.autoRefresh())
        val rv = r.findViewById<RecyclerView>(R.id.withdraw_record_rlv)
        AppHost.await { rv.adapter!!.itemCount == 20 && srl.visibility == View.VISIBLE }
        settle()
        srl.autoLoadMore()
        AppHost.await { rv.adapter!!.itemCount == 21 }
        // Height is capped at 4000 px, so only the first rows are bound. Position 0 holds the
        // entry numbered 21, the last one added.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        assertEquals("任务奖励21", (rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.record_account)).text.toString())
        // The screen appends 张 to the redcoupons string, so +21 is shown as +21张.
        assertEquals("+21张", (rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.record_cras_yuan)).text.toString())
    }
}
