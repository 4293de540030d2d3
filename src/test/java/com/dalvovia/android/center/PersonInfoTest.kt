/*
 * Covers the personal info screen: saving the nickname, replacing the head image by camera or
 * gallery through a crop step, and binding a phone and WeChat. open() starts StubServer, creates
 * the account and waits until the nickname shows, so each test begins with the profile loaded. The
 * camera, gallery and crop apps are answered by the test itself with receiveResult, in the order
 * the screen starts them. MediaScanner answers the content call made while the camera intent is
 * prepared. @After clears the static WeChat accounts and stops the server.
 */
package com.dalvovia.android.center

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.net.Uri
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class PersonInfoTest {
    @After
    fun stop() {
        UMShareAPI.accounts.clear()
        StubServer.shutdown()
    }

    /** A logged-in user taps the head on the mine page (MineActivity → PersonInfoActivity.launch). */
    private fun open(phone: String, setup: (User) -> Unit = {}): Pair<Activity, User> {
        AppHost.startServer()
        val user = StubServer.account(phone)
        val a = AppHost.openAs(phone, PersonInfoActivity::class.java, setup)
        AppHost.await { text(a, R.id.tv_nick) == user.nickname }
        return Pair(a, user)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * A solid 300x300 bitmap. It serves both as the file the camera wrote and as the bitmap the
     * crop returns in its data extra.
     */
    private fun photo(): Bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    @Test
    fun nicknameAndHeadImageAreSaved() {
        val (a, user) = open("13800000001")
        assertEquals("13800000001", text(a, R.id.tv_phone))

        // The label changes only after the server saves the name, so both the label and
        // user.nickname are checked.
        a.findViewById<View>(R.id.ll_nick).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.et_input).setText("小鸡")
        input.findViewById<View>(R.id.constraint_btn).performClick()
        AppHost.await { text(a, R.id.tv_nick) == "小鸡" }
        assertEquals("小鸡", user.nickname)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        // the phone's media scanner, asked by Intent.migrateExtraStreamToClipData (targetSdk 29): it gives the file's uri back
        Robolectric.buildContentProvider(MediaScanner::class.java).create(MediaStore.AUTHORITY)
        // camera: the photo app writes the picture to EXTRA_OUTPUT, the crop app returns its "data" bitmap
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Item 0 of the chooser starts the camera with request code 7; item 1, used below, starts
        // the gallery with request code 8.
        a.findViewById<View>(R.id.ll_head).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val camera = shadowOf(a).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals(7, camera.requestCode)
        // The screen chooses the output path and passes it in EXTRA_OUTPUT. The test writes a JPEG
        // there because the crop is started on that same path, as the next assert on
        // crop.intent.data shows.
        val out = File(camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        out.parentFile!!.mkdirs()
        FileOutputStream(out).use { photo().compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The result carries no data, so the screen has to go on from the file it named in
        // EXTRA_OUTPUT rather than from the result intent.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val crop = shadowOf(a).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        assertEquals(out.path, crop.intent.data!!.path)
        // The crop hands back its bitmap in the data extra; the upload follows, and the server
        // stores a headimg path containing /upload/.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra("data", photo()))
        AppHost.await { user.headimg.contains("/upload/") }

        // gallery: the picked picture is cropped and uploaded the same way
        val first = user.headimg
        a.findViewById<View>(R.id.user_head).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val gallery = shadowOf(a).nextStartedActivityForResult
        assertEquals(8, gallery.requestCode)
        // The gallery answers with a file uri of the same picture, and the crop is started again
        // on that path.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(out)))
        val crop2 = shadowOf(a).nextStartedActivityForResult
        assertEquals(out.path, crop2.intent.data!!.path)
        shadowOf(a).receiveResult(crop2.intent, Activity.RESULT_OK, Intent().putExtra("data", photo()))
        AppHost.await { user.headimg != first }
        assertTrue(user.headimg.contains("/upload/"))

        // the user backs out of the crop screen of either way: nothing changes
        val last = user.headimg
        // Request codes 16 and 9 with RESULT_CANCELED and a null intent must start no upload, so
        // headimg stays as it was.
        shadowOf(a).callOnActivityResult(16, Activity.RESULT_CANCELED, null)
        shadowOf(a).callOnActivityResult(9, Activity.RESULT_CANCELED, null)
        // Running all posted work first means a late upload would already have shown up in
        // headimg.
        AppHost.idle()
        assertEquals(last, user.headimg)
    }

    @Test
    fun phoneAndWeChatAreBound() {
        // An empty phone makes the row show the bind prompt and the arrow icon; after binding, the
        // icon turns INVISIBLE.
        val (b, user) = open("13800000002") { it.phone = "" } // a user who signed in without a phone
        assertEquals("去绑定", text(b, R.id.tv_phone))
        assertEquals(View.VISIBLE, b.findViewById<View>(R.id.iv_phone).visibility)
        b.findViewById<View>(R.id.ll_qq).performClick()
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast())

        b.findViewById<View>(R.id.ll_phone).performClick()
        val bind = ShadowDialog.getLatestDialog()
        bind.findViewById<EditText>(R.id.et_phone).setText("13900000009")
        bind.findViewById<View>(R.id.tv_send_msg).performClick()
        // The code is whatever the server recorded for that number, so the test reads it back
        // instead of fixing a value.
        AppHost.await { StubServer.codeSentTo("13900000009") != null }
        bind.findViewById<EditText>(R.id.et_code).setText(StubServer.codeSentTo("13900000009"))
        bind.findViewById<View>(R.id.constraint_btn).performClick()
        AppHost.await { text(b, R.id.tv_phone) == "13900000009" }
        assertEquals(View.INVISIBLE, b.findViewById<View>(R.id.iv_phone).visibility)

        // WeChat signs in through the Umeng stand-in, then the success dialog's confirm reloads the row
        UMShareAPI.accounts[SHARE_MEDIA.WEIXIN] = mapOf("openid" to "o1", "unionid" to "u1", "name" to "Tom",
            "gender" to "男", "profile_image_url" to "http://x/a.png", "access_token" to "t", "expires_in" to "7200")
        // unionid from this profile is what the server stores as user.wechat; name is what the
        // WeChat row shows after the reload.
        b.findViewById<View>(R.id.ll_wechat).performClick()
        // A dialog holding tv_confirm appears only after the bind request has been answered.
        AppHost.await { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm) != null }
        assertEquals("u1", user.wechat)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        AppHost.await { text(b, R.id.tv_wechat) == "Tom" }
    }
}

/**
 * Answers any call by returning a Bundle whose EXTRA_STREAM is a file uri of the path given as
 * arg; arg must not be null. Every other operation returns null or 0, because the provider is only
 * registered under MediaStore.AUTHORITY and reached through call.
 */
class MediaScanner : ContentProvider() {
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle =
        Bundle().apply { putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(File(arg!!))) }
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?) = 0
}
