/*
 * Application class that holds the process-wide instance, the activity manager and the signed-in
 * user. onCreate stores the instance, relaxes the StrictMode VM policy and restores a saved server
 * address. It starts the third-party SDKs only when the stored privacy flag is true; otherwise
 * initAll must be called later, and glideManager stays unset until then. Login data goes through
 * SPUtil, so each read returns what was last saved. The OAID arrives through a callback that
 * writes into the companion.
 */
package com.dalvovia.android.base

import android.os.Build
import android.os.StrictMode
import android.text.TextUtils

import com.bumptech.glide.RequestManager
import com.liulishuo.filedownloader.FileDownloader
import com.dalvovia.android.login.LoginActivity
import com.dalvovia.android.login.data.BaseLoginData
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.utils.GlideUtils
import com.dalvovia.android.utils.LogUtils
import com.dalvovia.android.utils.MiitHelper
import com.dalvovia.android.utils.OpenAdUtils
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.baselibrary.BaseApp
import com.dalvovia.baselibrary.CustomActivityManager
import com.qq.e.comm.managers.GDTADManager
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

class BaseApplication : BaseApp() {
    private var mActivityManager: CustomActivityManager? = null
    private var mloginData: BaseLoginData.LoginData? = null

    companion object{
        private var baseApplication: BaseApplication? = null
        var isSupportOaid: Boolean = true
        var oaid: String? = null
            private set
        /**
         * The JvmName keeps this getter from clashing on the JVM with the explicit getInstance
         * function; both return the same field, which is null until onCreate runs.
         */
        @get:JvmName("instanceValue")
        val instance: BaseApplication?
            get() = baseApplication

        fun getInstance(): BaseApplication? = baseApplication
        /**
         * Set only in initAll; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var glideManager: RequestManager

    }

    /**
     * Runs at construction, before onCreate, so the sharing platform and file providers are
     * configured before any SDK setup.
     */
    init {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        PlatformConfig.setWXFileProvider("com.dalvovia.android.fileprovider")
        PlatformConfig.setQQFileProvider("com.dalvovia.android.fileprovider")
    }

   override  fun onCreate() {
        super.onCreate()
        baseApplication = this
        if (Build.VERSION.SDK_INT >= 24) {
            // A builder with nothing enabled replaces the default VM policy, so from API 24 on no
            // StrictMode VM checks run.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        mActivityManager = CustomActivityManager.getCustomActivityManager()
        getUrlInfo()
        // Unless the stored flag is true, none of the SDKs in initAll start here.
        if (SPUtil.getBoolean("pceggs_privacy", false))
            initAll()


    }

    fun initAll(){
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY" // 友盟后台定义的appkey
                , "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        glideManager = GlideUtils.getInstance(this)!!
        FileDownloader.setup(this)
        //初始化oaid
        initOAID()
        //初始化开屏广告
        OpenAdUtils.init(this)
        //初始化广点通
        GDTADManager.getInstance().initWith(applicationContext, "YOUR_GDT_APP_ID")
        //初始化腾讯崩溃日志
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true)
    }

    private fun getUrlInfo() {
        val baseurl = SPUtil.getString("baseurl")
        val infourl = SPUtil.getString("infourl")
        LogUtils.d("urltest", "$baseurl---$infourl")
        // Only a non-empty saved base URL replaces the built-in one, and the H5 URL is replaced
        // together with it.
        if (baseurl != null && "" != baseurl) {
            ProjectConfig.BASE_URL = baseurl
            ProjectConfig.MAIN_H5_URL = infourl

        }
    }

    fun loginOut() {
        LoginActivity.launch(applicationContext)
    }

    fun getLonginData(): BaseLoginData.LoginData? {
        // Reads storage on every call and refreshes the cached field, so values saved elsewhere
        // are picked up.
        mloginData = SPUtil.getObjectFromShare(ProjectConfig.SP_LOGIN_KEY) as BaseLoginData.LoginData?
        return mloginData
    }

    /**
     * Property-style access over the two explicit functions; the JvmName on each accessor avoids
     * JVM signature clashes with getLonginData and setLonginData.
     */
    var longinData: BaseLoginData.LoginData?
        @JvmName("longinDataValue") get() = getLonginData()
        @JvmName("longinDataValue") set(value) { setLonginData(value) }

    fun setLonginData(mloginData: BaseLoginData.LoginData?): BaseLoginData.LoginData? {
        this.mloginData = mloginData
        // Persisted as well as cached, because getLonginData reads from storage rather than from
        // the field.
        SPUtil.saveObjectToShare(ProjectConfig.SP_LOGIN_KEY, mloginData)
        return mloginData
    }

    val activityManager: CustomActivityManager?
        @JvmName("activityManagerValue") get() = mActivityManager

    fun getActivityManager(): CustomActivityManager? {
        return mActivityManager
    }

    private val appIdsUpdater: MiitHelper.AppIdsUpdater = object : MiitHelper.AppIdsUpdater {
        override fun OnIdsAvalid(oaid: String) {
            Companion.oaid = oaid
            // The value is kept in memory even when empty, but only a non-empty one is saved.
            if (!TextUtils.isEmpty(Companion.oaid)) {
                SPUtil.saveString("oaid", Companion.oaid)
            }
        }
    }

    /**
     * 初始化OAID
     */
    private fun initOAID() {
        // Only API 29 and above query the OAID; any exception is swallowed, which leaves oaid
        // null.
        if (Build.VERSION.SDK_INT > 28) {
            LogUtils.d("BaseApplication", "我进入初始化了")
            try {
                val helper = MiitHelper(appIdsUpdater)
                helper.getDeviceIds(applicationContext)
            } catch (e: Exception) {
            }
        }
    }
}
