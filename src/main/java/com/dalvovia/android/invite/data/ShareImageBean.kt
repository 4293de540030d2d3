/*
 * Plain holder for share-image values, whose names match fields of the invite beans.
 */
package com.dalvovia.android.invite.data

class ShareImageBean {
    var qrId: Int = 0

    var downHeadImgUrl: String? = null  //头像
    var downColor: String? = null   //昵称+背景颜色
    var downTitle: String? = null  //昵称
    var downTip: String? = null   //说明
    var qrHeadImage: String? = null  //二维码
}
