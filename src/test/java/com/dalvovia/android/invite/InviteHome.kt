package com.dalvovia.android.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.dalvovia.android.MainH5Activity
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import org.robolectric.RuntimeEnvironment

/** The home page of a user who consented earlier; [friends] bound the user's code first, as the app does
 *  (each copied the code, then opened the app's home page, which binds the code on the clipboard). */
object InviteHome {
    val clipboard get() = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun open(phone: String, vararg friends: String): MainH5Activity {
        AppHost.startServer()
        AppHost.consent()
        val me = StubServer.account(phone)
        for (f in friends) {
            AppHost.loginAs(f)
            clipboard.setPrimaryClip(ClipData.newPlainText("code", "邀请码：${me.userid}"))
            val home = AppHost.open(Intent(RuntimeEnvironment.getApplication(), MainH5Activity::class.java))
            AppHost.await { StubServer.user(f)!!.master == me.userid }
            home.pause().stop().destroy()
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
        AppHost.loginAs(phone)
        return AppHost.open(Intent(RuntimeEnvironment.getApplication(), MainH5Activity::class.java)).get() as MainH5Activity
    }
}
