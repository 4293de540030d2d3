/*
 * Robolectric tests of MyFriendActivity, whose pager holds an activated tab, MyFriendFragment, and
 * a waiting tab, MyFriendActivitedFragment. One test answers the friend-list request with a canned
 * item and checks that remind starts no share. The other binds two friends through InviteHome and
 * marks one as having done a task. It then walks through remind, tab switching and
 * pull-to-refresh. tab finds fragment views by type, and AppHost.texts reads a list's text.
 */
package com.dalvovia.android.invite

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalvovia.android.R
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.invite.fragment.MyFriendActivitedFragment
import com.dalvovia.android.invite.fragment.MyFriendFragment
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyFriendTest {
    @After
    fun stop() {
        UMShareAPI.accounts.clear()
        StubServer.shutdown()
    }

    private fun drag(v: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        // Ten moves 10 ms apart, evenly spaced, then up at 120 ms. From x 20 to 300, the moves
        // land at 48, 76, and so on up to 300.
        for (i in 1..10) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0))
        AppHost.idle()
    }

    /**
     * T is reified so the fragment list can be filtered with is. view!! needs the fragment's view
     * to exist already.
     */
    private inline fun <reified T> tab(page: MyFriendActivity): View = page.supportFragmentManager.fragments.first { it is T }.view!!

    @Test
    fun aListWithoutShareSettingsLeavesTheRemindButtonIdle() {
        AppHost.startServer()
        // Replies for this request code are replaced by a list holding one waiting friend whose
        // reward fields are empty.
        StubServer.replies[RequestCodeSet.RQ_INVITE_FRIEND_LIST] = mapOf("status" to 0, "msg" to "", "data" to mapOf("items" to listOf(
            mapOf("userid" to 7, "headimg" to "", "nickname" to "小蓝", "clickStatue" to 0, "event" to "提醒好友", "awardhb" to "", "awardhb2" to ""))))
        AppHost.consent()
        AppHost.loginAs("13800000001")
        // Index 2 is the extra the invite page sends.
        val page = AppHost.open(android.content.Intent(RuntimeEnvironment.getApplication(), MyFriendActivity::class.java).putExtra("index", 2)).get() as MyFriendActivity
        val waiting = tab<MyFriendActivitedFragment>(page).findViewById<RecyclerView>(R.id.recycler_friend)
        AppHost.await { AppHost.texts(waiting).contains("小蓝") }
        com.umeng.socialize.ShareAction.last = null
        waiting.getChildAt(0).findViewById<View>(R.id.tv_activate_now).performClick()
        AppHost.idle()
        assertNull(com.umeng.socialize.ShareAction.last)
    }

    @Test
    fun myFriendsTabsRefreshAndRemind() {
        val home = InviteHome.open("13800000001", "13800000002", "13800000003")
        StubServer.user("13800000002")!!.nickname = "小红"
        StubServer.user("13800000002")!!.tasksDone = 1
        StubServer.user("13800000003")!!.nickname = "小蓝"
        home.goInvitePage()
        val invite = AppHost.next(home)
        invite.findViewById<View>(R.id.ll_invite_activation).performClick()
        val page = AppHost.next(invite) as MyFriendActivity
        val pager = page.findViewById<ViewPager>(R.id.view_pager)
        // Coming from the invite page with index 2, the pager opens on item 1, the waiting tab.
        assertEquals(1, pager.currentItem)
        val waiting = tab<MyFriendActivitedFragment>(page).findViewById<RecyclerView>(R.id.recycler_friend)
        AppHost.await { AppHost.texts(waiting).contains("小蓝") }
        // Of the two friends, only the one with tasksDone set is activated, so one still waits.
        assertEquals("您有1位好友待激活", page.findViewById<TextView>(R.id.tv_activated_tip).text.toString())

        val remind = waiting.getChildAt(0).findViewById<View>(R.id.tv_activate_now)
        remind.performClick()
        AppHost.idle()
        assertEquals("分享失败，请确认安装微信!", ShadowToast.getTextOfLatestToast())
        UMShareAPI.accounts[SHARE_MEDIA.WEIXIN] = mapOf("openid" to "o1", "unionid" to "u1", "name" to "Tom")
        // Toasts are reset so the earlier failure toast cannot answer the next check.
        ShadowToast.reset()
        remind.performClick()
        AppHost.idle()
        assertNull(ShadowToast.getTextOfLatestToast())

        drag(pager, 20f, 300f, 300f, 300f) // a swipe does not turn the page
        assertEquals(1, pager.currentItem)
        page.findViewById<View>(R.id.tv_btn_left).performClick()
        assertEquals(0, pager.currentItem)
        val activated = tab<MyFriendFragment>(page).findViewById<RecyclerView>(R.id.recycler_friend)
        AppHost.await { AppHost.texts(activated).contains("小红") }
        // The activated row shows the reward text.
        assertTrue(AppHost.texts(activated).contains("+2000萌币"))

        StubServer.user("13800000003")!!.tasksDone = 1 // the other friend activates; the user pulls to refresh
        // Pulling down 650 px inside smart_refresh reloads the list, which now shows the second
        // friend as activated.
        drag(tab<MyFriendFragment>(page).findViewById(R.id.smart_refresh), 100f, 50f, 100f, 700f)
        AppHost.await { AppHost.texts(activated).contains("小蓝") }
    }
}
