/*
 * Carries the response for the invited-friends list: a nullable DataBean with friend items and
 * share settings, on top of CodeData. The data field is reachable both as a public JVM field and
 * through getData and setData.
 */
package com.dalvovia.android.invite.data

import com.dalvovia.baselibrary.CodeData

/**
 * 好友邀请列表实体类
 */
class InviteFriendListBean : CodeData() {

    @JvmField var data: DataBean? = null

    fun getData(): DataBean? {
        return data
    }

    /**
     * Accepts only a non-null DataBean, so resetting data to null has to go through the field
     * directly.
     */
    fun setData(data: DataBean) {
        this.data = data
    }

    class DataBean {

        var items: List<ItemsBean>? = null
        var inviteinfo: List<InviteinfoBean>? = null

        class ItemsBean {
            var headimg: String? = null
            var nickname: String? = null
            var clickStatue: Int = 0
            var userid: Int = 0
            var event: String? = null
            /**
             * Reward amounts are Long here, unlike the String golds in the other invite beans.
             */
            var awardgolds: Long = 0
            var awardgolds2: Long = 0
            var awardhb: String? = null
            var awardhb2: String? = null
        }

        class InviteinfoBean {
            var imgUrl: String? = null
            var shareDes: String? = null
            var shareTxt: String? = null
            var shareUrl: String? = null
            var wxShareType: Int = 0
            var qrId: Int = 0
            var qrHeadImage: String? = null
            var qrNickname: String? = null
            var shareTitle: String? = null
            var uninvitetitle: String? = null
            var activeTitle: String? = null
            var activeTip: String? = null
            var activeColor: String? = null
            var activeImgUrl: String? = null
            var activeHeadImgUrl: String? = null
        }
    }
}
