// Stand-in for Umeng U-Share com.umeng.socialize.bean.SHARE_MEDIA: the share/sign-in platforms the
// app names.
package com.umeng.socialize.bean

enum class SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
