/*
 * Shows the work center screen. On each resume, unless it is coming back from a video, it signs
 * and requests base info, then fills the earnings header, the task list, a banner carousel and a
 * horizontal ad strip from the reply. Tapping a task of ctype 1 starts a chain: request signed
 * video parameters, play the video through VideoUtils, report the video's fid back, show a result
 * dialog, and reload when that dialog is cancelled. The isLookingVideo flag is set at the start of
 * that chain and keeps onResume from reloading while the chain runs. Each request is signed with
 * an MD5 built in the same order from app id, device id, user id, token, timestamp, request path
 * and app key.
 */
package com.dalvovia.android.work

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.center.CustomeRecordActivity
import com.dalvovia.android.dialog.login.LoadingDialogUtils
import com.dalvovia.android.dialog.work.DialogUtils
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.VideoUtils
import com.dalvovia.android.web.BannerH5Activity
import com.dalvovia.android.weight.banner.GlideImageWorkBannerLoader
import com.dalvovia.android.withdraw.data.GetSignParamBean
import com.dalvovia.android.work.adapter.WorkingAdAdapter
import com.dalvovia.android.work.adapter.WorkingAdapter
import com.dalvovia.android.work.data.VideoUtilsBean
import com.dalvovia.android.work.data.WorkingBaseBean
import com.dalvovia.android.work.data.WorkingVideoCallBackBean
import com.dalvovia.android.work.mvp.WorkingContract
import com.dalvovia.android.work.mvp.WorkingPerSenter
import com.youth.banner.BannerConfig
import kotlinx.android.synthetic.main.activity_working.*

class WorkingActivity : BaseMvpActivity<WorkingPerSenter>(), WorkingContract.WorkingView,
    View.OnClickListener {
    
    private var mWorkingAdapter: WorkingAdapter? = null
    private var mWorkingAdAdapter: WorkingAdAdapter? = null
    // The adapters get these list objects once and then see each refill, because the lists are
    // cleared and refilled in place and never replaced.
    private var list: MutableList<WorkingBaseBean.DataBean.TasklistBean> = ArrayList()
    private var cpalist: MutableList<WorkingBaseBean.DataBean.CpalistBean> = ArrayList()
    // Banner image URLs, at the same indexes as the banner beans that setBanner received.
    private var banList: MutableList<String> = ArrayList()
    private var isLookingVideo = false
    // Created for each sign-param request and closed on failure or when VideoUtils calls back.
    private var loadingDialog: Dialog? = null
    
    companion object {
        fun launch(activity: Activity?) {
            val intent = Intent(activity, WorkingActivity::class.java)
            activity?.startActivity(intent)
        }
    }
    
    override fun setPresenter(): WorkingPerSenter = WorkingPerSenter(this, this)
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(this, R.layout.activity_working, null)
        setTitleScreenFull(view, "打工中心", "#FFD5A1", false)
        setTitleBack("#FFD5A1", "#5F3416")
        // Content stays hidden behind the loading view until the first base-info reply, whether it
        // succeeds or fails.
        setPageStatue(View.GONE, View.VISIBLE)
        initView()
        initReyclerViewAd()
        initReyclerView()
    }
    
    // Skips one reload after a video was started. For example, a tap sets the flag, the video
    // screen returns, this resume clears the flag and does not load, and the reload comes later
    // from the result dialog's cancel.
    override fun onResume() {
        super.onResume()
        if (!isLookingVideo) {
            getBaseData()
        } else {
            isLookingVideo = false
        }
    }
    
    private fun initView() {
        findViewById<LinearLayout>(R.id.ll_record_detail).setOnClickListener(this)
    }
    
    private fun initReyclerViewAd() {
        reycler_view_ad.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mWorkingAdAdapter = WorkingAdAdapter(this, cpalist)
        reycler_view_ad.adapter = mWorkingAdAdapter
    }
    
    private fun initReyclerView() {
        reycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mWorkingAdapter = WorkingAdapter(this, list)
        reycler_view.adapter = mWorkingAdapter
        mWorkingAdapter!!.setOnItemClick(object : WorkingAdapter.OnItemClick {
            override fun onPlay(tasklistBean: WorkingBaseBean.DataBean.TasklistBean) {
                // Only ctype 1 and ctype 3 do anything; a tap on any other ctype is ignored.
                when (tasklistBean.ctype) {
                    1 -> {
                        getSignParam(tasklistBean.click.toString())
                    }
                    3 -> {
                        goXWSdk(tasklistBean.pid.toString(),tasklistBean.key.toString())
                    }
                }
            }
    
            // The adapter reports that a task timer has ended, and base info is fetched again.
            override fun onTimerEnd() {
                getBaseData()
            }
        })
    }
    
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_record_detail ->
                CustomeRecordActivity.launch(this)
        }
    }
    
    // The click position indexes bannerlist directly because banList was built in the same order.
    // Each bean must carry an imgurl, since the !! throws on a null one.
    private fun setBanner(bannerlist: List<WorkingBaseBean.DataBean.BannerBean>) {
        banList.clear()
        for (data in bannerlist) {
            val imgurl = data.imgurl
            banList.add(imgurl!!)
        }
        banner.setOnBannerListener {
            var bannerBean = bannerlist[it]
            when (bannerBean.ctype) {
                1 -> {
                    val click = bannerBean.click!!
                    // A click value that contains "http" is used as it is, while any other value
                    // such as "/a/b" becomes BASE_URL + "/a/b".
                    val url =
                        if (click.contains("http")) click else ProjectConfig.BASE_URL + click
                    BannerH5Activity.launch(
                        this, url,
                        1000
                    )
                }
                // ctype 99 passes the raw click value to AppUtils.goNextPager, and a tap on any
                // other ctype does nothing.
                99 -> {
                    AppUtils.goNextPager(this, bannerBean.click)
                }
            }
        }
        // Slides change every 4000 ms with the indicator centred.
        banner.setImages(banList).setImageLoader(GlideImageWorkBannerLoader()).setDelayTime(4000)
            .setIndicatorGravity(BannerConfig.CENTER).start()
    }
    
    // tm is read once and used both inside the MD5 and in the call, so the timestamp that was
    // signed is the one that is sent. The hash covers APP_FROM, device id, user id, token, tm,
    // StringUtils.subStringUrl of RQ_WORKING_BASE and APP_KEY, in that order.
    fun getBaseData() {
        val tm = System.currentTimeMillis()
        val md5 = MD5Utils.string2MD5(ProjectConfig.APP_FROM +
            AppUtils.getDeviceId(BaseApplication.getInstance()!!) +
            getUserid().toString() +
            getToken() + tm +
            StringUtils.subStringUrl(RequestCodeSet.RQ_WORKING_BASE) +
            ProjectConfig.APP_KEY)
        mBasePresenter!!.getWorkingBaseInfo(getUserid(), getToken(), tm, md5)
    }
    
    // Each section changes only when its list is non-empty. An empty task list leaves the old
    // tasks on screen, while an empty banner list or cpa list hides that view.
    override fun onGetWorkingBaseInfoSuc(workingBaseBean: WorkingBaseBean) {
        setPageStatue(View.VISIBLE, View.GONE)
        if (workingBaseBean.data != null) {
            if (workingBaseBean.data!!.userinfo != null && !workingBaseBean.data!!.userinfo!!.isEmpty()) {
                // Only the first userinfo entry is shown, and its note is rendered as HTML.
                val userinfo = workingBaseBean.data!!.userinfo!![0]
                tv_work_profit.text = StringUtils.formatNum(userinfo.golds)
                tv_work_energy.text = userinfo.energy.toString()
                tv_work_top_tip.text = Html.fromHtml(userinfo.note)
            }
            
            if (workingBaseBean.data!!.tasklist != null && !workingBaseBean.data!!.tasklist!!.isEmpty()) {
                list.clear()
                val tasklist =
                    workingBaseBean.data!!.tasklist
                if (tasklist != null) {
                    list.addAll(tasklist)
                }
                mWorkingAdapter!!.notifyDataSetChanged()
            }
            
            if (workingBaseBean.data!!.banner != null && !workingBaseBean.data!!.banner!!.isEmpty()) {
                val bannerlist =
                    workingBaseBean.data!!.banner
                if (bannerlist != null) {
                    setBanner(bannerlist)
                    banner.visibility = View.VISIBLE
                }
            } else {
                banner.visibility = View.GONE
            }
            
            if (workingBaseBean.data!!.cpalist != null && !workingBaseBean.data!!.cpalist!!.isEmpty()) {
                reycler_view_ad.visibility = View.VISIBLE
                val cpabanlist =
                    workingBaseBean.data!!.cpalist
                if (cpabanlist != null) {
                    cpalist.clear()
                    cpalist.addAll(cpabanlist)
                    mWorkingAdAdapter!!.notifyDataSetChanged()
                }
            } else {
                reycler_view_ad.visibility = View.GONE
            }
            
        }
    }
    
    // Shows the content anyway so the loading view goes away, and the lists keep whatever they
    // last held.
    override fun onGetWorkingBaseInfoFail() {
        setPageStatue(View.VISIBLE, View.GONE)
    }
    
    // type is the tapped task's click value. The flag is set before anything else so the resume
    // that follows the video screen skips its reload.
    fun getSignParam(type: String) {
        isLookingVideo = true
        loadingDialog = LoadingDialogUtils.createLoadingDialog(this, "请求中...")
        val tm = System.currentTimeMillis()
        val md5 = MD5Utils.string2MD5("${ProjectConfig.APP_FROM}${AppUtils.getDeviceId(BaseApplication.getInstance()!!)}${getUserid().toString()}${getToken()}$tm${StringUtils.subStringUrl(
            RequestCodeSet.RQ_GET_SIGN_PARAMS
        )}${ProjectConfig.APP_KEY}")
        mBasePresenter!!.getVideoParam(getUserid(), getToken(), tm, md5, type)
    }
    
    // Copies fid and the four video fields into a VideoUtilsBean for VideoUtils, which also gets
    // the loading dialog. A reply without data goes to the failure path with its msg.
    override fun onGetVideoParamSuc(obj: GetSignParamBean) {
        val data = obj.data
        if (data != null) {
            var videoUtilsBean = VideoUtilsBean()
            videoUtilsBean.fid = data.fid
            videoUtilsBean.vcodetype = data.vcodetype
            videoUtilsBean.vidcode = data.vidcode
            videoUtilsBean.vidcode2 = data.vidcode2
            videoUtilsBean.videourl = data.videourl
            VideoUtils.lookVideo(this, videoUtilsBean, loadingDialog!!, object : VideoUtils.CallBack {
                override fun callback(videoUtilsBean: VideoUtilsBean) {
                    // Type 3 reports back with no ad, so its loading dialog is still up.
                    LoadingDialogUtils.closeDialog(loadingDialog)
                    getVideoCallBack(videoUtilsBean.fid.toString())
                }
            })
        } else onGetVideoParamFail(obj.msg.toString())
    }
    
    override fun onGetVideoParamFail(errorMsg: String) {
        // The chain stops here, so the flag is cleared and the next resume reloads as usual.
        isLookingVideo = false
        if (loadingDialog != null) {
            LoadingDialogUtils.closeDialog(loadingDialog!!)
        }
    }
    
    // Signs RQ_WORKING_CALLBACK the same way as the other requests and reports the fid of the
    // video that was watched.
    fun getVideoCallBack(fid: String) {
        val tm = System.currentTimeMillis()
        val md5 = MD5Utils.string2MD5("${ProjectConfig.APP_FROM}${AppUtils.getDeviceId(BaseApplication.getInstance()!!)}${getUserid().toString()}${getToken()}$tm${StringUtils.subStringUrl(
            RequestCodeSet.RQ_WORKING_CALLBACK
        )}${ProjectConfig.APP_KEY}")
        mBasePresenter!!.getVideoCallBack(getUserid(), getToken(), tm, md5, fid)
    }
    
    override fun onGetSignCallBackSuc(obj: WorkingVideoCallBackBean) {
        // Without data the page is reloaded, as on failure.
        val data = obj.data ?: return onGetSignCallBackFail()
        // The page reloads only once the result dialog is cancelled.
        DialogUtils.showGetResult(this, data, object : DialogUtils.CallBack {
            override fun cancel() {
                getBaseData()
            }
        })
    }
    
    override fun onGetSignCallBackFail() {
        getBaseData()
    }
    
    // Takes View visibility constants and always sets the content view and the loading view
    // together.
    fun setPageStatue(content: Int, loading: Int) {
        nest_scroll_content.visibility = content
        ll_net_loaidng.visibility = loading
    }
    
    fun goXWSdk(pid:String,key:String){
    }
}
