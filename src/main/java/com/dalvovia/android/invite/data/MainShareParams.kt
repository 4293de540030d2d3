/*
 * Models the response for sharing the user's home page: a nullable DataBean holding activeinfo
 * image details and inviteinfo share settings, both as nullable lists. The image URL, header image
 * and timestamp fields appear in both nested beans, so callers choose which list to read them
 * from.
 */
package com.dalvovia.android.invite.data

import com.dalvovia.baselibrary.CodeData

/**
 * 我的主页分享
 */
class MainShareParams : CodeData() {

    var data: DataBean? = null


    class DataBean {

        var activeinfo: List<ActiveinfoBean>? = null
        var inviteinfo: List<InviteinfoBean>? = null

        class ActiveinfoBean {
            var downHeadImgUrl: String? = null
            /**
             * Kept as a String; nothing here parses it.
             */
            var downImgTimestamp: String? = null
            var downImgUrl: String? = null
        }

        class InviteinfoBean {
            var imgUrl: String? = null
            var wxShareType: Int = 0
            var shareDes: String? = null
            var downImgTimestamp: String? = null
            var wxCircleShareType: Int = 0
            var shareTxt: String? = null
            var shareUrl: String? = null
            var downImgUrl: String? = null
            var qrId: Int = 0
            var downHeadImgUrl: String? = null
            var shareTitle: String? = null
            var downTitle: String? = null
            var downTip: String? = null
            var downColor: String? = null
        }
    }
}
