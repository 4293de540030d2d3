// Test host: does around the app what the phone and its user would under Robolectric: starts the
// backend stand-in (StubServer), points the app's own settings at it, opens the manifest's launcher
// and reads what is on screen. Used by the tests and by StartApp (the README's start command).
package com.dalvovia.server

import android.app.Activity
import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvovia.android.MainH5Activity
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.login.data.BaseLoginData
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.utils.SPUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

object AppHost {

    /** Starts the backend stand-in and points ProjectConfig and the stored "baseurl"/"infourl" at it. */
    fun startServer(): String {
        val url = StubServer.start()
        SPUtil.saveString("baseurl", url)
        SPUtil.saveString("infourl", url + StubServer.H5_HOME)
        ProjectConfig.BASE_URL = url
        ProjectConfig.MAIN_H5_URL = url + StubServer.H5_HOME
        return url
    }

    /** The user has accepted the privacy dialog earlier: the flag is stored and the SDKs are set up (initAll). */
    fun consent() {
        SPUtil.saveBoolean("pceggs_privacy", true)
        BaseApplication.instance!!.initAll()
    }

    /** Stores the login of this phone's account as a finished login would (BaseApplication.setLonginData). */
    fun loginAs(phone: String): User {
        val user = StubServer.account(phone)
        val data = BaseLoginData.LoginData()
        data.userid = user.userid
        data.token = user.token
        data.userName = user.nickname
        data.mobileno = user.phone
        BaseApplication.instance!!.setLonginData(data)
        return user
    }

    /** Opens the launcher activity as the home screen would, with it reported as the running task. */
    fun launch(): ActivityController<out Activity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return open(intent)
    }

    /** Opens an activity by intent, reported as the top of the running task (AppUtils.isForeground). */
    fun open(intent: Intent): ActivityController<out Activity> {
        val app = RuntimeEnvironment.getApplication()
        val component: ComponentName = intent.component!!
        val task = ActivityManager.RunningTaskInfo()
        task.topActivity = component
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setTasks(listOf(task))
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        idle()
        return controller
    }

    /** A user who consented earlier and is logged in on [phone] ([setup] then changes the account) opens [cls]. */
    fun openAs(phone: String, cls: Class<out Activity>, setup: (User) -> Unit = {}): Activity {
        consent()
        setup(loginAs(phone))
        return open(Intent(RuntimeEnvironment.getApplication(), cls)).get()
    }

    /** The home page of such a user, as the splash opens it. */
    fun home(phone: String, setup: (User) -> Unit = {}) = openAs(phone, MainH5Activity::class.java, setup) as MainH5Activity

    /** Opens the activity [from] started last, as the system would. */
    fun next(from: Activity): Activity = open(shadowOf(from).nextStartedActivity).get()

    /** Runs the app's service [cls] as the phone would, so that the app's bindService reaches it. */
    fun runService(cls: Class<out Service>) {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, cls)
        val binder = Robolectric.buildService(cls, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls), binder)
    }

    fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (the app's requests answer on other threads), or fails after [ms]. */
    fun await(ms: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("the app did not get there in $ms ms")
            Thread.sleep(20)
        }
    }

    /** The texts shown in a view tree, in order. */
    fun texts(view: View?): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        view?.let { walk(it) }
        return out
    }

    /** What the screen shows: the activity's texts, then those of each dialog shown over it. */
    fun screen(activity: Activity): String {
        val sb = StringBuilder("[" + activity.javaClass.simpleName + "] " + texts(activity.window.decorView).joinToString(" | "))
        for (d in ShadowDialog.getShownDialogs()) if (d.isShowing) sb.append("\n  [dialog] " + texts(d.window?.decorView).joinToString(" | "))
        return sb.toString()
    }
}
