/*
 * Runs the app's launch screen. onCreate records any "jsonString=" payload from the launch URI.
 * Each onResume passes through a privacy-consent gate and then a combined runtime permission
 * request. Once permissions are granted, a signed base-data request goes through
 * AutoLoginPresenter, and its callbacks choose between a blocking notice, a version dialog, or
 * routing to the main or login screen. permissionStatue is shared by goNext and the permission
 * callbacks, and the presenter must exist before any request, so onCreate builds it first.
 */
package com.dalvovia.android.splash

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import com.dalvovia.android.MainH5Activity
import com.dalvovia.android.R
import com.dalvovia.android.base.BaseActivity
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.dialog.splash.DialogUtils
import com.dalvovia.android.login.LoginActivity
import com.dalvovia.android.login.data.BaseLoginData
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.splash.data.SplashBaseBean
import com.dalvovia.android.splash.mvp.AutoLoginContract
import com.dalvovia.android.splash.mvp.AutoLoginPresenter
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.OpenAdUtils
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.web.NoParamsH5Activity
import com.dalvovia.baselibrary.MyDialog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

/**
 * 程序启动的引导页
 */
class NewSplashActivity : BaseActivity(), AutoLoginContract.SplashView {
    /*************************************--参数定义区--********************************************/
    /**
     * 当前是否进入主界面
     */
    private var isGo: Boolean = false
    /**
     * 0 lets goNext start a permission request and 1 blocks further ones; because goNext runs on
     * every resume, this keeps repeated resumes from stacking prompts, and the settings path sets
     * it back to 0 so the user is asked again on return.
     */
    var permissionStatue: Int = 0

    private var autoLoginPresenter: AutoLoginPresenter? = null
    private var myDialog: MyDialog? = null
    private var privacyDialog: MyDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash closes at
        // once instead of running the launch sequence a second time.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        val view = View.inflate(this, R.layout.activity_splash, null)
        setScreenFull(view, "")
        // Starts at 0 so the first goNext from onResume may request permissions.
        permissionStatue = 0
        // The presenter must be created here, before onResume can lead to getBaseData or
        // delVersionCheck using it.
        initParams()
        goSelectPage()
    }

    private fun initParams() {
        autoLoginPresenter = AutoLoginPresenter(this, this)
    }


    private val privacyTitle = "萌鸡庄园用户协议与隐私政策"
    private val privacyContent = "1.我们会遵循隐私政策收集、使用信息，但不会仅因同意本隐私政策而采用强制捆绑的方式收集信息;\n" +
            "2.在仅浏览时，为保障服务所必需，我们会收集设备信息与日志信息用于您体验商家信息;\n" +
            "3.摄像头、打开程序、读写文件权限、相册权限、读取手机状态权限均不会默认开启，只有经过明示授权才会在为实现功能或服务时使用，不会在功能或服务不需要时而通过您授权的权限收集信息。"

    private fun goSelectPage() {
        val intent = getIntent()
        val uri: Uri? = intent.data
        uri?.apply {
            val urlNumber = "jsonString="
            val urlPath = this.toString()
            val splash: Int = urlPath.indexOf(urlNumber)
            if (splash >= 0) {
                val substring = urlPath.substring(splash + urlNumber.length)
                SPUtil.saveString("h5param", substring)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the privacy page, system settings or a dialog
        // re-enters the consent and permission gate.
        goNext()
    }

    private fun loadAd() {
        val splashContainer =
                findViewById<FrameLayout>(R.id.splash_container)
        // Both ad outcomes, finished or failed, set isGo and continue with goNext, so the launch
        // flow goes on whether or not the ad shows.
        OpenAdUtils.loadOpenScreen(this, "YOUR_SPLASH_AD_CODE_ID", splashContainer, object : OpenAdUtils.OpenCallBack {
            override fun adGoMain() {
                isGo = true
                goNext()
            }

            override fun adError() {
                isGo = true
                goNext()
            }
        })
    }

    private fun goNext() {
        // Until the stored "pceggs_privacy" flag reads true, the consent dialog is shown instead
        // of asking for permissions.
        if (!SPUtil.getBoolean("pceggs_privacy", false)) {
            // Outside the foreground nothing is shown; the next onResume tries again.
            if (AppUtils.isForeground(this)) {
                privacyDialog = DialogUtils.noticePrivacyDialog(this, privacyTitle, privacyContent, object : DialogUtils.CallBack {
                    override fun quit() {
                        // Accepting is the only path that runs the app-wide initialisation, then
                        // starts the permission request once.
                        BaseApplication.instance!!.initAll()//用户确认隐私政策后再初始化
                        if (permissionStatue == 0) {
                            permissionStatue = 1
                            initPermission()
                        }
                    }

                    override fun enter() {
                        // Opens the policy page; on return onResume calls goNext and a new consent
                        // dialog is built.
                        NoParamsH5Activity.launch(this@NewSplashActivity,
                                ProjectConfig.BASE_URL + ProjectConfig.PRIVACY, 0)
                    }

                    override fun cancel() {
                        // Declining ends the whole process.
                        System.exit(0)
                    }
                })
            }
        } else {
            if (permissionStatue == 0) {
                permissionStatue = 1
                initPermission()
            }
        }
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, NewSplashActivity::class.java))
        }
    }


    /**
     * Requested together; INTERNET is an install-time permission, so the outcome rests on the
     * other three.
     */
    val PERMISSION = arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET)

    //权限
    internal fun initPermission() {
        // requestEachCombined emits one Permission summarising all four: granted only when every
        // one is granted, rationale set when any was denied without "don't ask again".
        RxPermissions(this).requestEachCombined(*PERMISSION).subscribe(object : Consumer<Permission> {
            override fun accept(permission: Permission) {
                if (permission.granted) { // 用户已经同意该权限
                    getBaseData()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    DialogUtils.showPermissions(this@NewSplashActivity, object : DialogUtils.PerssCallBack {
                        override fun ok() {
                            // Asks again after the rationale; permissionStatue stays 1 because
                            // this path does not depend on it.
                            initPermission()
                        }
                    })
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    DialogUtils.showPermissionsResult(this@NewSplashActivity, object : DialogUtils.PerssCallBack {
                        override fun ok() {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.parse("package:" + packageName)
                            startActivity(intent)
                            // Reset so that returning from settings lets onResume's goNext request
                            // permissions again.
                            permissionStatue = 0
                        }
                    })
                }
            }
        })
    }

    /**
     * 获取基础数据
     */
    internal fun getBaseData() {
        // Without stored login data an empty LoginData is used, so the request still goes out for
        // a user who is not logged in.
        val loginData = BaseApplication.instance!!.longinData ?: BaseLoginData.LoginData()
        val userId = loginData.userid
        var token = loginData.token
        token = if (TextUtils.isEmpty(token)) "" else token
        val time = System.currentTimeMillis()
        // The sign is MD5 of APP_FROM, device id, time, the trimmed RQ_LOGIN_AUTONEW path and
        // APP_KEY; userId and token are not part of it, and the same time must travel with the
        // request.
        val sign = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!)
                + time + StringUtils.subStringUrl(RequestCodeSet.RQ_LOGIN_AUTONEW) + ProjectConfig.APP_KEY)
        autoLoginPresenter!!.getBaseData(time, sign, 1, userId, token)
    }

    override fun onGetBaseDataSuc(obj: SplashBaseBean) {
        // A response without data goes on as a failed request does.
        val data = obj.data ?: return onGetBaseDataFail(obj.msg.toString())
        val status = obj.status
        val checked = data.checked
        val text = data.text
        // With status 0 and non-empty checked and text lists, the first checked entry's type
        // decides: 1 shows a blocking notice, 0 goes to versionCheck, and any other type stops
        // here with no navigation. Every other case goes to versionCheck.
        if (status == 0) {
            if (checked != null && text != null && checked.isNotEmpty() && text.isNotEmpty()) {
                val type = checked[0].type
                val qq = checked[0].qq
                // Throws if the first checked entry carries no qq value.
                ProjectConfig.COMM_QQ = qq!!
                val bean = text[0]
                val agrurl = bean.agrurl
                val content = bean.content
                val title = bean.title
                SPUtil.saveString("agrurl", agrurl)
                if (1 == type) {
                    if (AppUtils.isForeground(this)) {
                        // Left button and back both exit the process and the right button does
                        // nothing, so type 1 never leaves the splash.
                        myDialog = DialogUtils.noticeDialog(this, content, true, object : DialogUtils.Lucky28DialogCallBack {
                            override fun leftClick() {
                                System.exit(0)
                            }

                            override fun rightClick() {

                            }
                        }, object : DialogUtils.DialogBack {
                            override fun dialogBack() {
                                System.exit(0)
                            }
                        })
                    }
                } else if (type == 0) {
                    versionCheck(data)
                }
            } else {
                versionCheck(data)
            }
        } else {
            versionCheck(data)
        }
    }

    override fun onGetBaseDataFail(msg: String) {
        // A failed request and a data-less success both open login and close the splash.
        LoginActivity.launch(this)
        finish()
    }

    /**
     * 版本检测
     */
    fun versionCheck(dataBean: SplashBaseBean.DataBean) {
        val versioncheck = dataBean.versioncheck
        if (versioncheck != null) {
            // Only the first entry counts; a missing list or entry goes straight to autoLogin.
            val versionCheckBean = versioncheck.getOrNull(0)
            if (versionCheckBean != null) {
                val version = versionCheckBean.version
                val note = versionCheckBean.note
                var noteTrue = ""
                if (note != null) {
                    // Joins note lines with newlines and no trailing one: ["a","b"] gives "a\nb".
                    // A null line throws.
                    for (i in note.indices) {
                        val line = note[i]!!
                        if (i != note.size - 1) {
                            noteTrue += line + "\n"
                        } else {
                            noteTrue += line
                        }
                    }
                }
                val upgrade = versionCheckBean.upgrade//是否升级  0不升级 1非强制升级 2强制升级
                val url = versionCheckBean.url
                // Upgrade 1 continues to autoLogin and delVersionCheck from the left button;
                // upgrade 2 leaves both buttons idle and back exits; any other value, including 0
                // or null, goes straight to autoLogin.
                when (upgrade) {
                    1 -> DialogUtils.downLoadSplashDialog(this, url, noteTrue, version, false, object : DialogUtils.Lucky28DialogCallBack {
                        override fun leftClick() {
                            autoLogin(dataBean)
                            delVersionCheck()
                        }

                        override fun rightClick() {}
                    }, object : DialogUtils.DialogBack {
                        override fun dialogBack() {
                            System.exit(0)
                        }
                    })
                    2 -> DialogUtils.downLoadSplashDialog(this, url, noteTrue, version, true, object : DialogUtils.Lucky28DialogCallBack {
                        override fun leftClick() {

                        }

                        override fun rightClick() {

                        }
                    }, object : DialogUtils.DialogBack {
                        override fun dialogBack() {
                            System.exit(0)
                        }
                    })
                    else -> autoLogin(dataBean)
                }
            } else {
                autoLogin(dataBean)
            }
        } else {
            autoLogin(dataBean)
        }
    }

    /**
     * 自动登录验证
     */
    fun autoLogin(data: SplashBaseBean.DataBean) {
        val login = data.login
        // First login entry's status: 0 opens main and closes the splash, 10 opens login and
        // closes it, and any other status or a missing list opens login while keeping the splash
        // in the back stack.
        if (login != null && login.isNotEmpty()) {
            val status = login[0].status
            if (status == 0) {
                MainH5Activity.launch(this)
                finish()
            } else if (10 == status) {
                LoginActivity.launch(this)
                finish()
            } else {
                LoginActivity.launch(this)
            }
        } else {
            LoginActivity.launch(this)
        }
    }


    private fun delVersionCheck() {
        val loginData = BaseApplication.instance!!.longinData
        // Sent only when login data exists; unlike getBaseData, this sign also includes userId and
        // token, over the RQ_VERSION_CHECK_DEL path.
        if (loginData != null) {
            val userId = loginData.userid
            val token = loginData.token
            val time = System.currentTimeMillis()
            val sign = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) +
                    userId + token + time + StringUtils.subStringUrl(RequestCodeSet.RQ_VERSION_CHECK_DEL) + ProjectConfig.APP_KEY)
            autoLoginPresenter!!.delVersionCheck(userId, token, time, sign)
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissed on pause; since goNext runs again in onResume, a fresh consent dialog replaces
        // it.
        if (privacyDialog != null) {
            privacyDialog!!.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed before the activity goes away so the notice window does not outlive it.
        if (myDialog != null && myDialog!!.isShowing) {
            myDialog!!.dismiss()
            myDialog = null
        }
        System.gc()
    }
}
