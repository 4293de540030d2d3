/*
 * MinePath holds the path into the personal centre that the centre's tests share. mineController
 * calls goMinePage on the home activity, opens the intent it started and waits until nest_scroll
 * is visible, meaning the centre has loaded. row picks a list child by its text, and startedName
 * reports which screen a tap opened. MineTest checks the centre's display and entries, binding an
 * invite code, and logging out. The stub server starts before each test and shuts down after it.
 */
package com.dalvovia.android.center

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.MainH5Activity
import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.android.center.MinePath.mine
import com.dalvovia.android.center.MinePath.mineController
import com.dalvovia.android.center.MinePath.row
import com.dalvovia.android.center.MinePath.startedName
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The way a user goes from the home page into the personal centre (shared by the centre's tests). */
object MinePath {
    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call in a loop
     * checks the start caused by its own tap.
     */
    fun startedName(from: Activity): String = shadowOf(from).nextStartedActivity.component!!.shortClassName.substringAfterLast('.')

    /** The home page's "我的" button, then the loaded personal centre. */
    fun mine(home: MainH5Activity): MineActivity = mineController(home).get() as MineActivity

    fun mineController(home: MainH5Activity): ActivityController<out Activity> {
        home.goMinePage()
        val mine = AppHost.open(shadowOf(home).nextStartedActivity)
        // nest_scroll only turns visible once the centre's data has loaded, so callers get a
        // filled page.
        AppHost.await { mine.get().findViewById<View>(R.id.nest_scroll).visibility == View.VISIBLE }
        return mine
    }

    /** The row of a list whose texts contain [label]. */
    fun row(a: Activity, list: Int, label: String): View {
        val rv = a.findViewById<RecyclerView>(list)
        // Only children that RecyclerView has created are searched; first throws if no child's
        // texts contain the label, which fails the test.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { AppHost.texts(it).contains(label) }
    }
}

@RunWith(RobolectricTestRunner::class)
class MineTest {
    @After
    fun stop() = StubServer.shutdown()

    @Before
    fun start() {
        AppHost.startServer()
    }

    @Test
    fun mineShowsTheAccountAndOpensItsEntries() {
        // A stub account with 800 red coupons, so "800" should appear on the page.
        val user = StubServer.account("13800000001").also { it.redcoupons = 800 }
        val mine = mine(AppHost.home("13800000001"))
        val shown = AppHost.texts(mine.window.decorView)
        // The shown texts are the failure message, so a mismatch prints what the page actually
        // showed.
        assertTrue(shown.toString(), shown.containsAll(listOf(user.nickname, "邀请码：${user.userid}", "800", "填写邀请码", "填写邀请码得1000萌币")))
        // The notification row's badge shows one message for a new account.
        assertEquals("1", row(mine, R.id.recycler_top, "消息通知").findViewById<TextView>(R.id.tv_news).text.toString())

        bannerImage(mine.findViewById(R.id.banner)).performClick()
        assertEquals("BannerH5Activity", startedName(mine))
        // Each tile of the top list is paired with the simple class name of the screen it must
        // open.
        val tiles = listOf("红包劵明细" to "RedEnvelopesListActivity", "萌币明细" to "CustomeRecordActivity",
            "提现记录" to "WithDrawRecordActivity", "消息通知" to "NewsCenterActivity")
        for ((label, screen) in tiles) {
            row(mine, R.id.recycler_top, label).performClick()
            assertEquals(screen, startedName(mine))
        }
        val rows = listOf("账号绑定" to "AccountBindActivity", "关于我们" to "NewAboutActivity", "反馈问题" to "QueSubmitActivity", "注销账号" to "CancelActivity")
        for ((label, screen) in rows) {
            row(mine, R.id.recycler_bottom, label).performClick()
            assertEquals(screen, startedName(mine))
        }
        // Clearing the cache only shows a toast.
        row(mine, R.id.recycler_bottom, "清除缓存").performClick()
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
        row(mine, R.id.recycler_bottom, "联系客服").performClick()
        assertTrue(AppHost.screen(mine), AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("客服QQ群") })
        ShadowDialog.getLatestDialog().dismiss()

        // the push switch flips its image and its stored state on each tap
        fun switch() = shadowOf(row(mine, R.id.recycler_bottom, "个性化推送开关").findViewById<ImageView>(R.id.iv_ts).background).createdFromResId
        assertEquals(R.mipmap.img_ts_close, switch())
        row(mine, R.id.recycler_bottom, "个性化推送开关").performClick()
        AppHost.idle()
        assertEquals(R.mipmap.img_ts_open, switch())
        // One tap stores true under "isOpen" in SPUtil.
        assertTrue(SPUtil.getBoolean("isOpen", false))
    }

    /**
     * Depth first, returns the first ImageView. For a subtree with no image, firstNotNullOf
     * throws, and runCatching turns that into null so the search moves on to the next sibling.
     */
    private fun bannerImage(v: View): View = if (v is ImageView) v else (0 until (v as ViewGroup).childCount).map { v.getChildAt(it) }
        .firstNotNullOf { c -> if (c is ImageView) c else if (c is ViewGroup) runCatching { bannerImage(c) }.getOrNull() else null }

    @Test
    fun inviteCodeFromTheHomePageBindsTheMasterWhoIsShownAfterwards() {
        val master = StubServer.account("13800000009")
        val me = StubServer.account("13800000002")
        val home = AppHost.home("13800000002")
        // showInviteInputCode opens the centre and its invite-code dialog, which are read as the
        // next activity and the latest dialog.
        home.showInviteInputCode()
        val mine = AppHost.next(home) as MineActivity
        // one's own code is refused and the row still offers the input
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_input).setText("${me.userid}")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.constraint_btn).performClick()
        AppHost.await { ShadowToast.getTextOfLatestToast() == "不能填写自己的邀请码" }
        row(mine, R.id.recycler_bottom, "填写邀请码").performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.et_input).setText("${master.userid}")
        input.findViewById<View>(R.id.constraint_btn).performClick()
        // The wait needs both the binding on the server and the row's label changing to "我的师父".
        AppHost.await { StubServer.user("13800000002")!!.master == master.userid && AppHost.texts(mine.window.decorView).contains("我的师父") }
        assertEquals("绑定成功，获得1000萌币", ShadowToast.getTextOfLatestToast())

        row(mine, R.id.recycler_bottom, "我的师父").performClick()
        val shown = AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf(master.nickname, "邀请码：${master.userid}")))
    }

    @Test
    fun logoutAsksThenOpensTheLoginScreenAndForgetsTheUser() {
        // Golds of 500 should appear in the logout dialog's "您已经赚了500" text.
        StubServer.account("13800000003").golds = 500
        val mine = mine(AppHost.home("13800000003"))
        row(mine, R.id.recycler_bottom, "退出登录").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(AppHost.texts(dialog.window!!.decorView).toString(), AppHost.texts(dialog.window!!.decorView).any { it.contains("您已经赚了500") })
        dialog.findViewById<View>(R.id.tv_quit).performClick()
        AppHost.idle()
        // The login start is read from the application's shadow, not from the centre's.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("LoginActivity", started.component!!.shortClassName.substringAfterLast('.'))
        // Logout resets the stored login data, so its userid is 0.
        assertEquals(0L, BaseApplication.instance!!.longinData!!.userid)
        assertTrue(mine.isFinishing)
    }
}
