/*
 * Sets out what the work screen and its presenter expect of each other. The presenter makes three
 * requests, and each one takes the user id, token, unix time and key code. The view gets one
 * success callback and one failure callback for each request. Only the failure callback for
 * getVideoParam carries the error message.
 */
package com.dalvovia.android.work.mvp

import com.dalvovia.android.withdraw.data.GetSignParamBean
import com.dalvovia.android.work.data.WorkingBaseBean
import com.dalvovia.android.work.data.WorkingVideoCallBackBean
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView

class WorkingContract {
    interface WorkingView : BaseView{
        fun onGetWorkingBaseInfoSuc(workingBaseBean: WorkingBaseBean)
        fun onGetWorkingBaseInfoFail()
        fun onGetVideoParamSuc(obj: GetSignParamBean)
        fun onGetVideoParamFail(errorMsg: String)
        fun onGetSignCallBackSuc(obj: WorkingVideoCallBackBean)
        fun onGetSignCallBackFail()
    }
    interface Presenter: BasePresenter {
        fun getWorkingBaseInfo(userid: Long, token: String?, unix: Long, keyCode: String?)
        fun getVideoParam(userid: Long, token: String?, unix: Long, keyCode: String?,type:String)
        fun getVideoCallBack(userid: Long, token: String?, unix: Long, keyCode: String?, fid: String)
    }
}
