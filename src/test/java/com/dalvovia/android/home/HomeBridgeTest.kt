/*
 * Tests the JavaScript bridge the home web page calls. Each go method starts its screen; sharing
 * sends either the composed image or the invite link. The web client keeps the page on its own
 * site, and the video and QR dialogs call back into the page. @Before starts StubServer, opens the
 * home page and takes the object registered under the name android, which is a MainH5Activity.
 * @After clears the WeChat accounts and the last ShareAction, so no share carries over between
 * tests.
 */
package com.dalvovia.android.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalvovia.android.MainActivity
import com.dalvovia.android.MainH5Activity
import com.dalvovia.android.R
import com.dalvovia.android.center.CustomeRecordActivity
import com.dalvovia.android.center.MineActivity
import com.dalvovia.android.invite.NewInviteActivity
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.android.web.BannerH5Activity
import com.dalvovia.android.withdraw.WithDrawActivity
import com.dalvovia.android.work.WorkingActivity
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeBridgeTest {
    private lateinit var home: MainH5Activity
    private lateinit var bridge: MainH5Activity

    @Before
    fun open() {
        AppHost.startServer()
        home = openHome()
        // Fetched from the web view's registered interfaces, so the calls go through the same
        // object the page uses.
        bridge = page(home).getJavascriptInterface("android") as MainH5Activity
    }

    @After
    fun stop() {
        UMShareAPI.accounts.clear()
        ShareAction.last = null
        StubServer.shutdown()
    }

    /**
     * Each call consumes the next started intent, so every go call below must start exactly one
     * screen or the later checks would read the wrong intent.
     */
    private fun started(): android.content.Intent = shadowOf(home).nextStartedActivity

    @Test
    fun goMethodsOpenTheirScreens() {
        bridge.goMinePage()
        assertEquals(MineActivity::class.java.name, started().component!!.className)
        bridge.goWithDrawPage()
        assertEquals(WithDrawActivity::class.java.name, started().component!!.className)
        bridge.goInvitePage()
        assertEquals(NewInviteActivity::class.java.name, started().component!!.className)
        bridge.goWorkingCenter()
        assertEquals(WorkingActivity::class.java.name, started().component!!.className)
        bridge.goCustomeRecordA()
        assertEquals(CustomeRecordActivity::class.java.name, started().component!!.className)
        bridge.goBannH5Page("http://127.0.0.1/Page/Banner.html")
        val banner = started()
        assertEquals(BannerH5Activity::class.java.name, banner.component!!.className)
        assertEquals("http://127.0.0.1/Page/Banner.html", banner.getStringExtra("bundle_url"))
        // classname picks the screen under the app package, and other keys such as from are passed
        // on as extras.
        bridge.goAllPager("{\"classname\":\"MainActivity\",\"from\":\"h5\"}")
        val merge = started()
        assertEquals(MainActivity::class.java.name, merge.component!!.className)
        assertEquals("h5", merge.getStringExtra("from"))
        // Opens the mine page with the invite code passed as the code extra.
        bridge.showInviteInputCode()
        val mine = started()
        assertEquals(MineActivity::class.java.name, mine.component!!.className)
        assertEquals("100", mine.getStringExtra("code"))
    }

    @Test
    fun shareFriendSharesTheComposedImageOrTheLink() {
        // datetime0 becoming 1 marks the share info as answered; sharing before that does nothing,
        // as the next test shows.
        AppHost.await { SPUtil.getString("datetime0") == "1" }   // RQ_SHARE_IMAGE has answered
        bridge.shareFriend("1")   // WeChat moments: the composed share image
        AppHost.idle()
        val image = ShareAction.last!!
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, image.platform)
        assertNotNull((image.media as UMImage).bitmap)
        // No WeChat account is registered yet, so the share fails with the install toast, but the
        // ShareAction has still been built.
        assertEquals("分享失败，请确认安装微信!", ShadowToast.getTextOfLatestToast())

        // With a WeChat account present, type 2 shares a web link whose code parameter is the
        // user's id.
        UMShareAPI.accounts[SHARE_MEDIA.WEIXIN] = mapOf("openid" to "o1")
        bridge.shareFriend("2")   // WeChat friend: the invite link
        val web = ShareAction.last!!.media as UMWeb
        val user = StubServer.user("13800000001")!!
        assertTrue(web.url!!.endsWith("code=${user.userid}"))
        assertEquals("一起来庄园", web.title)
    }

    @Test
    fun shareBeforeTheShareInfoHasArrivedDoesNothing() {
        // An error status keeps the share info from arriving, so shareFriend must return without
        // building a ShareAction.
        StubServer.replies[RequestCodeSet.RQ_SHARE_IMAGE] = mapOf("status" to -9, "msg" to "稍后再试")
        val early = AppHost.home("13800000001")
        com.umeng.socialize.ShareAction.last = null
        (page(early).getJavascriptInterface("android") as MainH5Activity).shareFriend("1")
        assertNull(ShareAction.last)
    }

    @Test
    fun theHomePageKeepsToItsOwnSiteAndLoadsNoMixedContent() {
        // The platform WebView inside the X5 view is child 0, and the client set on it decides
        // which URLs the page may load itself.
        val web = home.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webview).getChildAt(0) as android.webkit.WebView
        val client = shadowOf(web).webViewClient
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(web, "http://pages.example/Page/Manor/index.aspx"))
        @Suppress("DEPRECATION")
        assertFalse(client.shouldOverrideUrlLoading(web, ProjectConfig.MAIN_H5_URL + "?tab=2"))
        // Content over http is never loaded inside an https page.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
    }

    @Test
    fun lookVideoRunsTheAdDialogsAndTheVideoThenCallsThePageBack() {
        val web = page(home)
        // Shared ad fields with empty codes; each call appends its own award fields and closes the
        // JSON.
        val ad = "{\"vcodetype\":\"1\",\"vidcode\":\"\",\"vidcode2\":\"\",\"videourl\":\"\",\"msgcode\":\"\","
        // Type 2 opens the energy dialog; its button then calls appVideoCallback with the given
        // type and fid.
        bridge.lookVideo("2", "5", "11", ad + "\"aenergy\":\"3\",\"awardbtn\":\"看视频领取\",\"showDirect\":\"0\"}")
        AppHost.idle()
        val energy = ShadowDialog.getLatestDialog()
        assertTrue(energy.isShowing)
        assertTrue(AppHost.texts(energy.window!!.decorView).contains("获得奖励 +3能量"))
        energy.findViewById<View>(R.id.constraint_btn).performClick()
        AppHost.idle()
        // The callback is seen through lastLoadedUrl: a javascript: URL with the JSON inside
        // single quotes.
        assertEquals("javascript:appVideoCallback('{\"type\":\"5\",\"fid\":\"11\"}')", web.lastLoadedUrl)

        bridge.lookVideo("3", "6", "12", ad + "\"dialog_award\":\"100\",\"awardnum\":\"2\",\"usergolds\":\"20000\"}")
        AppHost.idle()
        val reward = ShadowDialog.getLatestDialog()
        assertTrue(AppHost.texts(reward.window!!.decorView).contains("萌币翻倍x2"))
        // Closing the reward dialog through tv_time reports type 0 rather than the call's 6, with
        // the same fid.
        reward.findViewById<View>(R.id.tv_time).performClick()
        assertEquals("javascript:appVideoCallback('{\"type\":\"0\",\"fid\":\"12\"}')", web.lastLoadedUrl)

        // Type 4 opens the synthesis dialog, whose title shows the HTML bold tags stripped.
        bridge.lookVideo("4", "7", "13", ad + "\"dialog_award\":\"100\",\"awardnum\":\"2\",\"usergolds\":\"500\",\"curImage\":\"\",\"title\":\"合成<b>小鸡</b>\"}")
        AppHost.idle()
        val synthesis = ShadowDialog.getLatestDialog()
        assertEquals("合成小鸡", synthesis.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun officialAccountSavesItsQrImage() {
        bridge.showOfficialAccount(ProjectConfig.BASE_URL + "/img/qr.png")
        AppHost.idle()
        val early = ShadowDialog.getLatestDialog()
        // Saving before the QR image has loaded must close the dialog without the saved toast.
        early.findViewById<View>(R.id.constraint_btn).performClick()   // before the image has loaded: nothing is saved
        assertTrue(!early.isShowing && ShadowToast.getTextOfLatestToast() != "保存成功!")

        bridge.showOfficialAccount(ProjectConfig.BASE_URL + "/img/qr.png")
        AppHost.idle()
        val dialog = ShadowDialog.getLatestDialog()
        val code = dialog.findViewById<ImageView>(R.id.iv_code)
        AppHost.await { code.drawable != null }
        dialog.findViewById<View>(R.id.constraint_btn).performClick()
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast())
        assertTrue(!dialog.isShowing)
        // The saved QR image ends up as a .jpg file in DIR_IMG.
        assertTrue(java.io.File(ProjectConfig.DIR_IMG).list()!!.any { it.endsWith(".jpg") })
    }
}
