// Stand-in for Umeng U-Share com.umeng.socialize.UMShareAPI: sign-in (doOauthVerify,
// getPlatformInfo, deleteOauth) through the platform apps, which are not on this device: every call
// answers as on a phone without WeChat/QQ/Weibo, with onStart and then, on the main thread, onError
// carrying a "not installed" Throwable.
//
// Test hook: UMShareAPI.accounts. A test (or a run) that puts a profile map for a platform into it,
// e.g. UMShareAPI.accounts[SHARE_MEDIA.WEIXIN] = mapOf("openid" to "o1", "unionid" to "u1",
// "name" to "Tom", "gender" to "男", "profile_image_url" to "http://x/a.png", "access_token" to "t",
// "expires_in" to "7200"), makes that platform's app count as installed and signed in: doOauthVerify and
// getPlatformInfo then answer onComplete with that map, and ShareAction.share() answers onResult.
// WEIXIN_CIRCLE goes through the WEIXIN entry and QZONE through the QQ entry. The map is static:
// clear it after the test (UMShareAPI.accounts.clear()).
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {

    fun doOauthVerify(activity: Activity?, platform: SHARE_MEDIA, listener: UMAuthListener?) =
        signIn(platform, 0, listener)

    fun getPlatformInfo(activity: Activity?, platform: SHARE_MEDIA, listener: UMAuthListener?) =
        signIn(platform, 2, listener)

    fun deleteOauth(activity: Activity?, platform: SHARE_MEDIA, listener: UMAuthListener?) {
        // Only forgets the local authorisation: no platform app is needed for that.
        listener?.onStart(platform)
        mainHandler.post { listener?.onComplete(platform, 1, emptyMap()) }
    }

    private fun signIn(platform: SHARE_MEDIA, action: Int, listener: UMAuthListener?) {
        listener?.onStart(platform)
        val account = account(platform)
        mainHandler.post {
            if (account != null) listener?.onComplete(platform, action, account)
            else listener?.onError(platform, action, notInstalled(platform))
        }
    }

    // The platform apps never return to this device, so no authorisation is pending at any time.
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun onSaveInstanceState(outState: Bundle?) {
    }

    fun fetchAuthResultWithBundle(activity: Activity?, savedInstanceState: Bundle?, listener: UMAuthListener?) {
    }

    fun release() {
    }

    companion object {
        @JvmStatic
        val accounts: MutableMap<SHARE_MEDIA, Map<String, String>> = HashMap()

        private val instance = UMShareAPI()
        internal val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun get(context: Context?): UMShareAPI = instance

        internal fun account(platform: SHARE_MEDIA): Map<String, String>? = accounts[platform] ?: when (platform) {
            SHARE_MEDIA.WEIXIN_CIRCLE -> accounts[SHARE_MEDIA.WEIXIN]
            SHARE_MEDIA.QZONE -> accounts[SHARE_MEDIA.QQ]
            else -> null
        }

        internal fun notInstalled(platform: SHARE_MEDIA) = Throwable("$platform: the platform app is not installed")
    }
}
