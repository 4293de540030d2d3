/*
 * Login screen offering WeChat sign-in through the UMeng SDK and phone-code sign-in through a
 * dialog, with both paths ending in goMain. WeChat login takes two steps: doOauthVerify reports to
 * authListener, whose onComplete fetches the profile through getUserInfoListener, which then sends
 * a signed isOlderU request. The code path passes the dialog's countdown timer to clickSms, while
 * clickSubmit opens a loading dialog and calls codeCheck. Presenter results come back through the
 * WeChatLoginView methods, which close the loading dialog and call goMain on success.
 * onActivityResult passes each result to UMShareAPI so the SDK receives the authorization outcome.
 */
package com.dalvovia.android.login

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.iwgang.countdownview.CustomCountDownTimer

import com.dalvovia.android.MainH5Activity
import com.dalvovia.android.R
import com.dalvovia.android.base.BaseActivity
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.dialog.login.DialogUtils
import com.dalvovia.android.dialog.login.LoadingDialogUtils
import com.dalvovia.android.login.data.BaseLoginData
import com.dalvovia.android.login.data.CodeLoginData
import com.dalvovia.android.login.data.NewWeChatLoginBean
import com.dalvovia.android.login.mvp.LoginContract
import com.dalvovia.android.login.mvp.LoginPresenter
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.web.NoParamsH5Activity
import com.dalvovia.baselibrary.CodeData
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 登录页：微信登录、验证码登录
 */
class LoginActivity : BaseActivity(), View.OnClickListener, LoginContract.WeChatLoginView {

    private var loginPresenter: LoginPresenter? = null
    /**
     * Shared by both login paths: opened in clickSubmit or when the profile fetch starts, closed
     * by the login result callbacks and in onDestroy.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Held from clickSms so onGetCodeSuccess can start it and onDestroy can stop it.
     */
    private var mCustomCountDownTimer: CustomCountDownTimer? = null
    /**
     * Fixed values passed unchanged into isOlderU as country and privilege.
     */
    private val country = "CN"
    private val privilege = ""

    companion object {
        /**
         * The application context has no task of its own, so NEW_TASK is added for it.
         */
        fun launch(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(this, R.layout.activity_login, null)
        setScreenFull(view, "")
        loginPresenter = LoginPresenter(this, this)
        view.findViewById<TextView>(R.id.tv_wechat_login).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_code_login).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_agreement).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_wechat_login -> {
                // Only starts authorization; the result reaches authListener.
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener)
            }
            R.id.tv_code_login -> {
                DialogUtils.showLoginCode(this, object : DialogUtils.CallBack {
                    override fun clickSms(phoneNum: String, tvSendMsg: TextView, customCountDownTimer: CustomCountDownTimer) {
                        // The timer is only stored here; it starts in onGetCodeSuccess once the
                        // server accepts the request.
                        mCustomCountDownTimer = customCountDownTimer
                        val time = System.currentTimeMillis()
                        // No user fields go into this signature, since no one is logged in yet:
                        // app source, device id, time, the code-request path and the app key.
                        val sign = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!)
                                + time + StringUtils.subStringUrl(RequestCodeSet.RQ_REGISTER_GET_CODE) + ProjectConfig.APP_KEY)
                        loginPresenter!!.getCode(time, sign, phoneNum, 1)
                    }

                    override fun clickSubmit(phoneNum: String, code: String) {
                        loadingDialog = LoadingDialogUtils.createLoadingDialog(this@LoginActivity, "登陆中...")
                        val time = System.currentTimeMillis()
                        val sign = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!)
                                + time + StringUtils.subStringUrl(RequestCodeSet.RQ_LOGIN_CODE) + ProjectConfig.APP_KEY)
                        loginPresenter!!.codeCheck(time, sign, phoneNum, code)
                    }
                })
            }
            R.id.tv_agreement -> {
                NoParamsH5Activity.launch(this, SPUtil.getString("agrurl"), 0)
            }
        }
    }

    private val authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            // The authorization map is not used; a second call fetches the profile, and
            // getUserInfoListener builds the login request from that map.
            UMShareAPI.get(this@LoginActivity).getPlatformInfo(this@LoginActivity, SHARE_MEDIA.WEIXIN, getUserInfoListener)
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            ToastUtils.toastShortShow(this@LoginActivity, "登录失败，请确认微信授权哦～")
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtils.toastShortShow(this@LoginActivity, "取消了")
        }
    }

    private val getUserInfoListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            // The loading dialog opens when the profile fetch starts and is closed by onError,
            // onCancel or the isOlderU result.
            loadingDialog = LoadingDialogUtils.createLoadingDialog(this@LoginActivity, "登陆中...")
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            // Absent profile keys become empty strings, so none of the string fields sent below is
            // null.
            val openid = data["openid"] ?: ""
            val gender = data["gender"]
            var sex = 0
            // Gender text maps to a number: "男" gives 1, "女" gives 2, and anything else, null
            // included, gives 0.
            if ("男" == gender)
                sex = 1
            else if ("女" == gender)
                sex = 2
            val unionid = data["unionid"] ?: ""
            // loginType 4 is both part of the signature and sent as a parameter.
            val loginType = 4
            val time = System.currentTimeMillis()
            val sign = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!)
                    + time + loginType + unionid + openid + StringUtils.subStringUrl(RequestCodeSet.RQ_NEW_THIRD_LOGIN) + ProjectConfig.APP_KEY)
            loginPresenter!!.isOlderU(time, sign, loginType, openid, data["name"] ?: "", sex,
                    data["province"] ?: "", data["city"] ?: "", country, data["profile_image_url"] ?: "", privilege,
                    unionid, data["access_token"] ?: "", data["expires_in"] ?: "")
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            ToastUtils.toastShortShow(this@LoginActivity, "登录失败，请确认安装微信!")
            LoadingDialogUtils.closeDialog(loadingDialog)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtils.toastShortShow(this@LoginActivity, "取消了")
            LoadingDialogUtils.closeDialog(loadingDialog)
        }
    }

    override fun onGetCodeSuccess(codeData: CodeData) {
        if (codeData.status == 0) {
            // The countdown starts only on status 0; the server's msg is shown in either case.
            mCustomCountDownTimer?.start()
        }
        ToastUtils.toastShortShow(this, codeData.msg)
    }

    override fun onGetCodeFail(errorMsg: String) {
    }

    override fun codeCheckSuc(data: CodeLoginData) {
        LoadingDialogUtils.closeDialog(loadingDialog)
        val loginData = data.data
        // Success needs status 0 and non-null data; otherwise the server's msg is shown and the
        // user stays on this screen.
        if (data.status == 0 && loginData != null) {
            goMain(loginData)
        } else {
            ToastUtils.toastShortShow(this, data.msg)
        }
    }

    override fun codeCheckFail(errorMsg: String) {
        LoadingDialogUtils.closeDialog(loadingDialog)
    }

    override fun isOlderUserSuccess(data: NewWeChatLoginBean) {
        LoadingDialogUtils.closeDialog(loadingDialog)
        if (data.status == 0) {
            // Copies userid and token from the WeChat response into a LoginData, so both paths end
            // in the same goMain.
            val loginData = BaseLoginData.LoginData()
            loginData.userid = data.data.userid.toLong()
            loginData.token = data.data.token
            goMain(loginData)
        } else {
            ToastUtils.toastShortShow(this, data.msg)
        }
    }

    override fun isOlderUserFail(msg: String) {
        LoadingDialogUtils.closeDialog(loadingDialog)
        ToastUtils.toastShortShow(this, msg)
    }

    /**
     * 保存登录信息并进入主页
     */
    private fun goMain(loginData: BaseLoginData.LoginData) {
        // Stores the login data before starting the main screen; finish() then takes the login
        // screen off the back stack.
        BaseApplication.instance!!.setLonginData(loginData)
        MainH5Activity.launch(this)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown and closes any open loading dialog, so neither outlives the
        // activity.
        mCustomCountDownTimer?.stop()
        LoadingDialogUtils.closeDialog(loadingDialog)
    }
}
