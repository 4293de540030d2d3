/*
 * Holds the parsed server response for the invite-friend screen as a nullable data payload on top
 * of CodeData. DataBean groups several lists: two of ListBean entries, invite share settings, a
 * feed of other users' rewards, and the current user's invite figures. Every reference field
 * defaults to null and every Int to 0. Readers must null-check each list and string, and cannot
 * tell a missing number from a real zero.
 */
package com.dalvovia.android.invite.data

import com.dalvovia.baselibrary.CodeData

class InviteFriendBean : CodeData() {

    var data: DataBean? = null

    class DataBean {

        /**
         * list1 and list2 share the ListBean type, so only their key in the payload tells them
         * apart.
         */
        var list1: List<ListBean>? = null
        var list2: List<ListBean>? = null
        var inviteinfo: List<InviteinfoBean>? = null
        var biggielist: List<BiggielistBean>? = null
        var userinfo: List<UserinfoBean>? = null

        class ListBean {
            var id: Int = 0
            var status: String? = null
            var explan: String? = null
            var title: String? = null
        }

        class InviteinfoBean {
            var shareTitle: String? = null
            var shareDes: String? = null
            var imgUrl: String? = null
            /**
             * The share-type fields are plain ints whose meaning is set by the code that reads
             * them.
             */
            var qqShareType: Int = 0
            var shareTxt: String? = null
            var shareUrl: String? = null
            var wxShareType: Int = 0
            var wxCircleShareType: Int = 0
            var qrId: Int = 0
            var qrHeadImage: String? = null
            var qrNickname: String? = null
            var downTitle: String? = null
            var downTip: String? = null
            var downColor: String? = null
            var downImgUrl: String? = null
            var downHeadImgUrl: String? = null
        }

        class BiggielistBean {
            var nickname: String? = null
            var headimg: String? = null
            var event: String? = null
            /**
             * Kept as a String here, while InviteFriendListBean stores reward golds as Long.
             */
            var awardgolds: String? = null
        }

        class UserinfoBean {
            var userid: Int = 0
            var img_title: String? = null
            var img_profit: String? = null
            var img_process: String? = null
            var noactivenum: Int = 0
            var invitetip: String? = null
            var invitenum: Int = 0
            var invnum: Int = 0
            var awardgolds: String? = null
            var rulestext: String? = null
            var bgimg: String? = null
            var inv2text: String? = null
        }
    }
}
