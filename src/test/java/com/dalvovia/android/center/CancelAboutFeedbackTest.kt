/*
 * Three Robolectric tests of screens reached from the personal centre: applying for account
 * cancellation, the about page, and sending feedback. The server starts before each test and is
 * shut down after it. Each test opens the home page for a fresh stub account and goes to the
 * centre through MinePath. It taps a bottom row by its label, then checks the screen that opens,
 * the toasts, the dialogs and what the stub server recorded.
 */
package com.dalvovia.android.center

import android.app.Activity
import android.net.Uri
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dalvovia.android.R
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.center.MinePath.mine
import com.dalvovia.android.center.MinePath.mineController
import com.dalvovia.android.center.MinePath.row
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CancelAboutFeedbackTest {
    @After
    fun stop() = StubServer.shutdown()

    @Before
    fun start() {
        AppHost.startServer()
    }

    @Test
    fun cancellationIsAppliedForAndThenShownAsUnderReview() {
        val user = StubServer.account("13800000011")
        // The controller is kept so the centre can be paused and resumed later in the test.
        val controller = mineController(AppHost.home("13800000011"))
        val mine = controller.get()
        row(mine, R.id.recycler_bottom, "注销账号").performClick()
        val cancel = AppHost.next(mine) as CancelActivity
        // The tip names the user's own id, taken from the stub account.
        assertTrue(cancel.findViewById<TextView>(R.id.tv_tip).text.contains("在注销${user.userid}所绑定的账号之前"))
        cancel.findViewById<View>(R.id.constraint_cancel).performClick()
        AppHost.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The application is checked on the server: the stub user's applyLogout flag is set.
        assertTrue(user.applyLogout)
        assertEquals("注销申请已提交", ShadowToast.getTextOfLatestToast())
        assertTrue(AppHost.screen(cancel), AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.contains("您的注销申请已成功提交") })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        // Tapping tv_ok in the success dialog closes the cancellation screen.
        assertTrue(cancel.isFinishing)

        // back on the centre (refreshed on resume) the row only tells it is under review
        mine.findViewById<TextView>(R.id.tv_name).text = ""
        controller.pause().resume()
        AppHost.await { mine.findViewById<TextView>(R.id.tv_name).text.toString() == user.nickname }
        row(mine, R.id.recycler_bottom, "注销账号").performClick()
        assertEquals("注销审核中", ShadowToast.getTextOfLatestToast())
        // The second tap only shows a toast and starts no activity.
        assertEquals(null, shadowOf(mine).nextStartedActivity)
    }

    @Test
    fun aboutShowsTheVersionTheAgreementAndTheSupportContact() {
        val mine = mine(AppHost.home("13800000012"))
        row(mine, R.id.recycler_bottom, "关于我们").performClick()
        val about = AppHost.next(mine)
        assertEquals("V2.0.1", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.findViewById<View>(R.id.ll_sw).performClick()
        val page = shadowOf(about).nextStartedActivity
        assertEquals("NoParamsH5Activity", page.component!!.shortClassName.substringAfterLast('.'))
        // The privacy URL may sit under any extra key; the check only needs some extra to equal
        // BASE_URL + PRIVACY.
        assertTrue(page.extras.toString(), page.extras!!.keySet().any { page.extras!!.get(it) == ProjectConfig.BASE_URL + ProjectConfig.PRIVACY })
        about.findViewById<View>(R.id.ll_kf).performClick()
        // The support contact opens a dialog whose text starts with "客服QQ群".
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("客服QQ群") })
    }

    @Test
    fun feedbackWithContactAndAPictureIsHeldByTheServer() {
        val mine = mine(AppHost.home("13800000013"))
        row(mine, R.id.recycler_bottom, "反馈问题").performClick()
        val form = AppHost.next(mine) as QueSubmitActivity
        form.findViewById<TextView>(R.id.tv_submit).performClick()
        // Sending without a description is refused at once, before anything reaches the server.
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast())

        form.findViewById<EditText>(R.id.et_question).setText("打怪兽时闪退")
        form.findViewById<View>(R.id.tv_kind).performClick()
        // The second option in the kind dialog is what the server later stores as contacttype "2".
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_two).performClick()
        form.findViewById<EditText>(R.id.et_contact).setText("wx_123")
        // the user adds a picture from the gallery
        row(form, R.id.recycler_view, "+ 添加图片").findViewById<View>(R.id.ll_un_contact).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        val picture = File.createTempFile("shot", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // The picker result is fed back as a file URI holding the bytes 1, 2, 3, 4, which the app
        // copies into DIR_IMG.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        AppHost.idle()
        // and a second one, which is gone from the phone before sending: it is left out
        val copies = File(ProjectConfig.DIR_IMG).list()!!.toSet()
        Thread.sleep(5)                                   // the app names each copy by the time
        row(form, R.id.recycler_view, "+ 添加图片").findViewById<View>(R.id.ll_un_contact).performClick()
        val pick2 = shadowOf(form).nextStartedActivityForResult
        val second = File.createTempFile("shot", ".png").apply { writeBytes(byteArrayOf(5, 6)) }
        shadowOf(form).receiveResult(pick2.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(second)))
        AppHost.idle()
        // Deleting the second copy before sending means only the first picture's bytes should
        // reach the server.
        File(ProjectConfig.DIR_IMG).listFiles()!!.single { it.name !in copies }.delete()
        form.findViewById<TextView>(R.id.tv_submit).performClick()
        AppHost.await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_ok) != null }

        val held = StubServer.user("13800000013")!!.feedbacks.single()
        assertEquals("打怪兽时闪退", held["description"])
        assertEquals("2", held["contacttype"])
        assertEquals("wx_123", held["contact"])
        // Byte arrays are turned into lists because ByteArray equality compares identity, not
        // content.
        assertEquals(listOf(listOf<Byte>(1, 2, 3, 4)), (held["images"] as List<*>).map { (it as ByteArray).toList() })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        // Tapping OK on the result dialog closes the feedback form.
        assertTrue(form.isFinishing)
    }
}
