/*
 * Sends the invite requests and hands each parsed result back to its view. Each call builds a form
 * map of userid, token, unix and keyCode, adding type for the list. It runs the Retrofit call on
 * the io scheduler and delivers the result on the main thread through a BaseObserver. A failure
 * shows the error message as a short toast before the view is told.
 */
package com.dalvovia.android.invite.mvp

import android.content.Context

import com.dalvovia.android.invite.data.InviteFriendBean
import com.dalvovia.android.invite.data.InviteFriendListBean
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseApiService
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.android.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

public class InvitePreSenter : InviteContract.Presenter {

    private lateinit var context: Context
    private var inviteView: InviteContract.InviteView? = null
    private var inviteListView: InviteContract.InviteListView? = null
    private var apiService: BaseApiService? = null

    /**
     * Sets only inviteView, which getBaseInfo reports to. getInviteList reports to inviteListView,
     * which only the second constructor sets.
     */
    constructor(context: Context, mInviteView: InviteContract.InviteView) {
        this.context = context
        this.inviteView = mInviteView
        apiService = RetrofitUtils.getInstance(context)
    }

    constructor(context: Context, mInviteListView: InviteContract.InviteListView) {
        this.context = context
        this.inviteListView = mInviteListView
        apiService = RetrofitUtils.getInstance(context)
    }

    override fun getBaseInfo(userid: Long, token: String?, unix: Long, keyCode: String?) {
        val map = HashMap<String, String>()
        map["userid"] = "" + userid.toString()
        // If token or keyCode is null, the !! throws before any request is made. Numbers are sent
        // as decimal strings.
        map["token"] = token!!
        map["unix"] = "" + unix.toString()
        map["keyCode"] = keyCode!!
        // If apiService is null, the safe calls skip the request and no callback runs.
        apiService?.getInviteBaseInfo(RequestCodeSet.RQ_INVITE_BASE, map)?.subscribeOn(
            Schedulers.io()
        )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            BaseObserver<InviteFriendBean>(
                context,
                object : AbstractNetCallback<InviteFriendBean> {
                    override fun onSuccees(data: InviteFriendBean) {
                        inviteView!!.onGetBaseInfoSuc(data)
                    }

                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(context, errorMsg)
                        inviteView!!.onGetBaseInfoFail()
                    }

                })
        )
    }

    override fun getInviteList(userid: Long, token: String?, unix: Long, keyCode: String?, type: Int) {
        val map = HashMap<String, String>()
        map["userid"] = "" + userid.toString()
        map["token"] = token!!
        map["unix"] = "" + unix.toString()
        map["keyCode"] = keyCode!!
        // type is the fragment's index, sent as a string such as "1".
        map["type"] = type.toString()
        apiService?.getInviteList(RequestCodeSet.RQ_INVITE_FRIEND_LIST, map)?.subscribeOn(
            Schedulers.io()
        )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            BaseObserver<InviteFriendListBean>(
                context,
                object : AbstractNetCallback<InviteFriendListBean> {
                    override fun onSuccees(data: InviteFriendListBean) {
                        inviteListView!!.onGetInviteListSuc(data)
                    }

                    // isNetWorkError is not read, so network and server errors take the same path.
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(context, errorMsg)
                        inviteListView!!.onGetInviteListFail()
                    }

                })
        )
    }

}
