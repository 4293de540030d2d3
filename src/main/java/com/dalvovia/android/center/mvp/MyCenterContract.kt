/*
 * Declares the message center contract. One presenter has four requests: the message list,
 * unbinding and rebinding a third-party login, and a paged advertisement list. Three views each
 * handle part of the results. Every request takes the same user id, token, timestamp and key code
 * first.
 */
package com.dalvovia.android.center.mvp

import com.dalvovia.android.center.data.NewsCenterBean
import com.dalvovia.android.center.data.TaskRecordData
import com.dalvovia.android.center.data.UnBindData
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView

interface MyCenterContract {

    interface Presenter : BasePresenter {

        fun getMessageList(userid: Long, token: String?, unix: Long, keyCode: String?)
        fun unBindingThird(
            userid: Long,
            token: String?,
            unix: Long,
            keyCode: String?,
            loginType: Int,
            mobile: String?,
            code: String?
        )
        /**
         * The third-party profile fields arrive as separate arguments; sex and loginType are the
         * only Int values, and the rest are nullable strings.
         */
        fun reBindingThird(
            userid: Long,
            token: String?,
            unix: Long,
            keyCode: String?,
            loginType: Int,
            openid: String?,
            nickName: String?,
            sex: Int,
            province: String?,
            city: String?,
            country: String?,
            headImgurl: String?,
            privilege: String?,
            unionid: String?,
            accessToken: String?,
            expiresIn: String?
        )
        //获取广告列表
        fun getAdvList(userid: Long, token: String?, unix: Long, keyCode: String?,pageno:Int,pagesize:Int)

    }

    interface NewsCenterView : BaseView {
        fun onGetMessageListSuc(obj: NewsCenterBean)
        fun onGetMessageListFail()

    }
    /**
     * Both successes here carry an UnBindData, while both failures carry only a message string.
     */
    interface BindingSuccView:BaseView{
        fun onUnBindingSuccess(obj:UnBindData)//取消绑定
        fun onUnBindingFailure(msg:String)//取消绑定
        fun onThreeLoginSuccess(obj:UnBindData)//第三方登陆
        fun onThreeLoginFailure(msg:String)//第三方登陆

    }

    interface TaskRecordView :BaseView{
        fun onGetTaskListSuccess(obj:TaskRecordData);//任务接口
        fun onGetTaskListFailure(msg:String)//任务接口
    }

}
