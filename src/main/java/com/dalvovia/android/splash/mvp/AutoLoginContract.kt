/*
 * Declares the splash screen's auto-login contract: the presenter fetches base data or deletes a
 * version check, and the view receives either the fetched SplashBaseBean or a failure message.
 */
package com.dalvovia.android.splash.mvp

import com.dalvovia.android.splash.data.SplashBaseBean
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView

/**
 * 自动登录接口定义
 */
interface AutoLoginContract {

   interface SplashView :BaseView{
        fun onGetBaseDataSuc(obj: SplashBaseBean)
        fun onGetBaseDataFail(msg:String)
    }

  interface Presenter: BasePresenter{
        fun getBaseData(unix: Long, keyCode: String?, dotype: Int, userid: Long, token: String?)
        fun delVersionCheck(userid: Long, token: String?, unix: Long, keyCode: String?)
    }
}
