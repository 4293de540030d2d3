/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone binding and WeChat
 * binding, plus a QQ row that only shows a notice. Every server call goes through
 * PersonInfoPresenter with a millisecond timestamp and an MD5 signature built from app, device,
 * user and endpoint values. Most success callbacks end by calling getBaseData again, so the screen
 * reloads from the server. The bind flags from the last load decide which rows react to taps.
 * Avatar changes pass through a crop step in onActivityResult, are uploaded as Base64 and then
 * confirmed with checkHead. WeChat binding runs in order: UMShareAPI authorization, then the
 * profile fetch, then the bind request.
 */
package com.dalvovia.android.center

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.TextView

import cn.iwgang.countdownview.CustomCountDownTimer

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.center.data.BindBaseData
import com.dalvovia.android.center.data.UnBindData
import com.dalvovia.android.center.data.UpdateHeadData
import com.dalvovia.android.center.mvp.PersonInfoContract
import com.dalvovia.android.center.mvp.PersonInfoPresenter
import com.dalvovia.android.dialog.comm.DialogUtils
import com.dalvovia.android.dialog.login.LoadingDialogUtils
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.GetPictureUtil
import com.dalvovia.android.utils.HeadUpUtils
import com.dalvovia.android.utils.LogUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.baselibrary.CodeData
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_person_info.*

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * 个人资料
 */
class PersonInfoActivity : BaseMvpActivity<PersonInfoPresenter>(), PersonInfoContract.PersonInfoView, View.OnClickListener {

    /**
     * Bind flags copied from the first userinfo entry of the last load. 0 means not bound, and
     * onClick starts a bind only for a row whose flag is 0. The flags stay 0 until the first load
     * succeeds.
     */
    private var qqstatus = 0
    private var mobilestatus = 0
    private var chatstatus = 0
    private var qqname: String? = null


    override fun setPresenter(): PersonInfoPresenter {
        return PersonInfoPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(this, R.layout.activity_person_info, null)
        // The inflated layout goes to setTitleScreenFull with the title and colour instead of
        // being passed to setContentView here.
        setTitleScreenFull(view, "个人资料", "#FFF1DF", false)
        initClick()
        getBaseData()
        // Kept so that a later WeChat bind tap can run umThirdLogin again with the same bundle.
        msavedInstanceState = savedInstanceState
        // Restores any authorization result saved before the activity was recreated, then deletes
        // any stored WeChat authorization.
        umThirdLogin(savedInstanceState)
    }

    companion object {
        fun launch(activity: Activity) {
            val intent = Intent(activity, PersonInfoActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private fun initClick() {
        ll_head.setOnClickListener(this)
        user_head.setOnClickListener(this)
        ll_wechat.setOnClickListener(this)
        ll_nick.setOnClickListener(this)
        ll_phone.setOnClickListener(this)
        ll_qq.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Avatar row or avatar image hands off to HeadUpUtils.initPermission. The results this
            // screen handles come back in onActivityResult under request codes 7, 8, 16 and 9.
            R.id.ll_head, R.id.user_head -> {
                //更改头像
                HeadUpUtils.initPermission(this)
            }
            R.id.ll_nick -> {
                //设置昵称
                DialogUtils.showInputDialog(this, 2, "昵称", "输入昵称:", object : DialogUtils.CallBack {
                    override fun confirm(content: String) {
                        // The nickname is saved with type 1 and the confirmed text is passed on
                        // unchanged. onSaveInfoData then reloads the profile.
                        saveInfo(1, content)
                    }
                })
            }
            R.id.ll_wechat -> {
                // Only an unbound WeChat account starts a bind. umThirdLogin runs first, so the
                // stored WeChat authorization is deleted before doOauthVerify asks again.
                if (chatstatus == 0) {
                    //点击绑定
                    isCheckAccout = false
                    umThirdLogin(msavedInstanceState)
                    loginWeixin()
                }
            }
            R.id.ll_phone -> {
                if (mobilestatus == 0) {
                    //点击绑定
                    clickBind()
                }
            }
            R.id.ll_qq -> {
                // When QQ is unbound, the tap only shows a not-yet-available toast. A bound QQ row
                // does nothing.
                if (qqstatus == 0) {
                    ToastUtils.toastShortShow(this, "敬请期待")
                }
            }
            else -> {
            }
        }
    }

    /**
     * Text cached from the last load for the phone and WeChat rows.
     */
    private var mobileno = ""
    private var chatname = ""

    fun getBaseData() {
        val times = System.currentTimeMillis()
        // Joins, with no separators, APP_FROM, the device id, the user id, the token, the
        // millisecond timestamp, the path part that StringUtils.subStringUrl takes from the
        // endpoint, and APP_KEY, then hashes the result with MD5. The same times value goes into
        // the request beside the sign. saveInfo, updateUserHead and checkHead build their signs
        // the same way, with a different endpoint.
        val signStr = ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) + userid.toString() + token + times + StringUtils.subStringUrl(RequestCodeSet.RQ_BIND_BASE) + ProjectConfig.APP_KEY
        val sign = MD5Utils.string2MD5(signStr)
        mBasePresenter!!.getBindBaseData(userid, token, times, sign)
    }

    override fun onGetBindBaseSuc(obj: BindBaseData) {
        // A null data throws here. Only the first userinfo entry is read, and an empty or null
        // list leaves the screen unchanged.
        val data = obj.data!!
        val userinfo = data.userinfo
        if (null != userinfo && userinfo.size > 0) {
            val bean = userinfo[0]
            qqstatus = bean.qqstatus
            qqname = bean.qqname
            // The QQ name is shown only when QQ is bound; otherwise tv_qq keeps its layout text.
            if (qqstatus != 0) {
                tv_qq.text = qqname
            }
            // toString turns a null name into the text "null". The text is shown only when
            // chatstatus is non-zero.
            chatname = bean.chatname.toString()
            chatstatus = bean.chatstatus

            mobileno = bean.mobileno.toString()
            mobilestatus = bean.mobilestatus
            user_head.setHead(bean.headimg)
            tv_nick.text = bean.nickname
            // Unbound shows the bind prompt and the arrow. Bound shows the number and hides the
            // arrow with INVISIBLE, so the arrow keeps its space.
            if (mobilestatus == 0) {
                //未绑定，显示小箭头
                tv_phone.text = "去绑定"
                iv_phone.visibility = View.VISIBLE
            } else {
                tv_phone.text = mobileno
                iv_phone.visibility = View.INVISIBLE
            }

            if (chatstatus == 0) {
                //未绑定，显示小箭头
                tv_wechat.text = "去绑定"
                iv_wechat.visibility = View.VISIBLE
            } else {
                tv_wechat.text = chatname
                iv_wechat.visibility = View.INVISIBLE
            }
        }
    }


    /**
     * 绑定手机号
     */
    fun clickBind() {
        DialogUtils.showBindPhone(this, object : DialogUtils.CallBack {
            // The text the dialog passes on confirm is ignored. Confirming only triggers a reload,
            // so mobilestatus and the phone row update.
            override fun confirm(content: String) {
                getBaseData()
            }
        })
    }

    private fun saveInfo(type: Int, content: String) {
        val times = System.currentTimeMillis()
        val signStr = ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) + userid + token + times + StringUtils.subStringUrl(RequestCodeSet.RQ_SAVE_INFO) + ProjectConfig.APP_KEY
        val sign = MD5Utils.string2MD5(signStr)
        mBasePresenter!!.saveInfoData(userid, token, times, sign, type, content)
    }

    override fun onSaveInfoData(obj: CodeData) {
        // The server message is toasted whatever its code, and the profile is reloaded after it.
        ToastUtils.toastShortShow(this, obj.msg.toString())
        getBaseData()
    }


    /**
     * 微信登录
     */
    private fun loginWeixin() {
        // Starts WeChat authorization, with results going to authListener. onActivityResult
        // forwards every result to UMShareAPI so that these callbacks arrive.
        UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener)
    }

    /**
     * 绑定微信
     */
    private fun bindWeChat(
            login: Int, openid: String?, name: String?, sex: Int, province: String?, city: String?,
            country: String, headImgurl: String?, privilege: String, unionid: String?, accessToken: String?,
            expiresIn: String?
    ) {
        val times = System.currentTimeMillis()
        // Compared with getBaseData, the login type, unionid and openid are inserted between times
        // and the endpoint path. Kotlin writes a null unionid or openid into the string as the
        // letters "null".
        val signStr = ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) + userid + token + times + login.toString() + unionid.toString() + openid + StringUtils.subStringUrl(RequestCodeSet.RQ_THREE_BINDING) + ProjectConfig.APP_KEY
        val sign = MD5Utils.string2MD5(signStr)
        mBasePresenter!!.threeLogin(login, openid, name, sex, province, city, country, headImgurl, privilege, unionid, accessToken, expiresIn, times, sign, userid, token.toString())
    }

    /**
     * 是否检查账号状态
     */
    private var isCheckAccout = false

    /**
     * 登录的Loading
     */
    private var thirdLoadingDialogT: Dialog? = null
    /**
     * Two dialogs are in use. T covers the authorization step and is closed inside authListener.
     * TT covers the profile fetch and the bind request and is closed by threeLoginSuc,
     * threeLoginFail or the error and cancel callbacks of getUserInfoListener.
     */
    private var thirdLoadingDialogTT: Dialog? = null

    /**
     * 绑定微信
     */
    override fun threeLoginSuc(obj: UnBindData) {
        LoadingDialogUtils.closeDialog(thirdLoadingDialogTT)
        // Status 0 counts as bound: a success dialog appears, and its confirm reloads the profile.
        // Any other status only toasts the server message.
        if (obj.status == 0) {
            com.dalvovia.android.dialog.account.DialogUtils.bindingSuccessDialog(this, object : com.dalvovia.android.dialog.account.DialogUtils.WxCallBack {
                override fun confirm() {
                    getBaseData()
                }
            })
        } else {
            ToastUtils.toastShortShow(this, obj.msg.toString())
        }
    }

    override fun threeLoginFail(errorMsg: String) {
        ToastUtils.toastShortShow(this, errorMsg.toString())
        LoadingDialogUtils.closeDialog(thirdLoadingDialogTT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded before the request codes are checked, so UMShareAPI receives every result
        // whatever its code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        // Request 7 builds a new timestamped file name under DIR_IMG and starts the crop from the
        // current HeadUpUtils.imageUri with request 16. Only after that is imageUri replaced by
        // the new file's Uri, so the crop input is the earlier value.
        if (requestCode == 7) {
            HeadUpUtils.filename = System.currentTimeMillis().toString() + ".jpg"
            val uri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + HeadUpUtils.filename)
            startActivityForResult(GetPictureUtil.cropImage(this, HeadUpUtils.imageUri), 16)
            HeadUpUtils.imageUri = uri
        } else if (requestCode == 16) {
            val uritempFile: File = File(ProjectConfig.DIR_IMG + File.separator + "temp.jpg")
            HeadUpUtils.filename = ProjectConfig.DIR_IMG + File.separator + HeadUpUtils.filename
            if (uritempFile.exists() && uritempFile.isFile) {
                uritempFile.delete()
            }
            var bitmap: Bitmap? = null
            // On Xiaomi the cropped image is read from GetPictureUtil.uritempFile. Elsewhere it is
            // the thumbnail bitmap in the result intent's "data" extra; a cancelled crop brings no
            // intent and changes nothing.
            if (AppUtils.isXiaoMi()) {
                try {
                    bitmap = this.contentResolver.openInputStream(GetPictureUtil.uritempFile).use { BitmapFactory.decodeStream(it) }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            } else {
                //不是小米手机
                LogUtils.d("photo_kind", "非小米手机系统1")
                bitmap = (data ?: return).getParcelableExtra("data")
            }
            // The file name is replaced by a fresh millisecond-timestamp path under DIR_IMG, so
            // the name built above is not used. If decoding failed on the isXiaoMi branch, bitmap
            // is still null when it is handed to save.
            HeadUpUtils.filename = System.currentTimeMillis().toString() + ".jpg"
            HeadUpUtils.filename = ProjectConfig.DIR_IMG + File.separator + HeadUpUtils.filename
            GetPictureUtil.save(HeadUpUtils.filename, bitmap)
            updateUserHead(HeadUpUtils.filename)
        } else if (requestCode == 8) {
            // Request 8 sends the picked content Uri to the crop with request 9. A missing intent
            // or Uri ends the flow without saving anything.
            if (data != null) {
                val originalUri = data.data
                if (originalUri != null) {
                    startActivityForResult(GetPictureUtil.cropImage(this, originalUri),
                            9)
                }
            }
        } else if (requestCode == 9) {
            // Decodes the same way as request 16, except that temp.jpg is not deleted first.
            var bitmap: Bitmap? = null
            if (AppUtils.isXiaoMi()) {
                try {
                    bitmap = this.contentResolver
                            .openInputStream(GetPictureUtil.uritempFile).use { BitmapFactory.decodeStream(it) }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }

            } else {
                // bundle中会有缩略图数据
                bitmap = (data ?: return).getParcelableExtra("data")
            }
            HeadUpUtils.filename = System.currentTimeMillis().toString() + ".jpg"
            HeadUpUtils.filename = ProjectConfig.DIR_IMG + File.separator + HeadUpUtils.filename
            GetPictureUtil.save(HeadUpUtils.filename, bitmap)
            updateUserHead(HeadUpUtils.filename)
        }
    }

    private fun updateUserHead(file: String) {
        val times = System.currentTimeMillis()
        val signStr = ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) + userid + token + times + StringUtils.subStringUrl(RequestCodeSet.RQ_UPDATE_HEAD) + ProjectConfig.APP_KEY
        val sign = MD5Utils.string2MD5(signStr)

        // The image is read back from the saved path and sent as Base64. The signature does not
        // cover the image.
        val base64 = imageToBase64(file)
        mBasePresenter!!.updateHead(userid, token, times, sign, base64)
    }

    override fun onUpdateHeadSuc(obj: UpdateHeadData) {
        val data = obj.data!!
        val fileName = data.fileName
        // The fileName returned by the server is passed to checkHead. An empty or null name stops
        // the chain, and no reload happens.
        if (!TextUtils.isEmpty(fileName)) {
            checkHead(fileName!!)
        }
    }

    fun checkHead(heading: String) {
        val times = System.currentTimeMillis()
        val signStr = ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) + userid + token + times + StringUtils.subStringUrl(RequestCodeSet.RQ_CHECK_HEAD) + ProjectConfig.APP_KEY
        val sign = MD5Utils.string2MD5(signStr)
        mBasePresenter!!.checkHead(userid, token, times, sign, heading)
    }

    override fun onCheckHeadSuc(obj: CodeData) {
        // The reply is not inspected; any success reloads the profile so the new avatar is shown.
        getBaseData()
    }

    fun imageToBase64(path: String): String {
        var data: ByteArray? = null
        try {
            val input = FileInputStream(path)
            // The buffer is sized by available() and filled with a single read. If the file cannot
            // be opened, data stays null and an empty string is returned. Base64.DEFAULT inserts
            // line breaks into the output.
            val buffer = ByteArray(input.available())
            data = buffer
            input.read(buffer)
            input.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return if (data != null) Base64.encodeToString(data, Base64.DEFAULT) else ""

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets UMShareAPI keep pending authorization state, which umThirdLogin reads back through
        // fetchAuthResultWithBundle after the activity is recreated.
        UMShareAPI.get(this).onSaveInstanceState(outState)
    }

    private var msavedInstanceState: Bundle? = null

    /**
     * 授权回调
     */
    var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {
            // A dialog is created on every start and closed by whichever of the other three
            // callbacks follows.
            thirdLoadingDialogT = LoadingDialogUtils.createLoadingDialog(this@PersonInfoActivity, "登陆中...")
        }

        override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
            // The authorization dialog closes before getPlatformInfo, whose onStart opens the
            // second dialog. SINA and QQ are routed the same way, but getUserInfoListener sends a
            // bind request only for WEIXIN.
            LoadingDialogUtils.closeDialog(thirdLoadingDialogT)
            if (share_media == SHARE_MEDIA.SINA) { //微博
                UMShareAPI.get(this@PersonInfoActivity).getPlatformInfo(
                        this@PersonInfoActivity, SHARE_MEDIA.SINA, getUserInfoListener)
            } else if (share_media == SHARE_MEDIA.WEIXIN) { //微信
                UMShareAPI.get(this@PersonInfoActivity).getPlatformInfo(this@PersonInfoActivity, SHARE_MEDIA.WEIXIN, getUserInfoListener)
            } else if (share_media == SHARE_MEDIA.QQ) { //QQ
                UMShareAPI.get(this@PersonInfoActivity).getPlatformInfo(this@PersonInfoActivity, SHARE_MEDIA.QQ, getUserInfoListener)
            }
        }

        override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
            ToastUtils.toastShortShow(this@PersonInfoActivity, "绑定失败，请确认微信授权哦～")
            this@PersonInfoActivity?.let { LoadingDialogUtils.closeDialog(thirdLoadingDialogT) }
        }

        override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
            ToastUtils.toastShortShow(this@PersonInfoActivity, "授权取消")
            this@PersonInfoActivity?.let { LoadingDialogUtils.closeDialog(thirdLoadingDialogT) }
        }
    }

    private fun umThirdLogin(savedInstanceState: Bundle?) {
        // Every callback here is empty. The call only lets UMShareAPI pick up state from
        // savedInstanceState, which is null on first creation.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA) {
            }

            override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
            }

            override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
            }

            override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
            }
        })
        // Deletes WeChat authorization so the next doOauthVerify asks the user again.
        // delAuthListener does nothing with the outcome.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, delAuthListener)
    }

    internal var delAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {
        }

        override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
        }

        override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
        }

        override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the UMShareAPI resources held for this activity.
        UMShareAPI.get(this).release()
    }

    /**
     * 第三方登录回调
     */
    var getUserInfoListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {
            // The dialog is created only while the activity is in the foreground. When it is
            // skipped, the later closeDialog calls receive null or an earlier dialog.
            if (AppUtils.isForeground(this@PersonInfoActivity)) {
                thirdLoadingDialogTT = LoadingDialogUtils.createLoadingDialog(this@PersonInfoActivity, "登陆中...")
            }
        }

        override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
            // Only WEIXIN leads to a bind request. For the other platforms this callback returns
            // without closing thirdLoadingDialogTT.
            if (share_media == SHARE_MEDIA.SINA) { //微博
            } else if (share_media == SHARE_MEDIA.WEIXIN) { //微信

                val openid = map["openid"] //微信的openid
                val name = map["name"]//微信名字
                val gender = map["gender"]//微信性别
                val province = map["province"]//省
                val city = map["city"]//市
                val iconurl = map["profile_image_url"]//头像
                val unionid = map["unionid"]
                val access_token = map["access_token"]
                val expires_in = map["expires_in"]
                // Gender text maps to 1 for 男, 2 for 女, and 0 for anything else or missing. For
                // example, a map with no gender key gives 0.
                var newgender = 0  //默认未知
                if (gender != null && "男" == gender) {
                    newgender = 1
                } else if (gender != null && "女" == gender) {
                    newgender = 2
                }
                // Sends login type 4. TT stays open until threeLoginSuc or threeLoginFail closes
                // it.
                bindWeChat(
                        4, openid, name, newgender, province, city, country,
                        iconurl, privilege, unionid, access_token, expires_in
                )
            }
        }

        override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
            // The two WeChat platforms share one message and QQ has its own. Any other platform
            // gets no toast, and the dialog is still closed.
            val isWeixinCircle = (share_media == SHARE_MEDIA.WEIXIN_CIRCLE)
            val isWeixin = (share_media == SHARE_MEDIA.WEIXIN)
            val isQQ = (share_media == SHARE_MEDIA.QQ)
            if (isWeixinCircle) {
                ToastUtils.toastShortShow(this@PersonInfoActivity, "绑定失败，请确认微信授权哦～")
            } else if (isWeixin) {
                ToastUtils.toastShortShow(this@PersonInfoActivity, "绑定失败，请确认微信授权哦～")
            } else if (isQQ) {
                ToastUtils.toastShortShow(this@PersonInfoActivity, "授权失败，请确认安装QQ!")
            }
            LoadingDialogUtils.closeDialog(thirdLoadingDialogTT)
        }

        override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
            ToastUtils.toastShortShow(this@PersonInfoActivity, "取消了")
            LoadingDialogUtils.closeDialog(thirdLoadingDialogTT)
        }
    }

    /**
     * Fixed values passed as country and privilege in every WeChat bind request.
     */
    private val country = "CN"
    private val privilege = ""

    private var tvSendMsgDialog: TextView? = null


    private var mCustomCountDownTimer: CustomCountDownTimer? = null


    fun reStart() {
        if (mCustomCountDownTimer != null && tvSendMsgDialog != null) {
            mCustomCountDownTimer!!.stop()
            tvSendMsgDialog!!.setEnabled(true)
            tvSendMsgDialog!!.setText("获取验证码")
        }
    }
}
