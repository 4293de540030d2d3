// Stand-in for Umeng U-Share com.umeng.socialize.ShareAction: builds a share (platform, text, image or
// web card) and share() hands it to the platform app, which is not on this device: the callback gets
// onStart and then, on the main thread, onError with a "not installed" Throwable, unless the test hook
// UMShareAPI.accounts holds an entry for the platform (see UMShareAPI), in which case it gets onResult.
// ShareAction.last is the last share handed on (a test reads what was shared).
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareAction(private val activity: Activity?) {
    var platform: SHARE_MEDIA? = null
        private set
    var text: String? = null
        private set
    var media: Any? = null
        private set
    private var callback: UMShareListener? = null

    fun setPlatform(platform: SHARE_MEDIA): ShareAction {
        this.platform = platform
        return this
    }

    fun withText(text: String?): ShareAction {
        this.text = text
        return this
    }

    fun withMedia(image: UMImage?): ShareAction {
        media = image
        return this
    }

    fun withMedia(web: UMWeb?): ShareAction {
        media = web
        return this
    }

    fun setCallback(listener: UMShareListener?): ShareAction {
        callback = listener
        return this
    }

    fun share() {
        val platform = platform ?: return
        val listener = callback
        last = this
        listener?.onStart(platform)
        val installed = UMShareAPI.account(platform) != null
        UMShareAPI.mainHandler.post {
            if (installed) listener?.onResult(platform)
            else listener?.onError(platform, UMShareAPI.notInstalled(platform))
        }
    }

    companion object {
        /** Test hook: the last share handed to a platform app (its platform, text and UMImage or UMWeb). */
        @JvmStatic
        var last: ShareAction? = null
    }
}
