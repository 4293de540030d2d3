/*
 * Robolectric tests of WorkingActivity, a task list whose tasks pay golds and energy either after
 * an ad or straight away. open signs a User in with zero golds, keeps it in user, and waits until
 * there are three task rows. row lays the list out to reach a row's view. play taps a row's
 * button, waits for the reward dialog that holds tv_profit, collects its texts and closes it. The
 * inline comments note which ad path each task index takes, and the tests follow the reload that
 * shows the new profit, energy and cooldown.
 */
package com.dalvovia.android.work

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.dialog.main.DialogUtils
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.GDTAdUtils
import com.dalvovia.baselibrary.MyDialog
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.dalvovia.server.User
import com.qq.e.ads.rewardvideo.RewardVideoAD
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WorkingTest {
    private lateinit var user: User

    @After
    fun stop() = StubServer.shutdown()

    /** A logged-in user opens the task centre (as goWorkingCenter does). */
    private fun open(): Activity {
        AppHost.startServer()
        val a = AppHost.openAs("13800138001", WorkingActivity::class.java) { user = it; it.golds = 0 }
        // The list must hold exactly 3 tasks before any row is used.
        AppHost.await { a.findViewById<RecyclerView>(R.id.reycler_view).adapter!!.itemCount == 3 }
        return a
    }

    private fun row(a: Activity, i: Int): View {
        val rv = a.findViewById<RecyclerView>(R.id.reycler_view)
        // The list is measured 1080 px wide with unbounded height so every row gets a view holder;
        // a row that was not laid out gives null, and the !! throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Plays task [i]'s video, waits for the reward dialog and closes it; returns the dialog's texts. */
    private fun play(a: Activity, i: Int): List<String> {
        row(a, i).findViewById<View>(R.id.tv_work_btn).performClick()
        // Only the latest dialog is checked. It counts once it is showing and holds tv_profit,
        // which the loading dialog does not.
        AppHost.await { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.tv_profit) != null } == true }
        val d = ShadowDialog.getLatestDialog()
        // The texts are taken from the whole decor view before the close tap dismisses the dialog.
        val shown = AppHost.texts(d.window!!.decorView)
        d.findViewById<View>(R.id.iv_close).performClick()
        return shown
    }

    @Test
    fun rewardVideoTaskPaysAndCoolsDown() {
        val a = open()
        assertTrue(a.findViewById<TextView>(R.id.tv_work_top_tip).text.contains("完成任务可获得"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.banner).visibility)
        assertEquals(1, a.findViewById<RecyclerView>(R.id.reycler_view_ad).adapter!!.itemCount)
        assertEquals("去完成", row(a, 1).findViewById<TextView>(R.id.tv_work_btn).text.toString())
        // task 2 plays a Pangle reward video
        val shown = play(a, 1)
        // Task 1 pays 300 golds and 3 energy, and the dialog shows these as +300 and +3.
        assertTrue(shown.contains("+300") && shown.contains("+3"))
        assertEquals(300L, user.golds)
        assertEquals(3, user.energy)
        // the reload shows the new profit and the task cooling down
        AppHost.await { a.findViewById<TextView>(R.id.tv_work_energy).text.toString() == "3" }
        assertEquals("300", a.findViewById<TextView>(R.id.tv_work_profit).text.toString())
        val timer = row(a, 1).findViewById<TextView>(R.id.tv_work_timer)
        assertEquals(View.VISIBLE, timer.visibility)
        assertEquals(View.GONE, row(a, 1).findViewById<View>(R.id.tv_work_btn).visibility)
        // After two seconds of main-looper time, the timer reads between 00:00:50 and 00:00:59.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(timer.text.startsWith("00:00:5"))
        // Tapping the timer during the cooldown only shows a toast.
        timer.performClick()
        assertEquals("您看的太快啦，请稍后再试哦", ShadowToast.getTextOfLatestToast())
        a.findViewById<RecyclerView>(R.id.reycler_view).adapter!!.notifyItemChanged(1)   // bound again: the countdown goes on
        val again = row(a, 1).findViewById<TextView>(R.id.tv_work_timer)
        AppHost.idle()
        // The assertion's message is the timer text, so a failure shows what was read.
        assertTrue(again.text.toString(), again.text.startsWith("00:00:5"))
    }

    @Test
    fun aSignReplyWithoutDataClosesTheLoadingDialog() {
        val a = open()
        // The sign-params request gets status 0, an empty msg and no data, and the loading dialog
        // (tipTextView) must still close.
        StubServer.replies[RequestCodeSet.RQ_GET_SIGN_PARAMS] = mapOf("status" to 0, "msg" to "")
        row(a, 1).findViewById<View>(R.id.tv_work_btn).performClick()
        AppHost.await { ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.tipTextView) != null } }
        // Clearing replies restores the normal answers, so the next tap plays the video and pays
        // 300.
        StubServer.replies.clear()
        play(a, 1)                       // the next tap plays the video
        AppHost.await { user.golds == 300L }
    }

    @Test
    fun aGdtInfoAdIsRenderedIntoItsDialog() {
        val a = open()
        val box = FrameLayout(a)
        // MyDialog takes the box as its content; loadInforAd has to render the ad into the box and
        // show the dialog, and renderSuccess reports that it did.
        val dialog = MyDialog(a, 0, 0, box, R.style.circle_dialog)
        var rendered = false
        GDTAdUtils.loadInforAd(a, "1000", box, 900, dialog, object : DialogUtils.InteractionCallBack {
            override fun clickVideo() {}
            override fun closeDialog() {}
            override fun renderSuccess() { rendered = true }
            override fun onRenderFail() {}
            override fun onAdClicked() {}
        })
        AppHost.await { rendered }
        assertTrue(dialog.isShowing && box.childCount == 1)
    }

    @Test
    fun gdtAndNoAdTasksPayToo() {
        val a = open()
        play(a, 2)                       // vcodetype 2: GDT
        // Golds go from 0 to 400 after task 2, and task 0 then adds 500 to bring the profit to
        // 900, while energy stays at 3.
        AppHost.await { user.golds == 400L && a.findViewById<TextView>(R.id.tv_work_profit).text.toString() == "400" }
        play(a, 0)                       // vcodetype 3: no ad, paid at once
        AppHost.await { a.findViewById<TextView>(R.id.tv_work_profit).text.toString() == "900" }
        assertEquals(3, user.energy)
        // its "请求中..." dialog closed with the answer, so no timeout follows
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.tipTextView) != null })
        // Eleven seconds of main-looper time pass before the last toast is checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11))
        assertNotEquals("请求超时", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aGdtVideoThatFailsToLoadFallsBackToPangle() {
        val a = open()
        // failNext makes the next GDT reward video fail to load, and the task still pays the same
        // 400 golds.
        RewardVideoAD.failNext = true
        play(a, 2)                       // vcodetype 2: GDT has no ad, Pangle plays instead
        AppHost.await { user.golds == 400L }
    }
}
