/*
 * Declares the view callbacks and presenter calls for the invite screens. getBaseInfo answers an
 * InviteView and getInviteList answers an InviteListView. Each call ends in either a success
 * carrying the parsed bean or a failure with no data.
 */
package com.dalvovia.android.invite.mvp

import com.dalvovia.android.invite.data.InviteFriendBean
import com.dalvovia.android.invite.data.InviteFriendListBean
import com.dalvovia.baselibrary.BaseContract
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView

interface InviteContract : BaseContract {

    interface InviteView : BaseView {
        fun onGetBaseInfoSuc(obj: InviteFriendBean)

        fun onGetBaseInfoFail()
    }

    interface InviteListView : BaseView {
        fun onGetInviteListSuc(obj: InviteFriendListBean)

        fun onGetInviteListFail()
    }


    interface Presenter : BasePresenter {
        fun getBaseInfo(userid: Long, token: String?, unix: Long, keyCode: String?)
        fun getInviteList(userid: Long, token: String?, unix: Long, keyCode: String?, type: Int)
    }

}
