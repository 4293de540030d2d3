package com.dalvovia.android.center.mvp

import com.dalvovia.android.center.data.BindBaseData
import com.dalvovia.android.center.data.UnBindData
import com.dalvovia.android.center.data.UpdateHeadData
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView
import com.dalvovia.baselibrary.CodeData

/**
 * 个人中心性质
 */
interface PersonInfoContract {

    /**
     * The contract pairs each presenter request with a view callback: updateHead with
     * onUpdateHeadSuc, saveInfoData with onSaveInfoData, checkHead with onCheckHeadSuc,
     * getBindBaseData with onGetBindBaseSuc, and threeLogin with threeLoginSuc. threeLogin is the
     * only request that also has a failure callback, threeLoginFail. token, keyCode and the third-party profile
     * fields may be null (sent as the text "null"). threeLogin takes
     * userid and token as its last two parameters, not its first.
     */
    interface Presenter : BasePresenter {
        /**
         * 更新头像
         * @param userid Long
         * @param token String
         * @param unix Long
         * @param keyCode String
         * @param photoFile String
         */
        fun updateHead(userid: Long, token: String?, unix: Long, keyCode: String?, photoFile: String)

        /**
         * 保存资料
         * @param userid Long
         * @param token String
         * @param unix Long
         * @param keyCode String
         * @param type Int
         * @param content String
         */
        fun saveInfoData(userid: Long, token: String?, unix: Long, keyCode: String?, type: Int, content: String)


        /**
         * 检测头像
         * @param userid Long
         * @param token String
         * @param unix Long
         * @param keyCode String
         * @param heading String
         */
        fun checkHead(userid: Long, token: String?, unix: Long, keyCode: String?, heading: String)

        /**
         * 三方登录
         * @param login Int
         * @param openid String      用户标示
         * @param name String        用户昵称
         * @param sex Int
         * @param province String
         * @param city String
         * @param country String
         * @param headImgurl String  用户头像
         * @param privilege String
         * @param unionid String
         * @param accessToken String
         * @param expiresIn String
         * @param time Long
         * @param md5KeyCoode String
         * @param userid Long
         * @param token String
         */
        fun threeLogin(login: Int, openid: String?, name: String?, sex: Int, province: String?, city: String?, country: String, headImgurl: String?, privilege: String, unionid: String?, accessToken: String?, expiresIn: String?, time: Long, md5KeyCoode: String, userid: Long, token: String)

        /**
         * 获取已绑定第三方的信息
         * @param userid Long
         * @param token String
         * @param unix Long
         * @param keyCode String
         */
        fun getBindBaseData(userid: Long, token: String?, unix: Long, keyCode: String?)
    }

    /**
     * view接口
     */
    interface PersonInfoView : BaseView {
        // 更新头像成功
        fun onUpdateHeadSuc(obj: UpdateHeadData)

        // 保存资料成功
        fun onSaveInfoData(obj: CodeData)

        // 验证头像
        fun onCheckHeadSuc(obj: CodeData)

        //第三方登录成功
        fun threeLoginSuc(obj: UnBindData)

        // 第三方登录失败
        fun threeLoginFail(errorMsg: String)


        // 获取已绑定的信息
        fun onGetBindBaseSuc(obj: BindBaseData)

    }
}
