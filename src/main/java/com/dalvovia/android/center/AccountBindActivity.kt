/*
 * Shows and changes which phone number and WeChat account are bound to the signed-in user, using
 * the UMeng share SDK for WeChat authorization and an MVP presenter for server calls. On creation
 * it clears any stored WeChat authorization, then asks for bind status; onGetBindBaseSuc stores
 * the flags and redraws both rows. Tapping WeChat either runs OAuth, fetches the profile and sends
 * threeLogin, or opens a code dialog whose SMS and submit buttons send wechatSend and
 * unBindingThird. Each request is signed with an MD5 of app id, device id, user id, token,
 * timestamp, endpoint path and app key. After most server replies the status is reloaded so both
 * rows stay current.
 */
package com.dalvovia.android.center

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.iwgang.countdownview.CustomCountDownTimer

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.center.data.BindBaseData
import com.dalvovia.android.center.data.UnBindData
import com.dalvovia.android.center.mvp.AccountBindContract
import com.dalvovia.android.center.mvp.AccountBindPersenter
import com.dalvovia.android.dialog.account.DialogUtils
import com.dalvovia.android.dialog.comm.DialogUtils as CommDialogUtils
import com.dalvovia.android.dialog.login.LoadingDialogUtils
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.baselibrary.MyDialog
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class AccountBindActivity : BaseMvpActivity<AccountBindPersenter>() , View.OnClickListener, AccountBindContract.AccountBindView {



    /**
     * Loading dialog for the profile fetch and bind request; getUserInfoListener opens it, and its
     * callbacks and the threeLogin callbacks close it.
     */
    private var thirdLoadingDialogTT: Dialog? = null
    /**
     * Captured from the code dialog on the first SMS tap together with the timer below; both stay
     * null until then, and reStart uses them to re-enable the send button.
     */
    private var tvSendMsgDialog: TextView? = null
    private var mCustomCountDownTimer: CustomCountDownTimer? = null
    /**
     * Held so onUnBindingSuccess can dismiss the code dialog after a successful unbind.
     */
    private var unBinddWecahtDialog: MyDialog? = null

    private var chatstatus=0//是否绑定微信（0未绑定，1绑定
    private var mobilestatus=0//是否绑定手机（0未绑定，1绑定
    /**
     * Filled through a string template in onGetBindBaseSuc, so a null server field becomes the
     * text "null".
     */
    private var mobileno=""
    private var chatname=""
    /**
     * Fixed values passed to weChatLogin as country and privilege on every bind request.
     */
    private val country = "CN"
    private val privilege = ""
    private var isCheckAccout = false
    /**
     * Loading dialog covering the OAuth step, closed by every authListener callback except
     * onStart.
     */
    private var thirdLoadingDialogT: Dialog? = null

    /**
     * Kept so a WeChat tap can rerun umThirdLogin with the same bundle that onCreate received.
     */
    private var msavedInstanceState: Bundle? = null

    /**
     * The activity is passed both as context and as the view that receives presenter callbacks.
     */
    override fun setPresenter(): AccountBindPersenter = AccountBindPersenter(this,this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = View.inflate(this, R.layout.activity_account_bind,null)
        setTitleScreenFull(contentView,"账号绑定","#FFF1DF",false)

        initClick()

        // The bundle must be stored before any click can happen, because the WeChat branch reads
        // it.
        msavedInstanceState = savedInstanceState

        // Clearing stored WeChat authorization comes before loading status; both run on every
        // creation, including recreation.
        umThirdLogin(savedInstanceState)
        getBaseData()

    }

    private fun initClick() {
        findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_phone->{
                // Status values other than 0 and 1 make the tap do nothing.
                when(mobilestatus){
                    0->{
                        clickBind()
                    }
                    1->{
                        ToastUtils.toastShortShow(this,"手机号不提供解绑功能，请咨询客服")
                    }
                }

            }
            R.id.ll_wechat->{

                // Unbound WeChat: the SDK's stored WeChat authorization is deleted, then a new
                // OAuth flow starts.
                if (chatstatus==0){
                    isCheckAccout = false
                    umThirdLogin(msavedInstanceState)
                    loginWeixin()
                }else{//已绑定微信
                    // WeChat is bound but no phone is, so unbinding is refused and the dialog's
                    // confirm leads to phone binding instead.
                    if (mobilestatus==0){
                        //未绑定了手机且不可解绑
                        DialogUtils.showUnBindWeChat(this, object : DialogUtils.WxCallBack {
                            override fun confirm() {
                                clickBind()
                            }
                        })
                    }else{
                        //已绑定手机且可解绑微信
                        unBinddWecahtDialog = DialogUtils.showSendCodePhone(this,mobileno,object : DialogUtils.BindCallBack {
                            override fun clickSms(Phone: String, tvMsg: TextView, customCountDownTimer: CustomCountDownTimer) {
                                tvSendMsgDialog = tvMsg
                                mCustomCountDownTimer = customCountDownTimer

                                // Stopping before starting restarts the countdown from the
                                // beginning on repeated taps; the code request uses type 8.
                                if (mCustomCountDownTimer!=null){
                                    mCustomCountDownTimer!!.stop()
                                    mCustomCountDownTimer!!.start()
                                    //发送请求、
                                    getUnBindWechatCode(8,Phone)

                                }

                            }

                            override fun clickSubmit(phoneNum: String, code: String) {
                                 unBinding(phoneNum,code)
                            }

                        })
                    }

                }
            }
        }
    }


    /**
     * Signs the status request by concatenating app id, device id, user id, token, current millis,
     * the path taken from RQ_BIND_BASE and the app key, then hashing with MD5.
     */
    fun getBaseData() {
        val time = System.currentTimeMillis()
        val sign = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) + getUserid()+ getToken() + time + StringUtils.subStringUrl(RequestCodeSet.RQ_BIND_BASE) + ProjectConfig.APP_KEY)
        mBasePresenter!!.getBindBaseData(getUserid(), getToken(), time, sign)
    }

    /**
     * data is force-unwrapped, so a null data throws; only the first userinfo entry is used, and a
     * null or empty list leaves fields and rows unchanged.
     */
    override fun onGetBindBaseSuc(obj: BindBaseData) {
        val userinfo = obj.data!!.userinfo
        userinfo?.let {
            if (userinfo.size>0){
                val userBean = userinfo[0]
                chatname= "${userBean.chatname}"
                chatstatus=userBean.chatstatus
                mobileno= "${userBean.mobileno}"
                mobilestatus=userBean.mobilestatus

                if (mobilestatus==0){
                    findViewById<TextView>(R.id.tv_phone).text = "去绑定"
                    findViewById<TextView>(R.id.tv_phone).setTextColor(Color.parseColor("#956C4F"))

                }else{
                    findViewById<TextView>(R.id.tv_phone).text = mobileno
                    findViewById<TextView>(R.id.tv_phone).setTextColor(Color.parseColor("#FE6040"))
                }

                if (chatstatus==0){
                    findViewById<TextView>(R.id.tv_wechat).text = "去绑定"
                    findViewById<TextView>(R.id.tv_wechat).setTextColor(Color.parseColor("#956C4F"))

                }else{
                    findViewById<TextView>(R.id.tv_wechat).text = chatname
                    findViewById<TextView>(R.id.tv_wechat).setTextColor(Color.parseColor("#FE6040"))
                }
            }
        }

    }

    /**
     * Opens the phone-binding dialog; its confirm ignores the openId it receives and only reloads
     * status.
     */
    fun clickBind() {
        CommDialogUtils.showBindPhone(this,object : CommDialogUtils.CallBack {
            override fun confirm(openId: String) {

                getBaseData()

            }

        })

    }

    /**
     * Same signing scheme as getBaseData, but with the SMS endpoint path; unbindType and phone go
     * to the presenter unchanged.
     */
    private fun getUnBindWechatCode(unbindType: Int, phone: String) {
        val time = System.currentTimeMillis()
        val sign = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) + getUserid()+ getToken() + time + StringUtils.subStringUrl(RequestCodeSet.RQ_ACT_SENDSMS) + ProjectConfig.APP_KEY)
        mBasePresenter!!.wechatSend(getUserid(), getToken(), time, sign,unbindType, phone)


    }


    /**
     * A non-zero status resets the send button so the user can retry at once; status 0 leaves the
     * countdown running. Status is reloaded either way.
     */
    override fun wechatSendSuc(obj: UnBindData) {
        ToastUtils.toastShortShow(this, "${obj.msg}")

            if (obj.status!=0){
                reStart()
            }

        getBaseData()
    }

    /**
     * Failure always resets the send button before reloading.
     */
    override fun wechatSendFail(errorMsg: String) {
        reStart()
        getBaseData()
    }

    /**
     * The parameter shadows the mobileno field; the request uses unbind type 4 with the phone and
     * code taken from the dialog.
     */
    fun unBinding(mobileno:String,code:String) {

        val time = System.currentTimeMillis()
        val sign = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) + getUserid()+ getToken() + time + StringUtils.subStringUrl(RequestCodeSet.RQ_THREE_UNBIND) + ProjectConfig.APP_KEY)
        mBasePresenter!!.unBindingThird(getUserid(), getToken(), time, sign,4,mobileno,code)
    }

    /**
     * Only status 0 dismisses the dialog and shows the server message; other statuses leave the
     * dialog open and show nothing, and status is always reloaded.
     */
    override fun onUnBindingSuccess(obj: UnBindData) {

        if (obj.status==0){
            if (unBinddWecahtDialog!=null){
                unBinddWecahtDialog!!.dismiss()
            }
            ToastUtils.toastShortShow(this, "${obj.msg}")
        }
        getBaseData()

    }

    override fun onUnBindingFailure(errorMsg: String) {
        getBaseData()
    }

    /**
     * Starts WeChat OAuth; results arrive at authListener, which needs onActivityResult forwarding
     * to see them.
     */
    private fun loginWeixin() {
        val shareAPI = UMShareAPI.get(this)
        shareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener)
    }


    /**
     * First stage of binding: once authorization completes, it requests the user profile for the
     * same platform through getUserInfoListener. Only SINA, WEIXIN and QQ are handled.
     */
    var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
                thirdLoadingDialogT = LoadingDialogUtils.createLoadingDialog(this@AccountBindActivity, "登陆中...")

        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            LoadingDialogUtils.closeDialog(thirdLoadingDialogT)
            if (platform == SHARE_MEDIA.SINA) {
                UMShareAPI.get(this@AccountBindActivity).getPlatformInfo(this@AccountBindActivity, SHARE_MEDIA.SINA, getUserInfoListener)

            } else if (platform == SHARE_MEDIA.WEIXIN) {

                UMShareAPI.get(this@AccountBindActivity).getPlatformInfo(this@AccountBindActivity, SHARE_MEDIA.WEIXIN, getUserInfoListener)

            } else if (platform == SHARE_MEDIA.QQ) {
                UMShareAPI.get(this@AccountBindActivity).getPlatformInfo(this@AccountBindActivity, SHARE_MEDIA.QQ, getUserInfoListener)

            }
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            ToastUtils.toastShortShow(this@AccountBindActivity,"绑定失败，请确认微信授权哦～!")
            if (this@AccountBindActivity != null)
                LoadingDialogUtils.closeDialog(thirdLoadingDialogT)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtils.toastShortShow(this@AccountBindActivity,"授权取消")
            if (this@AccountBindActivity != null)
                LoadingDialogUtils.closeDialog(thirdLoadingDialogT)
        }
    }

    /**
     * Second stage: turns the fetched WeChat profile into a bind request. The loading dialog is
     * created only while the activity is in the foreground, and a SINA result does nothing.
     */
    var getUserInfoListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            if (AppUtils.isForeground(this@AccountBindActivity))
                thirdLoadingDialogTT = LoadingDialogUtils.createLoadingDialog(this@AccountBindActivity, "登陆中...")

        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            if (platform == SHARE_MEDIA.SINA) {

            } else if (platform == SHARE_MEDIA.WEIXIN) {
                // Keys are those in the profile map the SDK returns; any of them may be absent and
                // then stays null.
                val openid = data["openid"]
                val screenName = data["name"]
                val gender = data["gender"]
                // Gender maps "男" to 1 and "女" to 2; any other value or null gives 0.
                var sex = 0
                if (gender != null && "男" == gender)
                    sex = 1
                else if (gender != null && "女" == gender)
                    sex = 2
                val province = data["province"]
                val city = data["city"]
                val headimgurl = data["profile_image_url"]
                val unionid = data["unionid"]
                val accessToken = data["access_token"]
                val expiresIn = data["expires_in"]

                // login type 4 selects the bind request; the unused privilege is sent as the fixed
                // field value.
                weChatLogin(login = 4, openid = openid, name = screenName, sex = sex,
                        province = province, city = city, country = country,
                        headImgurl = headimgurl, privilege = privilege,//无此参数，空
                        unionid = unionid, accessToken = accessToken, expiresIn = expiresIn)
            }
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                ToastUtils.toastShortShow(this@AccountBindActivity,"绑定失败，请确认微信授权哦～")
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                ToastUtils.toastShortShow(this@AccountBindActivity,"绑定失败，请确认微信授权哦～")
            } else if (platform == SHARE_MEDIA.QQ) {
                ToastUtils.toastShortShow(this@AccountBindActivity,"授权失败，请确认安装QQ!")
            }

            LoadingDialogUtils.closeDialog(thirdLoadingDialogTT)

        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtils.toastShortShow(this@AccountBindActivity,"取消了")
            LoadingDialogUtils.closeDialog(thirdLoadingDialogTT)

        }
    }

    /**
     * 微信登陆
     */
    private fun weChatLogin(login: Int, openid: String?, name: String?, sex: Int, province: String?, city: String?, country: String, headImgurl: String?, privilege: String,unionid: String?, accessToken: String?, expiresIn: String?) {
        val time = System.currentTimeMillis()
        // Unlike the other signatures, login, unionid and openid go between time and path; with
        // login 4 the text runs "...time4unionidopenid...", and null values are appended as
        // "null".
        val sign = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) + getUserid() + getToken() +time+login+ unionid + openid+ StringUtils.subStringUrl(RequestCodeSet.RQ_THREE_BINDING) + ProjectConfig.APP_KEY)

        // getToken() is force-unwrapped here, so a null token throws before the request is sent.
        mBasePresenter!!.threeLogin(login, openid, name, sex, province, city, country, headImgurl, privilege, unionid, accessToken, expiresIn,time,sign,getUserid(),getToken()!!)
    }

    /**
     * On status 0 the success dialog appears and status reloads only after its confirm; any other
     * status just shows the server message.
     */
    override fun threeLoginSuc(obj: UnBindData) {

        LoadingDialogUtils.closeDialog(thirdLoadingDialogTT)
        if (obj.status==0){
            DialogUtils.bindingSuccessDialog(this,object : DialogUtils.WxCallBack {
                override fun confirm() {
                      getBaseData()
                }

            })


        }else{
            ToastUtils.toastShortShow(this,"${obj.msg}")
        }
    }

    override fun threeLoginFail(errorMsg: String) {
        ToastUtils.toastShortShow(this, errorMsg)
        LoadingDialogUtils.closeDialog(thirdLoadingDialogTT)
    }


    /**
     * 删除授权
     */
    internal var delAuthListener: UMAuthListener

    init {
        delAuthListener = object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {

            }

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String,String>) {

            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {

            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {

            }
        }
    }



    /**
     * Forwarding lets the SDK deliver the WeChat authorization result to authListener and
     * getUserInfoListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Saves SDK state so that fetchAuthResultWithBundle in umThirdLogin can pick up a result after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)
        UMShareAPI.get(this).onSaveInstanceState(outState)
    }

    /**
     * No-op listener for results recovered from a saved bundle; a recovered result therefore
     * starts no bind request.
     */
    private class UmThirdLoginListener : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {

        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String,String>) {

        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {

        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {

        }
    }

    /**
     * Recovers any pending authorization result from the bundle, then deletes the stored WeChat
     * authorization.
     */
    private fun umThirdLogin(savedInstanceState: Bundle?) {
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, UmThirdLoginListener())
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, delAuthListener)

    }



    override fun onDestroy() {
        super.onDestroy()
        // Releases the SDK instance tied to this activity.
        UMShareAPI.get(this).release()
    }

    /**
     * Acts only once the code dialog has supplied both the timer and the button; it stops the
     * countdown and restores the button text.
     */
    fun reStart() {
        if (mCustomCountDownTimer != null && tvSendMsgDialog != null) {
            mCustomCountDownTimer!!.stop()
            tvSendMsgDialog!!.isEnabled = true
            tvSendMsgDialog!!.text = "获取验证码"
        }
    }

    companion object {

        /**
         * A null activity still builds the intent, but nothing is started.
         */
        fun launch(activity: FragmentActivity?){

            val intent = Intent(activity, AccountBindActivity::class.java)
            activity?.startActivity(intent)

        }
    }
}
