/*
 * Robolectric tests of NewInviteActivity, the invite page the home page opens with goInvitePage.
 * The first test binds two friends through InviteHome, marks one activated and waits for the home
 * page to cache the share background. It then checks the counts, the milestone grid, the rules
 * dialog and all four share tiles. The second test keeps the server down until the error view
 * shows, then retries. Shares are observed through UMShareAPI.accounts, ShareAction.last and
 * toasts.
 */
package com.dalvovia.android.invite

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.utils.ImageUtil
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewInviteTest {
    @After
    fun stop() {
        UMShareAPI.accounts.clear()
        StubServer.shutdown()
    }

    @Test
    fun invitePageFromHomeShowsProgressRulesAndShares() {
        val home = InviteHome.open("13800000001", "13800000002", "13800000003")
        // This is set before the invite page loads, so its counts include the activation.
        StubServer.user("13800000002")!!.tasksDone = 1 // this friend finished a task: activated
        AppHost.await { ImageUtil.fileIsExists(SPUtil.getString("shareimage")) } // the home page cached the share background
        home.goInvitePage()
        val page = AppHost.next(home) as NewInviteActivity
        // Waiting for the bar to reach 11 also waits for the data to be applied to the views
        // checked below.
        AppHost.await { page.findViewById<ProgressBar>(R.id.stripe_progress_bar).progress == 11 }
        val me = StubServer.user("13800000001")!!
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.nestde_scroll).visibility)
        assertEquals(me.userid.toString(), page.findViewById<TextView>(R.id.tv_invite_user).text.toString())
        assertEquals("2", page.findViewById<TextView>(R.id.tv_friend_num).text.toString())
        assertEquals("1", page.findViewById<TextView>(R.id.tv_activation_num).text.toString())
        assertTrue(page.findViewById<TextView>(R.id.tv_center_tip).text.contains("2000"))
        val grid = AppHost.texts(page.findViewById<RecyclerView>(R.id.recycler_invite_draw))
        assertTrue(grid.toString(), grid.containsAll(listOf("邀请1人", "已达成", "邀请3人")))
        // Exactly one grid cell shows the reached label.
        assertEquals(1, grid.count { it == "已达成" })

        page.findViewById<View>(R.id.iv_invite_act_rule).performClick()
        // The rules icon opens a dialog with the rules title. It is dismissed so that later
        // latest-dialog lookups find the QR dialog.
        assertEquals("活动规则", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())
        ShadowDialog.getLatestDialog().dismiss()

        val share = page.findViewById<RecyclerView>(R.id.reycler_share)
        share.getChildAt(0).performClick() // WeChat, no WeChat on the phone
        AppHost.idle()
        assertEquals("分享失败，请确认安装微信!", ShadowToast.getTextOfLatestToast())
        UMShareAPI.accounts[SHARE_MEDIA.WEIXIN] = mapOf("openid" to "o1", "unionid" to "u1", "name" to "Tom")
        ShadowToast.reset()
        share.getChildAt(1).performClick() // Moments: the composed image
        AppHost.idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        // Unlike InviteActivityTest, the cached file is kept, so the shared bitmap is as wide as
        // that image.
        assertEquals(ImageUtil.getBitmap(SPUtil.getString("shareimage"))!!.width, page.localBitmap!!.width)

        share.getChildAt(2).performClick() // copy link
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast())
        // The copied link ends with the user's id as its code parameter.
        assertTrue(InviteHome.clipboard.primaryClip!!.getItemAt(0).text.endsWith("code=${me.userid}"))

        share.getChildAt(3).performClick() // face to face: the QR-code dialog
        val qr = ShadowDialog.getLatestDialog()
        assertEquals("邀请码 ${me.userid}", qr.findViewById<TextView>(R.id.tv_invite_id).text.toString())
        // The dialog shows the user's id and a generated QR bitmap.
        assertNotNull((qr.findViewById<ImageView>(R.id.iv_code).drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun errorViewAndRetry() {
        AppHost.startServer()
        // The block sets StubServer.down, so the first load fails.
        val page = AppHost.openAs("13800000001", NewInviteActivity::class.java) { StubServer.down = true }
        val error = page.findViewById<View>(R.id.item_error)
        AppHost.await { error.visibility == View.VISIBLE }
        // The content is made INVISIBLE, not GONE, while the error view shows.
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.nestde_scroll).visibility)
        val share = page.findViewById<RecyclerView>(R.id.reycler_share)
        com.umeng.socialize.ShareAction.last = null
        listOf(0, 1, 3).forEach { share.getChildAt(it).performClick() }   // the share tiles before any data: nothing happens
        assertNull(com.umeng.socialize.ShareAction.last)
        StubServer.down = false
        // With the server back up, tapping the error area loads the page again and the content
        // returns.
        page.findViewById<View>(R.id.constraint_net_error).performClick()
        AppHost.await { error.visibility == View.GONE }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.nestde_scroll).visibility)
    }
}
