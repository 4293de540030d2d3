/*
 * Drives the message center screen against StubServer. An account whose messages are cleared shows
 * the empty tip. A message created beforehand shows as a row on the next open, and a later one
 * shows after a refresh. Clicking a row starts either nothing or the screen named in that
 * message's JSON. Each test starts the server itself, and the @After hook shuts it down. rows()
 * lays the list out at a fixed size before reading its titles.
 */
package com.dalvovia.android.center

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.withdraw.WithDrawRecordActivity
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsCenterTest {
    /**
     * Runs after every test, so each test works only against a server it started itself.
     */
    @After
    fun stop() = StubServer.shutdown()

    /** The 消息通知 tile of the mine page (MineActivity → NewsCenterActivity.launch). */
    private fun open(): Activity = AppHost.open(Intent(RuntimeEnvironment.getApplication(), NewsCenterActivity::class.java)).get()

    /**
     * Returns the title of each child the list holds, in child order. Only rows that fit the
     * 1080x1920 layout exist as children, so a longer list would be cut short here.
     */
    private fun rows(a: Activity): List<String> {
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
    }

    @Test
    fun messagesListRefreshAndOpenTheirScreen() {
        AppHost.startServer()
        val user = StubServer.account("13800000005")
        // The setup lambda runs before the screen's first request, which is what makes the empty
        // state reachable for an account that already exists.
        val empty = AppHost.openAs(user.phone, NewsCenterActivity::class.java) { it.messages.clear() } // no messages yet
        // The empty view turns visible only after the answer has arrived, so the test waits rather
        // than asserting right after opening.
        AppHost.await { empty.findViewById<View>(R.id.no_contact).visibility == View.VISIBLE }
        assertEquals("还没有收到消息哦～", empty.findViewById<TextView>(R.id.tv_tip_one).text.toString())
        empty.finish()

        // The message is created while no screen is open, so the fresh open() below has to fetch
        // it.
        StubServer.message(user, "新好友加入", "好友填写了您的邀请码")
        val a = open()
        AppHost.await { a.findViewById<View>(R.id.ll_content).visibility == View.VISIBLE }
        assertEquals(listOf("新好友加入"), rows(a))

        // The fourth argument is the jump target as JSON. The content carries HTML bold tags, and
        // the row must show it as plain text, as checked below.
        StubServer.message(user, "提现申请已提交", "您申请提现<b>1</b>元", "{\"classname\":\"withdraw.WithDrawRecordActivity\"}")
        // autoRefresh runs the same reload a pull would. The new message must come first, so the
        // list is newest first.
        a.findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoRefresh()
        AppHost.await { rows(a).size == 2 }
        assertEquals(listOf("提现申请已提交", "新好友加入"), rows(a))
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals("您申请提现1元", list.getChildAt(0).findViewById<TextView>(R.id.tv_content).text.toString())

        // The older message has no jump target, so clicking it starts nothing. The newer one names
        // its screen by a class name under the app package.
        list.getChildAt(1).performClick()
        assertEquals(null, shadowOf(a).nextStartedActivity)
        list.getChildAt(0).performClick()
        assertEquals(WithDrawRecordActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
