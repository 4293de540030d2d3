/*
 * Robolectric tests of InviteActivity. The first shows that the share tiles do nothing before the
 * page's data arrives. The second reaches the older invite page through goAllPager, from a home
 * page set up by InviteHome. It checks the user's id and friend count, shares with a bundled share
 * background, and opening the friends list. Share results are read from UMShareAPI.accounts and
 * ShareAction.last, so After clears the accounts as well as stopping the server.
 */
package com.dalvovia.android.invite

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.utils.ImageUtil
import com.dalvovia.android.utils.SPUtil
import android.graphics.BitmapFactory
import java.io.File
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InviteActivityTest {
    @After
    fun stop() {
        UMShareAPI.accounts.clear()
        StubServer.shutdown()
    }

    @Test
    fun shareTilesBeforeTheDataHasComeDoNothing() {
        AppHost.startServer()
        // The block sets StubServer.down, so the page's data request does not come through; the
        // four share tiles appear anyway.
        val page = AppHost.openAs("13800000001", InviteActivity::class.java) { StubServer.down = true }
        val share = page.findViewById<RecyclerView>(R.id.reycler_share)
        AppHost.await { share.childCount == 4 }
        com.umeng.socialize.ShareAction.last = null
        // Tile 2, copy link, is left out. ShareAction.last is cleared first so that an earlier
        // share cannot count.
        listOf(0, 1, 3).forEach { share.getChildAt(it).performClick() }
        assertNull(com.umeng.socialize.ShareAction.last)
    }

    @Test
    fun olderInvitePageThroughGoAllPager() {
        val home = InviteHome.open("13800000001", "13800000002")
        AppHost.await { ImageUtil.fileIsExists(SPUtil.getString("shareimage")) }
        File(SPUtil.getString("shareimage")).delete() // the cached share background is gone: the placeholder is used
        home.goAllPager("{\"classname\":\"invite.InviteActivity\"}")
        val page = AppHost.next(home) as InviteActivity
        val loading = page.findViewById<View>(R.id.ll_net_loaidng)
        AppHost.await { loading.visibility == View.GONE }
        val me = StubServer.user("13800000001")!!
        assertEquals(me.userid.toString(), page.findViewById<TextView>(R.id.tv_invite_user).text.toString())
        // InviteHome.open bound one friend.
        assertEquals("1", page.findViewById<TextView>(R.id.tv_friend_num).text.toString())
        assertNotNull(page.findViewById<ImageView>(R.id.iv_top_back).drawable)

        UMShareAPI.accounts[SHARE_MEDIA.WEIXIN] = mapOf("openid" to "o1", "unionid" to "u1", "name" to "Tom")
        val share = page.findViewById<RecyclerView>(R.id.reycler_share)
        share.getChildAt(0).performClick() // WeChat: the link card
        share.getChildAt(1).performClick() // Moments: the composed image
        AppHost.idle()
        // No toast: with a WeChat account present, neither share reports a failure.
        assertNull(ShadowToast.getTextOfLatestToast())
        // With the cached file deleted, the shared bitmap is as wide as the bundled
        // img_share_back.
        assertEquals(BitmapFactory.decodeResource(page.resources, R.mipmap.img_share_back).width, page.localBitmap!!.width)

        page.findViewById<View>(R.id.ll_invite_activation).performClick()
        val friends = shadowOf(page).nextStartedActivity
        assertEquals(MyFriendActivity::class.java.name, friends.component!!.className)
        // MyFriendTest shows that this index opens the friends pager at item 1.
        assertEquals(2, friends.getIntExtra("index", 0))
    }
}
