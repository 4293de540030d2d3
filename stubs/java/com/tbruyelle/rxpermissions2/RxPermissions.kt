// Stand-in for RxPermissions 2 com.tbruyelle.rxpermissions2.RxPermissions: answers from the app's
// current permission state (ContextCompat.checkSelfPermission, and
// ActivityCompat.shouldShowRequestPermissionRationale for the denied ones) without showing the system
// permission dialog.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    // One Permission for all of them: granted if every one is granted, with the rationale flag if any
    // denied one needs a rationale.
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.fromCallable {
        val answers = permissions.map { permission(it) }
        Permission(answers.joinToString(", ") { it.name },
            answers.all { it.granted },
            answers.any { it.shouldShowRequestPermissionRationale })
    }

    private fun permission(name: String): Permission {
        val granted = ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED
        return Permission(name, granted, !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name))
    }
}
