/*
 * Shows the signed-in user's personal center screen. On every resume it signs a request, asks the
 * presenter for profile and banner data, and fills the header, the banner, a four-cell shortcut
 * grid and a settings list from the reply. The shared userList feeds both adapters, and the
 * settings rows are rebuilt from the first user's invite flags. Each row's type string, "1" to
 * "9", decides what a tap does. A launch code of "100" opens the invite-code dialog at once, and a
 * successful invite binding reloads the data. The loading view stays up until the presenter
 * reports success or failure.
 */
package com.dalvovia.android.center

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.center.adapter.MineBottomAdapter
import com.dalvovia.android.center.adapter.MineTopAdapter
import com.dalvovia.android.center.data.MineBaseBean
import com.dalvovia.android.center.data.MineBaseBean.DataBean.BannerlistBean
import com.dalvovia.android.center.data.MineBaseBean.DataBean.UserinfoBean
import com.dalvovia.android.center.data.MineMiddleBean
import com.dalvovia.android.center.mvp.MineContract
import com.dalvovia.android.center.mvp.MinePerSenter
import com.dalvovia.android.dialog.center.DialogUtils
import com.dalvovia.android.dialog.comm.DialogUtils as CommDialogUtils
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.FileUtils
import com.dalvovia.android.utils.LogUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.web.BannerH5Activity
import com.dalvovia.android.web.NoParamsH5Activity
import com.dalvovia.android.weight.banner.GlideImageWorkBannerLoader
import com.dalvovia.android.withdraw.RedEnvelopesListActivity
import com.dalvovia.android.withdraw.WithDrawActivity
import com.dalvovia.android.withdraw.WithDrawRecordActivity
import com.youth.banner.BannerConfig

import kotlinx.android.synthetic.main.activity_mine.*

import java.io.File
import java.util.ArrayList

class MineActivity : BaseMvpActivity<MinePerSenter>(),View.OnClickListener, MineContract.MineView {
    companion object {
        /**
         * Stores code under the "code" extra, which getParams_2 reads back; the value "100" makes
         * the screen open the invite-code dialog as soon as it is created.
         */
        fun launch(activity: Activity,code:String) {
            var intent = Intent(activity, MineActivity::class.java)
            intent.putExtra("code",code)
            activity.startActivity(intent)
        }
    }

    override fun setPresenter(): MinePerSenter {
        return MinePerSenter(this, this)
    }

    /**
     * Copied from the user info on each successful load; a value of 1 makes the cancel-account row
     * show a toast instead of opening CancelActivity.
     */
    private var isapplylogout = 0

    private var mineTopAdapter: MineTopAdapter? = null
    private var mineBottomAdapter: MineBottomAdapter? = null
    /**
     * Holds the first entry of the last reply and stays null until a load succeeds; the rows that
     * dereference it are only built in that same successful load.
     */
    private var userinfo: UserinfoBean? = null
    /**
     * toplist, list and userList are handed to the adapters by reference, so clearing, refilling
     * and calling notifyDataSetChanged is how the views get new content.
     */
    private val toplist = ArrayList<MineMiddleBean>()
    private val list = ArrayList<MineMiddleBean>()
    private val userList = ArrayList<UserinfoBean>()
    /**
     * Keeps "0" when the launch intent carries no code extra.
     */
    private var code = "0"
    /**
     * The strategy page address from the last load; a relative value is prefixed with BASE_URL on
     * click and kept prefixed, and because it then contains "http" it is not prefixed twice.
     */
    private var methodurl:String? = null
    private val banList: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The color passed here matches the one the title bar switches to once the page scrolls.
        super.setScreenFull(View.inflate(this, R.layout.activity_mine, null), "#DD9457")
        getParams_2()
        initClick()
        initRecyclerView()
        initRecyclerBottom()
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume rather than onCreate refreshes the page whenever the user comes back
        // from a child screen such as binding, profile or withdraw.
        getData()
    }

    private fun getParams_2() {
        code = intent.getStringExtra("code") ?: "0"
        if ("100" == code) {
            inputInviteCode()
        }
    }


    private fun initClick() {
        // Arguments are loading view, top bar and scroll content: only the loader shows until the
        // presenter answers.
        setPageStatue(View.VISIBLE, View.GONE, View.GONE)
        AppUtils.setTextCustomeSize(this, tv_gold)
        AppUtils.setTextCustomeSize(this, tv_money)
        user_head.setOnClickListener(this)
        tv_draw.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        tv_copy.setOnClickListener(this)
        ll_strategy.setOnClickListener(this)
        // Past the status bar height the title bar turns visible with a solid color; scrolling
        // back only makes its background transparent. For example, with a 72 px status bar,
        // scrollY 80 gives the colored bar and 40 a transparent one.
        nest_scroll.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY > ScreenUtils.getStatusHeight(this@MineActivity))
            {
                ll_title.visibility = View.VISIBLE
                ll_title.setBackgroundColor(Color.parseColor("#DD9457"))
            }else{
                ll_title.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Collects image addresses in the same order as bannerlist, so the clicked position indexes
     * straight back into it; banList is cleared first because this runs on every load.
     */
    private fun setBanner(bannerlist: List<BannerlistBean>) {
        banList.clear()
        for (bean in bannerlist) {
            banList.add(bean.imgurl!!)
        }
        //设置banner样式
        banner.setImages(banList).setImageLoader(GlideImageWorkBannerLoader())
                .setDelayTime(4000).setIndicatorGravity(BannerConfig.CENTER).start()
        //设置点击事件
        banner.setOnBannerListener { position ->
            val bean = bannerlist[position]
            // ctype 1 opens a web page with request code 1000 and 99 goes through
            // AppUtils.goNextPager; any other ctype does nothing on click.
            when (bean.ctype) {
                1 -> {
                    //跳转H5
                    var url = bean.click
                    // Any address containing "http" anywhere is used as is; a relative value such
                    // as "h5/act" becomes BASE_URL followed by "h5/act".
                    if (!url!!.contains("http")) {
                        url = ProjectConfig.BASE_URL + url
                    }
                    BannerH5Activity.launch(this, url, 1000)
                }
                99 -> AppUtils.goNextPager(this, bean.click)
            }
        }
    }

    private fun initRecyclerView() {
        recycler_top.layoutManager = GridLayoutManager(this, 4)
        recycler_top.isNestedScrollingEnabled = false
        // The bind override attaches a click per position, and the mapping follows setAdapter's
        // toplist order: red envelopes, custom record, withdraw record and news center. Reordering
        // toplist means changing this switch as well.
        mineTopAdapter = object : MineTopAdapter(this, toplist,userList) {
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.itemView.setOnClickListener {
                    when (position) {
                        0 -> {
                            RedEnvelopesListActivity.launch(this@MineActivity)
                        }
                        1 -> {
                            CustomeRecordActivity.launch(this@MineActivity)
                        }
                        2 -> {
                            WithDrawRecordActivity.launch(this@MineActivity)
                        }
                        3 -> {
                            NewsCenterActivity.launch(this@MineActivity)
                        }
                    }
                }
            }
        }
        recycler_top.adapter = mineTopAdapter
    }

    private fun initRecyclerBottom() {
        recycler_bottom.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_bottom.isNestedScrollingEnabled = false
        mineBottomAdapter = object : MineBottomAdapter(this, list, userList) {
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.itemView.setOnClickListener {
                    // Dispatch goes by type rather than by position, because every row after the
                    // first moves up by one when the invite row is left out.
                    val type: String? = list[position].type
                    // userList is never empty here: rows are only added in setAdapter when it
                    // holds at least one user.
                    val userinfo = userList[0]
                    when (type) {
                        "1" -> {
                            AccountBindActivity.launch(this@MineActivity)
                        }
                        "2" -> {
                            //填写邀请码
                            if (this@MineActivity.userinfo!!.isinvite == 0){
                                inputInviteCode()
                            }else{ //我的师傅
                                DialogUtils.showInviteMasterInfo(this@MineActivity,this@MineActivity.userinfo)
                            }
                        }
                        "3" -> {
                            // The deletion is posted to a handler and runs after this click
                            // returns, so the toast below is shown before the deletion and does
                            // not reflect its outcome.
                            Handler().post(
                                object :Runnable{
                                    override fun run() {
                                        val file = File(ProjectConfig.APP_PATH)
                                        deleteFile(file)
                                    }
                                }
                            )
                            ToastUtils.toastShortShow(this@MineActivity, "清除成功")
                        }
                        "9" -> {
                            // Flips the row's flag in memory and saves the new value under
                            // "isOpen"; setAdapter reads that key when it rebuilds the rows, so
                            // the switch keeps its state across reloads.
                            val open:Boolean = list[position].isOpen
                            list[position].isOpen = !open
                            SPUtil.saveBoolean("isOpen",!open)
                            mineBottomAdapter!!.notifyDataSetChanged()
                        }
                        "4" -> {
                            //关于我们
                            NewAboutActivity.launch(this@MineActivity)
                        }
                        "5" -> {
                            //问答页面
                            QueSubmitActivity.launch(this@MineActivity)
                        }
                        "6" -> {
                            //联系客服
                            AppUtils.copy(this@MineActivity, ProjectConfig.COMM_QQ, false)
                            // ProjectConfig.COMM_QQ has already been copied to the clipboard
                            // before this dialog opens; its confirm callback does nothing.
                            DialogUtils.AboutMeDialog(this@MineActivity, object : DialogUtils.WxCallBack {
                                override fun confirm() {}
                            })
                        }
                        "7" -> {
                            //注销账号
                            if (isapplylogout == 1){
                                ToastUtils.toastShortShow(this@MineActivity,"注销审核中")
                            }else{
                                CancelActivity.launch(this@MineActivity)
                            }
                        }
                        "8" -> {
                            //退出登录
                            val content = "您已经赚了<font color='#FD5F3F'>" + StringUtils.formatNum(userinfo.golds) + "</font>"
                            // The message is HTML with the gold count formatted by
                            // StringUtils.formatNum. quit logs out, finishes all tracked
                            // activities and blanks the stored credentials; enter does nothing.
                            DialogUtils.RealQuit(this@MineActivity, content, object : DialogUtils.CallBack {
                                override fun quit() {
                                    BaseApplication.getInstance()!!.loginOut()
                                    BaseApplication.getInstance()!!.activityManager!!.finishAllActivity()
                                    // The password, userid and token are cleared on the stored
                                    // login object, which is then assigned back through the
                                    // application's setter.
                                    val longinData = BaseApplication.getInstance()!!.longinData!!
                                    if (null != longinData) {
                                        longinData.pwd = ""
                                        longinData.userid = 0
                                        longinData.token = ""
                                        BaseApplication.getInstance()!!.longinData = longinData
                                    }
                                }

                                override fun enter() {}
                            })
                        }
                    }
                }
            }
        }
        recycler_bottom.adapter = mineBottomAdapter
    }

     /**
      * The confirmed text goes unchanged to getComBind as the inviter id; on success
      * onGetComBindSuc reloads the page, which swaps the invite row for the master row.
      */
     fun inputInviteCode(){
        CommDialogUtils.showInputDialog(this, 1, "填写邀请码得1000萌币", "输入您师父的邀请码: ", object : CommDialogUtils.CallBack {
            override fun confirm(content: String) {
                getComBind(content)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.user_head -> {//点击头像
                PersonInfoActivity.launch(this@MineActivity)
            }
            R.id.tv_copy -> {//点击复制
                // Copies the label's whole text as set in onMyBaseSuc, prefix included.
                AppUtils.copy(this, tv_userid.text.toString(), true)
            }
            R.id.tv_draw ->{//点击提现
                // Request code 2000 is the one onActivityResult watches for.
                WithDrawActivity.launch(this@MineActivity,2000)
            }
            R.id.iv_close ->{//点击关闭
                this@MineActivity.finish()
            }
            R.id.ll_strategy ->{//点击赚钱攻略
                // A null or empty methodurl shows a coming-soon toast instead of opening a page.
                if (!TextUtils.isEmpty(methodurl)){
                    if (!methodurl!!.contains("http")){
                        methodurl = ProjectConfig.BASE_URL +methodurl
                    }
                    NoParamsH5Activity.launch(this,methodurl!!,1000)
                }else{
                    ToastUtils.toastShortShow(this,"敬请期待")
                }
            }
        }
    }

    /**
     * The signature is the MD5 of app source, device id, userid, token, timestamp, the endpoint
     * part returned by subStringUrl, and APP_KEY, joined in that order. The same timestamp is
     * passed with the request, so both carry one value.
     */
    fun getData() {
        val timestamp = System.currentTimeMillis()
        // request signature source
        val sign = ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) + userid + token + timestamp + StringUtils.subStringUrl(RequestCodeSet.MY_CENTER_INDEX) + ProjectConfig.APP_KEY
        mBasePresenter!!.getMyBaseData(userid, token, timestamp, MD5Utils.string2MD5(sign))
    }

    /**
     * Views are filled only when data holds a non-empty user list; banners are handled on their
     * own, and the page switches to content whatever the reply holds.
     */
    override fun onMyBaseSuc(obj: MineBaseBean) {
        if (null != obj.data) {
            if (null != obj.data!!.userinfo && obj.data!!.userinfo!!.isNotEmpty()) {
                userList.clear()
                userList.addAll(obj.data!!.userinfo!!)
                // setAdapter reads userList directly, so calling it before userinfo is assigned is
                // fine.
                setAdapter()
                userinfo = obj.data!!.userinfo!![0]
                methodurl = userinfo!!.methodurl
                isapplylogout = userinfo!!.isapplylogout
                user_head.setHead(userinfo!!.headimg)
                tv_name.text = userinfo!!.nickname
                tv_userid.text = "邀请码：" + userinfo!!.userid
                // The gold label shows redcoupons, formatted by StringUtils.formatNum.
                tv_gold.text = "" + StringUtils.formatNum(userinfo!!.redcoupons)
                if (userinfo!!.money == 0.0){
                    tv_money.visibility = View.GONE
                }else{
                    tv_money.visibility = View.GONE
                    tv_money.text = "约"+userinfo!!.hbmoney+"元"
                }

                // The strategy entry is hidden whenever there is no address to open.
                if (TextUtils.isEmpty(methodurl)){
                    ll_strategy.visibility = View.GONE
                }else{
                    ll_strategy.visibility = View.VISIBLE
                }
            }
            // The banner container is hidden when the reply has no banners, so an earlier banner
            // does not linger.
            if (null != obj.data!!.bannerlist && obj.data!!.bannerlist!!.isNotEmpty()) {
                setBanner(obj.data!!.bannerlist!!)
                constant_banner.visibility = View.VISIBLE
            } else {
                constant_banner.visibility = View.GONE
            }
        }
        // Success and failure both end in the same page state, so the loader never stays up after
        // a reply.
        setPageStatue(View.GONE, View.VISIBLE, View.VISIBLE)
    }

    override fun onMyBaseFail() {
        setPageStatue(View.GONE, View.VISIBLE, View.VISIBLE)
    }

    /**
     * Builds the bind, clear, about, feedback, service, push-toggle, cancel and logout rows, plus
     * one type "2" row when isinviteshow is 1, whose icon and label depend on isinvite. That gives
     * 8 rows when isinviteshow is 0 and 9 when it is 1.
     */
    private fun setAdapter() {
        if (userList.size > 0) {
            val isinviteshow = userList[0].isinviteshow
            val isinvite = userList[0].isinvite
            list.clear()
            list.add(MineMiddleBean(R.mipmap.img_mine_bind, "账号绑定", "1"))
            if (isinviteshow == 1) {
                if (isinvite == 0) {
                    //填写
                    list.add(MineMiddleBean(R.mipmap.img_mine_invite, "填写邀请码", "2"))
                } else {
                    list.add(MineMiddleBean(R.mipmap.img_mine_father, "我的师父", "2"))
                }
            }
            list.add(MineMiddleBean(R.mipmap.img_mine_clear, "清除缓存", "3"))
            list.add(MineMiddleBean(R.mipmap.img_mine_about, "关于我们", "4"))
            list.add(MineMiddleBean(R.mipmap.img_mine_question, "反馈问题", "5"))
            list.add(MineMiddleBean(R.mipmap.img_mine_service, "联系客服", "6"))
            list.add(MineMiddleBean(R.mipmap.img_ts_news, "个性化推送开关", "9",SPUtil.getBoolean("isOpen", false)))
            list.add(MineMiddleBean(R.mipmap.img_mine_cancel, "注销账号", "7"))
            list.add(MineMiddleBean(R.mipmap.img_mine_logout, "退出登录", "8"))
            //刷新adapter
            mineBottomAdapter!!.notifyDataSetChanged()
        }
        // toplist is rebuilt with four fixed entries even when there is no user, and their order
        // must match the top adapter's click switch.
        toplist.clear()
        toplist.add(MineMiddleBean(R.mipmap.img_mine_red, "红包劵明细"))
        toplist.add(MineMiddleBean(R.mipmap.img_mine_coin, "萌币明细"))
        toplist.add(MineMiddleBean(R.mipmap.img_mine_record, "提现记录"))
        toplist.add(MineMiddleBean(R.mipmap.img_mine_info, "消息通知"))
        mineTopAdapter!!.notifyDataSetChanged()
    }

    /**
     * Uses the same signing order as getData but with the RQ_COM_BIND endpoint, and passes the
     * entered inviter id as an extra argument.
     */
    private fun getComBind(comuserid: String){
        val timestamp = System.currentTimeMillis()
        val sign = ProjectConfig.APP_FROM +AppUtils.getDeviceId(BaseApplication.getInstance()!!)+ userid +token +timestamp + StringUtils.subStringUrl(RequestCodeSet.RQ_COM_BIND)+ ProjectConfig.APP_KEY
        mBasePresenter!!.getComBind(userid,token,timestamp,MD5Utils.string2MD5(sign),comuserid)
    }

    /**
     * Reloading updates isinvite, so the invite row becomes the master row.
     */
    override fun onGetComBindSuc() {
        getData()
    }

    /**
     * load sets the loading view, btn the top bar and content the scroll area.
     */
    fun setPageStatue(load:Int,btn:Int,content:Int){
        ll_net_loaidng.visibility = load
        rl_top.visibility = btn
        nest_scroll.visibility = content
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the withdraw screen returns 2000, this screen hands the same result to its caller
        // and closes.
        if (requestCode == 2000 && resultCode == 2000) {
            this@MineActivity.setResult(2000)
            this@MineActivity.finish()
        }
    }

    /**
     * Recurses through directories and deletes only the files, so the directory tree itself
     * remains. The remaining cache size is logged after every call, including each recursive one.
     */
    fun deleteFile(file: File) {
        if (file.isDirectory) { //首先check传进来的是不是一个路径,如果是个路径递归调用自己
            val files = file.listFiles()
            for (child in files) {
                deleteFile(child)
            }
        } else {
            if (file.exists()) { //删除文件的条件,文件存在
                file.delete()
            }
        }
        LogUtils.d("MineActivity","缓存大小:"+FileUtils.getAutoFileOrFilesSize(ProjectConfig.APP_PATH))
    }
}
