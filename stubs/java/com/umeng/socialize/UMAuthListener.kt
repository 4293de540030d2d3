// Stand-in for Umeng U-Share com.umeng.socialize.UMAuthListener: the sign-in callback of UMShareAPI.
// action is 0 for doOauthVerify, 1 for deleteOauth and 2 for getPlatformInfo.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

interface UMAuthListener {
    fun onStart(platform: SHARE_MEDIA)
    fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>)
    fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable)
    fun onCancel(platform: SHARE_MEDIA, action: Int)
}
