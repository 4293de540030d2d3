/*
 * Hosts the HTML5 game center in a Tencent X5 WebView and lets its page drive native screens,
 * video flows, sharing and sound. onCreate restores the sound flags, starts the share-data
 * download and calls initWebView, which builds signed headers, registers this activity as the
 * page's "android" object and loads the home URL. Page scripts call the annotated methods, which
 * open activities, show dialogs, play sounds or start videos; answers go back as javascript: URLs
 * that call appVideoCallback, appMusicCallback or appComeback. loadingDialog passes from lookVideo
 * through the dialog callbacks to lookAdVideo, isFirst and isVideoBack steer onStart, and two
 * MediaPlayers are released by stopBackPlay and onDestroy.
 */
package com.dalvovia.android

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.dalvovia.android.base.BaseActivity
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.center.CustomeRecordActivity
import com.dalvovia.android.center.MineActivity
import com.dalvovia.android.dialog.login.LoadingDialogUtils
import com.dalvovia.android.dialog.main.DialogUtils
import com.dalvovia.android.invite.NewInviteActivity
import com.dalvovia.android.invite.data.MainShareParams
import com.dalvovia.android.invite.data.ShareImageBean
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.DowmImageUtils
import com.dalvovia.android.utils.ImageUtil
import com.dalvovia.android.utils.LogUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.NetUtils
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.utils.ShearPlateUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.utils.VideoUtils
import com.dalvovia.android.utils.ViewToBitmapUtils
import com.dalvovia.android.web.BannerH5Activity
import com.dalvovia.android.weight.webview.CustomeWebView
import com.dalvovia.android.withdraw.WithDrawActivity
import com.dalvovia.android.work.WorkingActivity
import com.dalvovia.android.work.data.VideoUtilsBean
import com.dalvovia.baselibrary.MyDialog
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_main_h5.*

import org.json.JSONException
import org.json.JSONObject

/**
 * 描述:主H5游戏中心
 */
class MainH5Activity : BaseActivity() {

    /**
     * Filled from the application's login data in initWebView; userid and token are both sent as
     * headers and are also hashed into the keycode header.
     */
    private var userid: Long = 0
    private var token: String? = null
    /**
     * Built once in initWebView and reused unchanged when the network dialog reloads the page, so
     * the unix timestamp and keycode stay those of the first load.
     */
    private val headers = HashMap<String, String>()
    /**
     * Progress tracking compares the WebView's current URL with ProjectConfig.MAIN_H5_URL by exact
     * string equality, so only this address drives the progress panel.
     */
    private val url = ProjectConfig.MAIN_H5_URL
    /**
     * Stays true until the first onStart ends, so the launch-time onStart neither restarts
     * background music nor calls appComeback.
     */
    private var isFirst = true
    /**
     * startPlay appends a per-type number to this prefix to build the sound URI it plays.
     */
    private var musicPath = "android.resource://com.dalvovia.android/"
    /**
     * Looping background player, created lazily in startBackPlay and set back to null whenever
     * stopBackPlay releases it.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Single player reused for every click sound; startPlay resets it before each new data source.
     */
    private var h5mediaPlayer: MediaPlayer? = null
    private val SDK_PAY_FLAG = 1
    var showNetDialog: MyDialog? = null;//显示网络错误dialog

    /**
     * Set by the video callback for vcodetype 1 or 2 and cleared in onStop; onStart reads it to
     * skip appComeback after the page has already received appVideoCallback.
     */
    private var isVideoBack = false
    /**
     * Shared between lookVideo, the ad-dialog callbacks and lookAdVideo: one step creates it and a
     * later callback closes it, and lookAdVideo force-unwraps it, so it must be created first.
     */
    private var loadingDialog: Dialog? = null
    private var out_trade_no: String? = null
    /**
     * Null until the DowmImageUtils callback runs; while null, shareFriend returns without
     * sharing.
     */
    private var infoBeans: MainShareParams.DataBean.InviteinfoBean? = null
    /**
     * Filled from infoBeans in the same callback and handed to the share-image composers;
     * shareInviteFriend force-unwraps it.
     */
    private var mShareImageBean: ShareImageBean? = null

    companion object {
        /**
         * Uses a cross-fade in place of the default transition; overridePendingTransition is
         * called on the launching activity, so it has to run right after startActivity.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MainH5Activity::class.java))
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate = View.inflate(this, R.layout.activity_main_h5, null)
        setTitleVisibility(true, inflate, "游戏中心", true)
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        // Status 0 shows the progress panel before any page progress is reported.
        setProgressStatue(0, 0)

        // Flags default to "1" (on) and are copied into ProjectConfig before the page loads,
        // because startPlay and startBackPlay read ProjectConfig rather than preferences.
        ProjectConfig.backMusicStatue = SPUtil.getString("backMusicStatue", "1")
        ProjectConfig.musicStatue = SPUtil.getString("musicStatue", "1")


        // The callback stores the share data, copies the download-card fields into mShareImageBean
        // and composes the share image; shareFriend stays inactive until this has run.
        DowmImageUtils.downloadImage(this, object : DowmImageUtils.CallBack {
            override fun callBack(infoBean: MainShareParams.DataBean.InviteinfoBean) {
                this@MainH5Activity.infoBeans = infoBean
                mShareImageBean = ShareImageBean()
                mShareImageBean!!.downTitle = this@MainH5Activity.infoBeans!!.downTitle
                mShareImageBean!!.downTip = this@MainH5Activity.infoBeans!!.downTip
                mShareImageBean!!.downColor = this@MainH5Activity.infoBeans!!.downColor
                mShareImageBean!!.qrId = this@MainH5Activity.infoBeans!!.qrId
                getShareImage(infoBean.shareUrl!!, mShareImageBean!!)
            }
        })

        initWebView()


        // Posting to the decor view defers the call until the main thread's queue reaches it,
        // after onCreate has returned.
        window.decorView.post {
            ShearPlateUtils.bindGoOnline(this)
        }

        // A stored page request is consumed once: each "&" becomes a double quote before
        // AppUtils.goNextPager, e.g. {&a&:1} becomes {"a":1}, and the key is then blanked so a
        // later onCreate does not repeat it.
        val h5Param = SPUtil.getString("h5param")
        if (!TextUtils.isEmpty(h5Param)) {
            AppUtils.goNextPager(this, h5Param.replace("&", "\""))
            SPUtil.saveString("h5param", "")
        }

    }


    fun initWebView() {
        // Both getInstance() and getLonginData() are force-unwrapped, so this method requires
        // login data and throws without it.
        userid = BaseApplication.getInstance()!!.getLonginData()!!.userid
        // toString() on a null token gives the text "null", which the token header and keycode
        // would then contain.
        token = BaseApplication.getInstance()!!.getLonginData()!!.token.toString()
        val nowDate = System.currentTimeMillis()
        // The MD5 input is APP_FROM, device id, userid, token, the current milliseconds and
        // APP_KEY joined in that order; the unix header carries the same nowDate so the two match.
        val keycode = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) + userid.toString() + token + nowDate + ProjectConfig.APP_KEY)

        headers.put("userid", "" + userid.toString())
        headers.put("token", token + "")
        headers.put("unix", "" + nowDate.toString())
        headers.put("keycode", "" + keycode)
        headers.put("ptype", "2")
        headers.put("phonemodel", "" + android.os.Build.MODEL)
        headers.put("osversion", "" + android.os.Build.VERSION.RELEASE)
        headers.put("simtype", AppUtils.getSimType(this))
        headers.put("simid", AppUtils.getImsID(this))
        headers.put("deviceid", AppUtils.getDeviceId(this))
        headers.put("appversion", ProjectConfig.VERSION_NAME)
        headers.put("appversionid", "" + ProjectConfig.VERSION_CODE)
        headers.put("channelid", "" + ProjectConfig.CHANNEL_ID)
        headers.put("ruserid", "" + ProjectConfig.RUSER_ID)
        headers.put("resolution", "" + ScreenUtils.getHeigth(this) + "X" + ScreenUtils.getWidth(this))
        // Status bar height is converted from pixels to dip before sending; the indexed assignment
        // works the same as put.
        headers["barheight"] = "" + ScreenUtils.px2dip(ScreenUtils.getStatusHeight(this), this).toString()
        LogUtils.d("MainH5Activity", "状态栏:" + ScreenUtils.px2dip(ScreenUtils.getStatusHeight(this), this))
        //添加WebViewClient对象
        webview.setWebChromeClient(MyWebChromeClient())
        // Both clients are attached before loadUrl so the first load's progress, finish and error
        // events reach them.
        webview.setWebViewClient(MyWebViewClient())

        val settings = webview.getSettings()
        settings.setDefaultTextEncodingName("UTF-8")
        settings.setAllowFileAccess(true)
        settings.setSupportZoom(false)
        settings.setBuiltInZoomControls(false)
        settings.setUseWideViewPort(true)//调整到适合webview大小
        settings.setSupportMultipleWindows(false)
        settings.setAppCacheEnabled(true)//开启H5（APPCache）缓存功能
        settings.setDomStorageEnabled(true)//开启 Dom storage API 功能
        settings.setJavaScriptEnabled(true)
        settings.setGeolocationEnabled(true)//开启定位功能
        settings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        // getDir with mode 0 (private) creates the folder in the app's data area when it is
        // missing; the database and geolocation paths below are made the same way.
        val appCachePath = getDir("appcache", 0)
        settings.setAppCachePath(appCachePath.getPath())// 设置  Application Caches 缓存目录

        val databasePath = getDir("databases", 0)
        settings.setDatabasePath(databasePath.getPath())

        val geolocationPath = getDir("geolocation", 0)
        settings.setGeolocationDatabasePath(geolocationPath.getPath())

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND)
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)//不使用缓存
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        settings.setLoadWithOverviewMode(true)//以最小缩放显示网页
        //不加载混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(1)
        }

        // CookieSyncManager must be created with a context before getInstance() may be called,
        // hence this order.
        CookieSyncManager.createInstance(this)
        CookieSyncManager.getInstance().sync()

        // Exposes this activity to page scripts as window.android; only methods marked
        // @JavascriptInterface are callable, and it is added before loadUrl so the first page
        // already sees it.
        webview.addJavascriptInterface(this, "android")

        // The extra headers go with this top-level request only, not with the resources the page
        // loads afterwards.
        webview.loadUrl(url, headers)


    }

    //游戏进度H5调用
    @android.webkit.JavascriptInterface
    fun noticeLoadingComplete(statue: String) {
        // Only "1" counts as finished; other values are ignored. On "1" background music starts,
        // the panel hides and the stored flags go to the page, e.g.
        // javascript:appMusicCallback('{"m1":"1","m2":"0"}'). The UI work is posted with
        // runOnUiThread because bridge methods are not called on the main thread.
        if ("1".equals(statue)) {
            startBackPlay()
            runOnUiThread {
                setProgressStatue(1, 100)
                val musicStatue = SPUtil.getString("musicStatue", "1")
                val backMusicStatue = SPUtil.getString("backMusicStatue", "1")

                val dataObject = JSONObject()
                dataObject.put("m1", musicStatue)
                dataObject.put("m2", backMusicStatue)
                LogUtils.d("MainH5Activity", "musicStatue:" + musicStatue + "backMusicStatue:" + backMusicStatue)
                webview.loadUrl("javascript:appMusicCallback('" + dataObject + "')")
            }

        }

    }


    //h5分享调用
    @android.webkit.JavascriptInterface
    fun shareFriend(platformType: String) {
        // "1" shares to WeChat Moments using wxCircleShareType, "2" to WeChat friends using
        // wxShareType; any other value does nothing, so shareInviteFriend's QQ branch is not
        // reached from here.
        if (infoBeans == null) return
        when (platformType) {
            "1" -> shareInviteFriend(infoBeans!!.wxCircleShareType!!, 1, infoBeans!!.shareTitle.toString() + "", infoBeans!!.shareDes.toString() + "", infoBeans!!.shareUrl.toString() + "", infoBeans!!.imgUrl.toString() + "", infoBeans!!.shareTxt!!)
            "2" -> shareInviteFriend(infoBeans!!.wxShareType, 2, infoBeans!!.shareTitle.toString() + "", infoBeans!!.shareDes.toString() + "", infoBeans!!.shareUrl.toString() + "", infoBeans!!.imgUrl.toString() + "", infoBeans!!.shareTxt!!) //微信好友
        }
    }

    //h5Banner调用
    @android.webkit.JavascriptInterface
    fun goBannH5Page(url: String) {
        // Opens the URL with request code 2000; onActivityResult handles only 3000, so this screen
        // sends nothing back to the page.
        BannerH5Activity.launch(this, url, 2000)
    }

    //h5我的页面调用
    @android.webkit.JavascriptInterface
    fun goMinePage() {
        MineActivity.launch(this, "0")
    }

    /**
     * Both this method and goBraveManPage open BraveMenActivity, so page scripts may use either
     * name.
     */
    @android.webkit.JavascriptInterface
    fun goBraveMenPage() {
        com.dalvovia.android.game.BraveMenActivity.launch(this)
    }

    @android.webkit.JavascriptInterface
    fun goBraveManPage() {
        com.dalvovia.android.game.BraveMenActivity.launch(this)
    }

    //h5提现页面调用
    @android.webkit.JavascriptInterface
    fun goWithDrawPage() {
        WithDrawActivity.launch(this, 2000)
    }

    //h5邀请页面
    @android.webkit.JavascriptInterface
    fun goInvitePage() {
        NewInviteActivity.launch(this)
    }

    /**
     * The page's JSON text goes unchanged to AppUtils.goNextPager, which picks the target screen.
     */
    @android.webkit.JavascriptInterface
    fun goAllPager(jsonString: String) {
        AppUtils.goNextPager(this, jsonString)
    }

    @android.webkit.JavascriptInterface
    fun reload() {
        // WebView methods must run on the UI thread, while bridge calls arrive on another one.
        runOnUiThread {
            //防止Activity销毁后，webview== null
            if (webview != null) {
                webview.reload()
            }
        }
    }


    //h5请求退出登录
    @android.webkit.JavascriptInterface
    fun loginOut(msg: String) {
        // The explicit ComponentName sends this broadcast to LoginOutBroadcastReceiver in this
        // package, with the page's message as the MSG extra.
        val intent = Intent("com.hr.oa.broadcast.LoginOutBroadcast")
        intent.putExtra("MSG", msg)
        intent.component = ComponentName("com.dalvovia.android", "com.dalvovia.android.broadcast.LoginOutBroadcastReceiver")
        sendBroadcast(intent)
    }

    /**
     * appjson is parsed before dispatch, so invalid JSON or a missing vcodetype throws
     * JSONException into the bridge. vtype "1" starts a video at once, "2" shows the energy dialog
     * and "3" or "4" the reward dialog, both of which can lead to lookAdVideo.
     */
    @android.webkit.JavascriptInterface
    @Throws(JSONException::class)
    //视频调用
    fun lookVideo(vtype: String, type: String, fid: String, appjson: String) {
        // Kept in the field so a dialog callback or VideoUtils can close it later.
        loadingDialog = LoadingDialogUtils.createLoadingDialog(this@MainH5Activity, "加载中...")

        LogUtils.d("MainH5Activity", "vtype:" + vtype + "type:" + type + "fid:" + fid + "appjson:" + appjson)
        val json = JSONObject(appjson)
        val vcodetype = json.getString("vcodetype")
        runOnUiThread {
            when (vtype) {
                "1" -> {
                    this.lookAdVideo(vcodetype, type, fid, json)

                }
                "2" -> {
                    this.showAdDialog(vtype, type, fid, json)
                }

                "3" -> {
                    this.showAdDialog(vtype, type, fid, json)
                }

                "4" -> {
                    this.showAdDialog(vtype, type, fid, json)


                }
            }

        }
    }

    @android.webkit.JavascriptInterface
    fun goCustomeRecordA() {
        CustomeRecordActivity.launch(this)
    }

    //网络状态回调
    @android.webkit.JavascriptInterface
    fun networkerror() {
        // Background music stops first. The dialog is built once and kept in showNetDialog; later
        // calls show it again only if hidden. Its button, when the device is online, makes the
        // panel visible and reloads the home URL with the original headers; offline it opens
        // system settings.
        stopBackPlay()
        runOnUiThread {
            if (showNetDialog == null) {
                showNetDialog = DialogUtils.showNetError(this@MainH5Activity, "重新加载", object : DialogUtils.NetCallBack {
                    override fun click(dialog: MyDialog) {
                        dialog.dismiss()
                        if (NetUtils.isNetworkConnected(this@MainH5Activity)) {
                            setProgressStatue(0, 0)
                            webview.loadUrl(url, headers)
                        } else {
                            AppUtils.goSetting(this@MainH5Activity)
                        }
                    }
                })
            } else {
                if (!showNetDialog!!.isShowing()) {
                    showNetDialog!!.show()
                }
            }

        }

    }


    /**
     * statue 0 显示
     *        1 消失
     *        2 更新进度
     */
    fun setProgressStatue(statue: Int, newProgress: Int) {
        // Status 2 shows newProgress but caps the bar at 99, so this method never sets 100 and
        // only status 1 ends the display: 42 shows 42%, 100 shows 99%. Values other than 0, 1 and
        // 2 change nothing.
        when (statue) {
            0 -> ll_progress.visibility = View.VISIBLE
            1 -> ll_progress.visibility = View.GONE
            2 -> {
                ll_progress.visibility = View.VISIBLE
                if (newProgress < 100) {
                    progress_bar.progress = newProgress
                    tv_progress.text = "游戏启动中($newProgress%)..."

                } else {
                    progress_bar.progress = 99
                    tv_progress.text = "游戏启动中(99%)..."
                }
            }

        }
    }

    /**
     * vtype "2" uses the energy dialog and "3" or "4" the reward dialog, with identical callbacks.
     * Render success or failure closes lookVideo's loading dialog. Choosing the video opens a new
     * loading dialog, plays click sound "2" and runs lookAdVideo; closing plays the same sound and
     * reports type "0" through lookAdClose. Other vtypes show nothing.
     */
    fun showAdDialog(vtype: String, typeParams: String, pidParams: String, json: JSONObject) {
        if ("2".equals(vtype)) {
            DialogUtils.showEnergyDialog(this, json, object : DialogUtils.InteractionCallBack {
                override fun renderSuccess() {
                    loadingDialog?.run { LoadingDialogUtils.closeDialog(loadingDialog) }

                }

                override fun onRenderFail() {
                    loadingDialog?.run { LoadingDialogUtils.closeDialog(loadingDialog) }
                }

                override fun clickVideo() {
                    loadingDialog = LoadingDialogUtils.createLoadingDialog(this@MainH5Activity, "加载中...")
                    startPlay("2")
                    val vcodetype = json.getString("vcodetype")
                    lookAdVideo(vcodetype, typeParams, pidParams, json)

                }

                override fun closeDialog() {
                    startPlay("2")
                    lookAdClose(pidParams)
                }

                override fun onAdClicked() {


                }
            })
        } else if ("3".equals(vtype) || "4".equals(vtype)) {
            DialogUtils.showRewardDialog(this, vtype, json, object : DialogUtils.InteractionCallBack {
                override fun renderSuccess() {
                    loadingDialog?.run { LoadingDialogUtils.closeDialog(loadingDialog) }

                }

                override fun onRenderFail() {
                    loadingDialog?.run { LoadingDialogUtils.closeDialog(loadingDialog) }
                }

                override fun clickVideo() {
                    loadingDialog = LoadingDialogUtils.createLoadingDialog(this@MainH5Activity, "加载中...")
                    startPlay("2")
                    val vcodetype = json.getString("vcodetype")
                    lookAdVideo(vcodetype, typeParams, pidParams, json)

                }

                override fun closeDialog() {
                    startPlay("2")
                    lookAdClose(pidParams)
                }

                override fun onAdClicked() {


                }
            })
        }
    }

    //视频播放
    fun lookAdVideo(vcodetype: String, typeParams: String, fidParams: String, json: JSONObject) {
        // fid and vcodetype must be numeric strings, since toInt() throws NumberFormatException
        // otherwise; vidcode, vidcode2 and videourl must all exist in json or getString throws.
        val videoUtilsBean = VideoUtilsBean()
        videoUtilsBean.fid = fidParams.toInt()
        videoUtilsBean.vcodetype = vcodetype.toInt()
        videoUtilsBean.vidcode = json.getString("vidcode")
        videoUtilsBean.vidcode2 = json.getString("vidcode2")
        videoUtilsBean.videourl = json.getString("videourl")

        // loadingDialog is force-unwrapped, so lookVideo or clickVideo must have created it before
        // this call.
        VideoUtils.lookVideo(this@MainH5Activity, videoUtilsBean, loadingDialog!!, object : VideoUtils.CallBack {
            override fun callback(videoUtilsBean: VideoUtilsBean) {
                LogUtils.d("MainH5Activity", "视频类型" + videoUtilsBean.vcodetype)
                // The branch follows the vcodetype VideoUtils returns. For 1 or 2 the page
                // receives the request's type and fid, e.g. type "1", fid "5" gives
                // javascript:appVideoCallback('{"type":"1","fid":"5"}'), and isVideoBack is set so
                // onStart skips appComeback.
                when ("${videoUtilsBean.vcodetype}") {
                    "1" -> {

                        isVideoBack = true
                        val dataObject = JSONObject()
                        dataObject.put("type", typeParams)
                        dataObject.put("fid", fidParams)
                        val params = dataObject.toString()
                        val data = dataObject.toString()
                        LogUtils.d("MainH5Activity", data)
                        webview.loadUrl("javascript:appVideoCallback('" + params + "')")
                    }

                    "2" -> {
                        isVideoBack = true
                        val dataObject = JSONObject()
                        dataObject.put("type", typeParams)
                        dataObject.put("fid", fidParams)
                        val params = dataObject.toString()
                        val data = dataObject.toString()
                        LogUtils.d("MainH5Activity", data)
                        webview.loadUrl("javascript:appVideoCallback('" + params + "')")
                    }
                    "3" -> {
                        // For 3 the loading dialog closes and videourl opens in BannerH5Activity
                        // with request code 3000 and the same type/fid JSON; the answer returns
                        // through onActivityResult. An empty URL shows a toast instead.
                        if (loadingDialog != null) {
                            LoadingDialogUtils.closeDialog(loadingDialog)
                        }

                        val videourl = json.getString("videourl")

                        if (videourl == null || videourl.isEmpty()) {
                            ToastUtils.toastShortShow(this@MainH5Activity, "链接异常!")
                        } else {
                            val dataObject = JSONObject()
                            dataObject.put("type", typeParams)
                            dataObject.put("fid", fidParams)
                            val params = dataObject.toString()
                            BannerH5Activity.launch(this@MainH5Activity, videourl, params, 3000)
                        }

                    }
                    else -> {
                    }
                }
            }
        })
    }

    //视频关闭回调
    fun lookAdClose(fidParams: String) {
        // Type "0" tells the page the dialog was closed without a video, e.g. fid "7" sends
        // javascript:appVideoCallback('{"type":"0","fid":"7"}').
        val dataObject = JSONObject()
        dataObject.put("type", "0")
        dataObject.put("fid", fidParams)
        val params = dataObject.toString()

        webview.loadUrl("javascript:appVideoCallback('" + params + "')")
    }


    //音乐调用
    @android.webkit.JavascriptInterface
    fun stopbgmusic(statue: String, secondstatue: String) {
        // The first argument is the click-sound flag, the second the background flag; both go to
        // ProjectConfig and preferences so the next onCreate restores them. "1" starts and "0"
        // stops background music; other values are stored but do neither. The resulting pair is
        // echoed through appMusicCallback.
        ProjectConfig.musicStatue = statue
        ProjectConfig.backMusicStatue = secondstatue
        LogUtils.d("MainH5Activity", "musicStatue:" + ProjectConfig.musicStatue + "backMusicStatue:" + ProjectConfig.backMusicStatue)
        SPUtil.saveString("backMusicStatue", ProjectConfig.backMusicStatue)
        when (ProjectConfig.backMusicStatue) {
            "1" -> startBackPlay()
            "0" -> stopBackPlay()
        }

        SPUtil.saveString("musicStatue", ProjectConfig.musicStatue)
        runOnUiThread {
            val dataObject = JSONObject()
            dataObject.put("m1", ProjectConfig.musicStatue)
            dataObject.put("m2", ProjectConfig.backMusicStatue)
            webview.loadUrl("javascript:appMusicCallback('" + dataObject + "')")
        }

    }

    //点击音效
    @android.webkit.JavascriptInterface
    fun startPlay(type: String) {
        // Does nothing unless the click-sound flag is "1". reset() returns the shared player to
        // idle so a new data source may be set; preparation runs asynchronously and the prepared
        // listener starts playback.
        if ("1".equals(ProjectConfig.musicStatue)) {
            if (h5mediaPlayer == null) {
                h5mediaPlayer = MediaPlayer()
            }
            h5mediaPlayer!!.reset()
            // type selects which number is appended to musicPath; "1" to "14" each map to a
            // different one.
            when (type) {
                "1" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623950"))
                "2" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623938"))
                "3" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623940"))
                "4" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623944"))
                "5" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623946"))
                "6" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623945"))
                "7" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623949"))
                "8" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623941"))
                "9" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623939"))
                "10" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623951"))
                "11" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623947"))
                "12" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623948"))
                "13" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623942"))
                "14" -> h5mediaPlayer!!.setDataSource(this, Uri.parse(musicPath + "2131623943"))
                else -> {
                }
            }
            h5mediaPlayer!!.prepareAsync()
            h5mediaPlayer!!.setOnPreparedListener { player -> player.start() }
        }
    }

    //背景音乐
    fun stopBackPlay() {
        // stop() is wrapped because MediaPlayer throws IllegalStateException from it in some
        // states; release and clearing the field still happen, so startBackPlay builds a new
        // player next time.
        if (mediaPlayer != null) {
            try {
                mediaPlayer!!.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * Acts only when the background flag is "1". The player is created once from R.raw.back and
     * reused until stopBackPlay releases it; looping is set on each such call.
     */
    @android.webkit.JavascriptInterface
    //背景音乐
    fun startBackPlay() {
        if ("1".equals(ProjectConfig.backMusicStatue)) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(this, R.raw.back)
            }
            mediaPlayer!!.isLooping = true
            mediaPlayer!!.setOnPreparedListener { player -> player.start() }
        }
    }

    /**
     * Opens MineActivity with "100"; goMinePage uses the same launcher with "0".
     */
    @android.webkit.JavascriptInterface
    //跳转到输入邀请码页面
    fun showInviteInputCode() {
        MineActivity.launch(this, "100")
    }

    /**
     * Runs on the main thread because the dialog must be shown from there; codeUrl is passed on as
     * given.
     */
    @android.webkit.JavascriptInterface
    //显示公众号二维码
    fun showOfficialAccount(codeUrl: String) {


        runOnUiThread {
            LogUtils.d("showOfficialAccount", "图片路径" + codeUrl)
            DialogUtils.showOfficialAccount(this@MainH5Activity, codeUrl)

        }
    }

    @android.webkit.JavascriptInterface
    fun goWorkingCenter() {
        WorkingActivity.launch(this)
    }

    /**
     * Skipped on the first start through isFirst. Later starts resume background music and call
     * appComeback unless a video callback set isVideoBack since the last onStop.
     */
    override fun onStart() {
        super.onStart()

        if (!isFirst) {
            startBackPlay()

            if (!isVideoBack) {

                webview.loadUrl("javascript:appComeback()")
            }

            LogUtils.d("MainH5Activity", "onStart")
        }


        isFirst = false

    }

    /**
     * Only request and result code 3000, used when lookAdVideo opens BannerH5Activity for
     * vcodetype 3, is handled; its params extra reaches the page unchanged. data is
     * force-unwrapped, so that result must carry an Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3000 && resultCode == 3000) {

            val params = data!!.getStringExtra("params")
            LogUtils.d("MainH5Activity", params.toString())
            webview.loadUrl("javascript:appVideoCallback('" + params + "')")
        }
    }

    /**
     * Prefers the background stored under "shareimage"; if the file is missing or does not decode,
     * loadLocalBitmap uses the bundled background. Either way the QR view bitmap is drawn at top =
     * height * 203 / 667.
     */
    fun getShareImage(shareUrl: String, mShareImageBean: ShareImageBean): Bitmap? {
        val imagePath = SPUtil.getString("shareimage")
        val drawBitmapToBitmap: Bitmap?
        if (ImageUtil.fileIsExists(imagePath)) {
            val backBitmap = ImageUtil.getBitmap(imagePath)

            if (backBitmap != null) {
                val viewBitmap = ViewToBitmapUtils.getBitmap(this, shareUrl, mShareImageBean, 1)

                // Multiplying first keeps integer precision: a 1334-pixel-high background gives
                // 1334 * 203 / 667 = 406, while 203 / 667 alone would be 0.
                val top = backBitmap.height * 203 / 667
                drawBitmapToBitmap = ImageUtil.drawBitmapToBitmap(this, backBitmap, viewBitmap, top)
                LogUtils.d("loadLocalBitmap", "backbitmap:" + backBitmap.height + "--" + backBitmap.width + "viewbitmap:" + viewBitmap!!.height)
            } else {
                drawBitmapToBitmap = loadLocalBitmap(shareUrl, mShareImageBean, 1)
            }
        } else {
            drawBitmapToBitmap = loadLocalBitmap(shareUrl, mShareImageBean, 1)
        }

        return drawBitmapToBitmap
    }

    //好友邀请好友
    fun shareInviteFriend(shareType: Int, platformType: Int, shareTitle: String, shareDes: String, shareUrl: String
                                  , imgUrl: String, shareTxt: String) {

        // shareType 1 shares the composed image, 2 a link card with title, description and remote
        // thumbnail, 3 plain shareTxt; platformType 1, 2 and 3 choose WeChat Moments, WeChat
        // friends and QQ. Other values share nothing. Every share reports to shareListener.
        if (shareType == 1) { //本地图片分享

            // If composition returns null, the bundled background is tried directly.
            var drawBitmapToBitmap = getShareImage(shareUrl, mShareImageBean!!)
            if (drawBitmapToBitmap == null) {

                drawBitmapToBitmap = loadLocalBitmap(shareUrl, mShareImageBean!!, 1)
            }

            val umImage = UMImage(this@MainH5Activity, drawBitmapToBitmap)//本地文件


            // The image serves as its own thumbnail.
            umImage.setThumb(umImage)

            when (platformType) {
                1 -> {
                    ShareAction(this@MainH5Activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                            .withText(shareDes)//分享内容
                            .withMedia(umImage)  //分享图片
                            .setCallback(shareListener)//回调监听器
                            .share()  //执行分享

                }
                2 -> {
                    ShareAction(this@MainH5Activity).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                            .withText(shareDes)//分享内容
                            .withMedia(umImage)  //分享图片
                            .setCallback(shareListener)//回调监听器
                            .share()  //执行分享

                }


                3 -> {


                    ShareAction(this@MainH5Activity).setPlatform(SHARE_MEDIA.QQ)//传入平台
                            .withText(shareDes)//分享内容
                            .withMedia(umImage)  //分享图片
                            .setCallback(shareListener)//回调监听器
                            .share()  //执行分享

                }
            }
        } else if (shareType == 2) { //远程图片分享
            // The link card's thumbnail comes from imgUrl, not from the composed bitmap.
            val web = UMWeb(shareUrl)
            val umImage = UMImage(this@MainH5Activity, imgUrl)//网络图片
            web.title = shareTitle//标题
            web.setThumb(umImage)  //封面
            web.setDescription(shareDes)//描述
            when (platformType) {
                1 -> {
                    ShareAction(this@MainH5Activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                            .withMedia(web)//分享链接
                            .setCallback(shareListener)//回调监听器
                            .share()  //执行分享

                }
                2 -> {
                    ShareAction(this@MainH5Activity).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                            .withMedia(web)//分享链接
                            .setCallback(shareListener)//回调监听器
                            .share()  //执行分享

                }


                3 -> {

                    ShareAction(this@MainH5Activity).setPlatform(SHARE_MEDIA.QQ)//传入平台
                            .withMedia(web)//分享链接
                            .setCallback(shareListener)//回调监听器
                            .share()  //执行分享

                }
            }
        } else if (shareType == 3) { //纯文本分享

            when (platformType) {
                1 -> {
                    ShareAction(this@MainH5Activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                            .withText(shareTxt)//分享内容
                            .setCallback(shareListener)//回调监听器
                            .share()

                }
                2 -> {
                    ShareAction(this@MainH5Activity).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                            .withText(shareTxt)//分享内容
                            .setCallback(shareListener)//回调监听器
                            .share()  //执行分享

                }


                3 -> {
                    ShareAction(this@MainH5Activity).setPlatform(SHARE_MEDIA.QQ)//传入平台
                            .withText(shareTxt)//分享内容
                            .setCallback(shareListener)//回调监听器
                            .share()  //执行分享

                }
            }
        }
    }

    /**
     * Only failures are handled: WeChat platforms toast about installing WeChat, QQ and Qzone
     * about QQ; start, result and cancel events and other platforms are ignored.
     */
    private val shareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {

        }

        override fun onResult(platform: SHARE_MEDIA) {

        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            LogUtils.i(t.message!!)
            val isWeixi = platform == SHARE_MEDIA.WEIXIN_CIRCLE
            val isWeixiN = platform == SHARE_MEDIA.WEIXIN//微信好友
            val isQQ = platform == SHARE_MEDIA.QQ
            val isQzone = platform == SHARE_MEDIA.QZONE


            when {
                isWeixi -> ToastUtils.toastShortShow(this@MainH5Activity, "分享失败，请确认安装微信!")
                isWeixiN -> ToastUtils.toastShortShow(this@MainH5Activity, "分享失败，请确认安装微信!")
                isQQ -> ToastUtils.toastShortShow(this@MainH5Activity, "分享失败，请确认安装QQ!")
                isQzone -> ToastUtils.toastShortShow(this@MainH5Activity, "分享失败，请确认安装QQ!")
            }
        }

        override fun onCancel(platform: SHARE_MEDIA) {

        }
    }

    //本地加载图片
    fun loadLocalBitmap(shareUrl: String, mShareImageBean: ShareImageBean, type: Int): Bitmap {
        //获取view转bitmap
        val viewBitmap = ViewToBitmapUtils.getBitmap(this, shareUrl, mShareImageBean, type)
        //获取背景 Bitmap
        val backBitmap = BitmapFactory.decodeResource(resources, R.mipmap.img_share_back)
        // Same overlay rule as getShareImage, on the img_share_back resource; the view bitmap is
        // force-unwrapped, so ViewToBitmapUtils must return one.
        val top = backBitmap.height * 203 / 667
        LogUtils.d("loadLocalBitmap", "backbitmap:" + backBitmap.height + "viewbitmap:" + viewBitmap!!.height)
        //Bitmap 合并
        return ImageUtil.drawBitmapToBitmap(this, backBitmap, viewBitmap, top)

    }


    /**
     * Clearing isVideoBack here limits a video callback's effect to the next onStart; background
     * music stops while hidden and resumes in onStart.
     */
    override fun onStop() {
        super.onStop()
        isVideoBack = false
        stopBackPlay()
    }

    /**
     * Only the first event of a back press is handled: the web history goes back a page when it
     * can, otherwise a confirm dialog opens whose right button calls finishAllActivity and whose
     * left button does nothing. Both return true to consume the key; repeats and other keys go to
     * super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {//拦截返回键
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                DialogUtils.customDiolag(this, object : DialogUtils.CallBack {
                    override fun rightClick() {
                        BaseApplication.getInstance()!!.activityManager!!.finishAllActivity()
                    }

                    override fun leftClick() {

                    }
                })

                return true;
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Stops and destroys the WebView after clearing its history and cache, then stops and releases
     * both players and nulls them.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (webview != null) {
            webview.stopLoading()
            webview.clearHistory()
            webview.clearCache(true)
            webview.freeMemory()
            webview.destroy()
        }
        if (h5mediaPlayer != null) {
            h5mediaPlayer!!.stop()
            h5mediaPlayer!!.release()
            h5mediaPlayer = null
        }
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }

    }


    /**
     * Updates the panel only while the current URL equals the home URL exactly; progress of other
     * pages is logged but not shown.
     */
    inner class MyWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogUtils.d("MainH5Activity", "newProgress: $newProgress")
            if (view.getUrl().equals(ProjectConfig.MAIN_H5_URL)) {
                setProgressStatue(2, newProgress)
            }

        }

        override fun onReceivedTitle(webView: WebView, s: String) {
            super.onReceivedTitle(webView, s)

        }

    }

    //WebViewClient主要帮助WebView处理各种通知、请求事件的
    inner class MyWebViewClient : WebViewClient() {


        /**
         * Only logs the starting URL.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            LogUtils.d("MainH5Activity", "onPageStarted:$url")

        }

        // Only pages of the home page's own site may load here, as they can call the bridge.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true cancels the load: a URL with another host, or none at all (null), is
            // dropped, and a same-host one returns false and loads normally.
            return Uri.parse(url).host != Uri.parse(ProjectConfig.MAIN_H5_URL).host
        }

        /**
         * Hides the panel once the home URL itself finishes; noticeLoadingComplete also hides it,
         * whichever comes first.
         */
        override fun onPageFinished(webView: WebView?, s: String?) {
            super.onPageFinished(webView, s)
            LogUtils.d("MainH5Activity", "onPageFinished:$s")
            if (webView!!.getUrl().equals(ProjectConfig.MAIN_H5_URL)) {
                setProgressStatue(1, 100)
            }
        }

        /**
         * Cancelling refuses the resource whose certificate failed, so it is not loaded over that
         * connection.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            handler.cancel()
        }

        /**
         * Logs the error code and description, and shows the network dialog only when the device
         * has no connection; errors while online only get logged.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            LogUtils.d("MainH5Activity", "onReceivedError:--" + error!!.getErrorCode() + "--" + error.getDescription())
            if (!NetUtils.isNetworkConnected(this@MainH5Activity)) {
                networkerror()
            }

        }
    }


}
