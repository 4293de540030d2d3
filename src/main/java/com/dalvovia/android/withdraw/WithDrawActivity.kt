/*
 * Runs a withdrawal screen: it loads the user's balance, bound accounts and amount options, lets
 * the user pick Alipay or WeChat and an amount, and submits the withdrawal. Each server call
 * builds a signature by joining app source, device id, user id, token, timestamp, endpoint path
 * and app key, then hashing the result with MD5, and hands it to the presenter. The presenter
 * answers through the MyWithDrawView callbacks, which update the views and fields. The selected
 * option's values (needMoney, redcoupons, type, ismobilecheck) are copied into fields whenever a
 * choice is made, and confirmWithDraw reads them. WeChat binding runs in stages through Umeng:
 * doOauthVerify, then getPlatformInfo, then bindWechat, then a reload of base data.
 */
package com.dalvovia.android.withdraw

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.iwgang.countdownview.CustomCountDownTimer
import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.center.adapter.AdScrollAdapter
import com.dalvovia.android.center.data.UnBindData
import com.dalvovia.android.dialog.comm.DialogUtils
import com.dalvovia.android.dialog.login.LoadingDialogUtils
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.LogUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.withdraw.adapter.WelfareWithDrawAdapter
import com.dalvovia.android.withdraw.adapter.WithDrawAdapter
import com.dalvovia.android.withdraw.data.DrawResultBean
import com.dalvovia.android.withdraw.data.WithDrawBaseData
import com.dalvovia.android.withdraw.mvp.MyWithDrawContract
import com.dalvovia.android.withdraw.mvp.MyWithDrawPreSenter
import com.dalvovia.baselibrary.CodeData
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_with_draw.*

/**
 * desc：我的（提现）
 */
class WithDrawActivity : BaseMvpActivity<MyWithDrawPreSenter>(), View.OnClickListener, MyWithDrawContract.MyWithDrawView {
    // Builds the presenter with this activity in both arguments; its results return through the
    // MyWithDrawView overrides below.
    override fun setPresenter(): MyWithDrawPreSenter {
        return MyWithDrawPreSenter(this, this)
    }

    // Timer handed over by the SMS dialog's send button; kept so a failed code request can stop
    // it.
    private var mCustomCountDownTimer: CustomCountDownTimer? = null
    // The dialog's send-code view, kept so it can be re-enabled and relabelled when a code request
    // fails.
    private var tvSendMsgDialog: TextView? = null
    private var withDrawAdapter: WithDrawAdapter? = null
    private var welfareWithDrawAdapter: WelfareWithDrawAdapter? = null
    // Amount of the selected option, parsed from bean.money; 0.0 means nothing is selected and
    // blocks submission at tv_btn.
    private var needMoney = 0.00
    // Coupon count of the selected option, sent as a string in confirmWithDraw.
    private var redcoupons: Long = 0L
    // Type of the selected option, passed unchanged to the presenter's confirmWithDraw.
    private var type: Int = 0
    // 0 means the selected option submits at once; any other value routes the submission through
    // the SMS code dialog.
    private var ismobilecheck: Int = 0
    // Backing list of withDrawAdapter; the adapter holds this same instance, so its contents are
    // replaced with clear and addAll rather than by assigning a new list.
    private val list: MutableList<WithDrawBaseData.DataBean.SelectMoneyBean> = ArrayList()
    // Backing list of welfareWithDrawAdapter, refilled in place for the same reason as list.
    private val listInvite: MutableList<WithDrawBaseData.DataBean.SelectMoneyBean> = ArrayList()
    // Withdrawal method currently chosen: true for Alipay, false for WeChat; it decides which
    // server list fills the grids and which branch confirmWithDraw takes.
    private var isAliPay: Boolean = true
    // Copied from bankcode on each submission; checked for emptiness on the Alipay path.
    private var account: String? = null
    // Copied from cname on each submission alongside account.
    private var name: String? = null
    // Filled from userinfo on every successful load.
    private var ruleurl: String? = ""

    // Phone number from userinfo; when it is empty and a code is needed, submission opens a
    // bind-phone dialog instead.
    private var mobileno: String? = null
    // True only until the first load, which forces Alipay and clears it, so later refreshes keep
    // the current method.
    private var isFirst: Boolean = true
    // Adapter for the horizontal notice strip, created in initReyclcerViewAd over adlist.
    private var adScrollAdapter: AdScrollAdapter? = null
    // Holds the server's withdrawlist repeated ten times, so the auto-scroll has a long row to
    // move through.
    private var adlist: ArrayList<WithDrawBaseData.DataBean.WithdrawlistBean> = ArrayList<WithDrawBaseData.DataBean.WithdrawlistBean>()
    // The four server lists are kept so that tapping rl_zfb or rl_wechat can refill the grids
    // without a new request.
    private var inviteMoney: List<WithDrawBaseData.DataBean.SelectMoneyBean>? = null
    private var wxinviteMoney: List<WithDrawBaseData.DataBean.SelectMoneyBean>? = null
    private var selectMoney: List<WithDrawBaseData.DataBean.SelectMoneyBean>? = null
    private var wxselectMoney: List<WithDrawBaseData.DataBean.SelectMoneyBean>? = null
    // Balance from userinfo; setButtomContent disables submission whenever it is below needMoney.
    private var totalMoney = 0.00
    // Saved state kept so umThirdLogin can be rerun when the user switches WeChat accounts.
    private var msavedInstanceState: Bundle? = null
    // Bind flags from userinfo: 1 means bound and 0 unbound; any other value leaves setViewStatue
    // uncalled.
    private var isalipay: Int = 0
    private var iswechat: Int = 0
    // Alipay account shown in tv_account_num and used as the withdrawal account.
    private var bankcode: String? = null
    private var cname: String? = null
    private var wechatname: String? = null

    //显示账号的状态(1==已绑定支付宝账号；2==未绑定支付宝账号；3==已绑定微信账号；4==未绑定微信账号)
    private var showStatue: Int = 0
    // Fixed values passed to bindWechat for the country and privilege fields.
    private val country = "CN"
    private val privilege = ""
    /**
     * 广告轮播通知
     */

    private val handler = Handler()
    // The adapters must exist before getBaseData runs, because onGetWithDrawInfoSuccess
    // dereferences all three adapters with !!.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(this, R.layout.activity_with_draw, null)
        setScreenFull(view, "#FFF1DF")
        msavedInstanceState = savedInstanceState
        //校验绑定三方平台状态
        umThirdLogin(savedInstanceState)
        initClick()
        initReyclcerViewAd()
        initRecycleView()
        initRecycleWelfare()
        getBaseData()
    }

    private fun initClick() {
        // Show the loader and hide the button and content until base data arrives.
        setPageStatue(View.VISIBLE, View.GONE, View.GONE)
        AppUtils.setTextCustomeSize(this@WithDrawActivity, tv_yuer)
        AppUtils.setTextCustomeSize(this@WithDrawActivity, tv_jinbi)
        rl_zfb.setOnClickListener(this)
        rl_wechat.setOnClickListener(this)
        tv_btn.setOnClickListener(this)
        tv_draw_record.setOnClickListener(this)
        tv_draw_right.setOnClickListener(this)
        iv_draw_back.setOnClickListener(this)
        iv_change_account_num.setOnClickListener(this)
        tv_change_account_num.setOnClickListener(this)
    }

    // Horizontal, non-nested list; the scroll loop starts 200 ms after setup, even before any data
    // arrives.
    private fun initReyclcerViewAd() {
        recyclcer_view_ad.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclcer_view_ad.isNestedScrollingEnabled = false
        adScrollAdapter = AdScrollAdapter(this@WithDrawActivity, adlist)
        recyclcer_view_ad.adapter = adScrollAdapter
        handler.postDelayed(runnable, 200)
    }

    // Moves the strip 15 px over 200 ms with linear easing, then reposts itself every 200 ms; the
    // loop ends only when onDestroy removes the callback.
    var runnable: Runnable = object : Runnable {
        override fun run() {
            recyclcer_view_ad.smoothScrollBy(15, 0, LinearInterpolator(), 200)
            handler.postDelayed(this, 200)
        }
    }

    // Three-column grid of amount options whose click handling is added in the anonymous subclass
    // below.
    private fun initRecycleView() {
        recycler_select.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recycler_select.isNestedScrollingEnabled = false
        withDrawAdapter = object : WithDrawAdapter(this@WithDrawActivity, list) {
            override fun onBindViewHolder(holder: WithDrawAdapter.ViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // A tap on an allowed option selects it just as the automatic choice does.
                holder.itemView.setOnClickListener {
                    // The position captured at bind time indexes into list, which is refilled in
                    // place, so the tap reads the current contents.
                    val bean = this@WithDrawActivity.list[position]
                    // Options with isallow 0 ignore taps, so the selection and the fields stay
                    // unchanged.
                    if (0 != bean.isallow) {
                        // Identity comparison marks exactly the tapped bean and clears every other
                        // one.
                        for (item in this@WithDrawActivity.list) {
                            item.isSelect = item === bean
                        }
                        needMoney = bean.money!!.toDouble()
                        redcoupons = bean.redcoupons
                        type = bean.type
                        ismobilecheck = bean.ismobilecheck
                        setButtomContent(bean.btnname.toString(), bean.iswithdraw)
                        // Rebinding every item refreshes all the check states at once.
                        notifyDataSetChanged()
                    }
                }
            }
        }
        recycler_select.adapter = withDrawAdapter

    }

    private fun initRecycleWelfare() {
        recycler_welfare.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recycler_welfare.isNestedScrollingEnabled = false
        // Welfare options get no click handler here, and onClick below resets their isSelect to
        // false.
        welfareWithDrawAdapter = object : WelfareWithDrawAdapter(this@WithDrawActivity, listInvite) {}
        recycler_welfare.adapter = welfareWithDrawAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_draw_back -> {
                finish()
            }

        //选择支付宝
            R.id.rl_zfb -> {
                // Chooses Alipay, updates the account area from isalipay, then refills both grids
                // from the Alipay lists. For example, with isalipay 1, setViewStatue marks Alipay
                // as bound and sets showStatue to 1.
                isAliPay = true
                if (1 == isalipay) {//已绑定
                    setViewStatue(true, false, true, false, bankcode, wechatname)
                } else if (0 == isalipay) {//未绑定
                    setViewStatue(true, false, false, false, bankcode, wechatname)
                }
                // Refills the amount grid and selects index 0 outright, copying its values into
                // the selection fields and the button.
                if (null != selectMoney) {
                    if (selectMoney!!.size > 0) {
                        list.clear()
                        list.addAll(selectMoney!!)
                        for ((i, bean) in list.withIndex()) {
                            if (i == 0) {
                                bean.isSelect = true
                                needMoney = bean.money!!.toDouble()
                                redcoupons = bean.redcoupons
                                type = bean.type
                                ismobilecheck = bean.ismobilecheck
                                setButtomContent(bean.btnname.toString(), bean.iswithdraw)
                            } else {
                                bean.isSelect = false
                            }
                        }
                        withDrawAdapter!!.notifyDataSetChanged()
                    }
                }
                // The welfare grid is refilled with every entry unselected.
                if (null != inviteMoney) {
                    if (inviteMoney!!.size > 0) {
                        listInvite.clear()
                        listInvite.addAll(inviteMoney!!)
                        for (bean in listInvite) {
                            bean.isSelect = false
                        }
                        welfareWithDrawAdapter!!.notifyDataSetChanged()
                    }
                }

            }
            //选择微信
            R.id.rl_wechat -> {
                // Mirror of the Alipay branch, driven by iswechat and the wx lists.
                isAliPay = false
                if (1 == iswechat) {//已绑定
                    setViewStatue(false, true, false, true, bankcode, wechatname)
                } else if (0 == iswechat) {//未绑定
                    setViewStatue(false, true, false, false, bankcode, wechatname)
                }
                if (null != wxselectMoney) {
                    if (wxselectMoney!!.size > 0) {
                        list.clear()
                        list.addAll(wxselectMoney!!)
                        for ((i, bean) in list.withIndex()) {
                            if (i == 0) {
                                bean.isSelect = true
                                needMoney = bean.money!!.toDouble()
                                redcoupons = bean.redcoupons
                                type = bean.type
                                ismobilecheck = bean.ismobilecheck
                                setButtomContent(bean.btnname.toString(), bean.iswithdraw)
                            } else {
                                bean.isSelect = false
                            }
                        }
                        withDrawAdapter!!.notifyDataSetChanged()
                    }
                }
                if (null != wxinviteMoney) {
                    if (wxinviteMoney!!.size > 0) {
                        listInvite.clear()
                        listInvite.addAll(wxinviteMoney!!)
                        for (bean in listInvite) {
                            bean.isSelect = false
                        }
                        welfareWithDrawAdapter!!.notifyDataSetChanged()
                    }
                }
            }
            // showStatue, set by setViewStatue, decides the action: 1 or 2 opens the Alipay bind
            // dialog, and 3 or 4 starts WeChat authorization.
            R.id.tv_change_account_num, R.id.iv_change_account_num -> {
                if (showStatue == 1 || showStatue == 2) {
                    showBindZFB()
                } else if (showStatue == 3 || showStatue == 4) {//跳转微信授权
                    // umThirdLogin deletes the existing WeChat authorization first, so
                    // doOauthVerify asks the user again.
                    umThirdLogin(msavedInstanceState)
                    UMShareAPI.get(this@WithDrawActivity).doOauthVerify(this@WithDrawActivity, SHARE_MEDIA.WEIXIN, authListener)
                    //刷新时保持当前选择的提现方式
                    isFirst = false
                    // The reload runs at once, without waiting for the authorization; isFirst
                    // false keeps WeChat as the chosen method.
                    getBaseData()
                }
            }
        //提交
            R.id.tv_btn -> {
                // Checks run in order: an amount is chosen, the chosen method is bound, and then
                // whether an SMS code is needed.
                if (0.0 == needMoney) {
                    ToastUtils.toastShortShow(this@WithDrawActivity, "请选择提现金额")
                    return
                }
                if (isAliPay) {//选择的是支付宝
                    // An unbound Alipay opens the bind dialog instead of submitting.
                    if ((0 == isalipay)) {//未绑定支付宝
                        showBindZFB()
                        return
                    }

                } else {//选择的是微信
                    if (0 == iswechat) {
                        ToastUtils.toastShortShow(this@WithDrawActivity, "请绑定微信")
                        return
                    }
                }
                //判断是否需要验证码
                if (0 == ismobilecheck) {
                    //不需要
                    confirmWithDraw("")
                } else {//需要
                    // No phone on record: the bind-phone dialog's confirm reloads base data so
                    // that mobileno gets filled.
                    if (TextUtils.isEmpty(mobileno)) {
                        DialogUtils.showBindPhone(this@WithDrawActivity, object : DialogUtils.CallBack {
                            override fun confirm(content: String) {
                                getBaseData()
                            }
                        })
                    } else {
                        // Calls the server first; onGetMsgStateSuc opens the code dialog.
                        getMsgState(mobileno)
                    }

                }

            }

            R.id.tv_draw_record -> {
                //提现记录
                WithDrawRecordActivity.launch(this@WithDrawActivity)
            }
            R.id.tv_draw_right -> {
                //提现红包
                RedEnvelopesListActivity.launch(this)
            }
        }
    }


    // First stage of the WeChat binding. onStart stores a loading dialog in thirdLoadingDialogT,
    // each outcome closes it, and completion asks the same platform for the profile through
    // getUserInfoListener.
    var authListener: UMAuthListener = object : UMAuthListener {
        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtils.toastShortShow(this@WithDrawActivity, "授权取消")
            if (this@WithDrawActivity != null) {
                LoadingDialogUtils.closeDialog(thirdLoadingDialogT)
            }
        }

        override fun onStart(platform: SHARE_MEDIA) {
            thirdLoadingDialogT = LoadingDialogUtils.createLoadingDialog(this@WithDrawActivity, "登陆中...")
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            LoadingDialogUtils.closeDialog(thirdLoadingDialogT)
            if (platform === SHARE_MEDIA.SINA) {
                UMShareAPI.get(this@WithDrawActivity).getPlatformInfo(this@WithDrawActivity, SHARE_MEDIA.SINA, getUserInfoListener)
            } else if (platform === SHARE_MEDIA.WEIXIN) {
                UMShareAPI.get(this@WithDrawActivity).getPlatformInfo(this@WithDrawActivity, SHARE_MEDIA.WEIXIN, getUserInfoListener)
            } else if (platform === SHARE_MEDIA.QQ) {
                UMShareAPI.get(this@WithDrawActivity).getPlatformInfo(this@WithDrawActivity, SHARE_MEDIA.QQ, getUserInfoListener)
            }
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            ToastUtils.toastShortShow(this@WithDrawActivity, "绑定失败，请确认微信授权哦～")
            if (this@WithDrawActivity != null) {
                LoadingDialogUtils.closeDialog(thirdLoadingDialogT)
            }
        }
    }

    // Loading dialog of the authorization stage, created in authListener.onStart.
    private var thirdLoadingDialogT: Dialog? = null


    // Second stage: it receives the WeChat profile and passes it to bindWechat. Its loading dialog
    // is created only while the app is in the foreground, and it is closed on cancel, on error and
    // in threeLoginSuc or threeLoginFail.
    var getUserInfoListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            if (AppUtils.isForeground(this@WithDrawActivity)) {
                thirdLoadingDialogTT = LoadingDialogUtils.createLoadingDialog(this@WithDrawActivity, "登陆中...")
            }
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            if (platform === SHARE_MEDIA.SINA) {

            } else if (platform === SHARE_MEDIA.WEIXIN) {
                val openid = data["openid"]
                val userName = data["name"] //用户名称
                val gender = data["gender"]
                val province = data["province"]
                val city = data["city"]
                val profileImageUrl = data["profile_image_url"]
                val unionid = data["unionid"]
                val accessToken: String? = data["access_token"]
                val expiresIn: String? = data["expires_in"]
                // Maps the gender string to a number: "男" gives 1, "女" gives 2, and null or
                // anything else gives 0.
                val sex = if (gender != null && "男" == gender) 1 else if (gender != null && "女" == gender) 2 else 0
                // Every map lookup may be null; these are passed on as they are, together with the
                // fixed country and privilege fields.
                this@WithDrawActivity.bindWechat(4, openid, userName, sex, province, city, country, profileImageUrl,
                    privilege, unionid, accessToken, expiresIn)
            }
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtils.toastShortShow(this@WithDrawActivity, "取消了")
            LoadingDialogUtils.closeDialog(thirdLoadingDialogTT)
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            val isCircle = platform === SHARE_MEDIA.WEIXIN_CIRCLE
            val isWeixin = platform === SHARE_MEDIA.WEIXIN
            val isQq = platform === SHARE_MEDIA.QQ
            if (isCircle) {
                ToastUtils.toastShortShow(this@WithDrawActivity, "绑定失败，请确认微信授权哦～")
            } else if (isWeixin) {
                ToastUtils.toastShortShow(this@WithDrawActivity, "绑定失败，请确认微信授权哦～")
            } else if (isQq) {
                ToastUtils.toastShortShow(this@WithDrawActivity, "授权失败，请确认安装QQ!")
            }
            LoadingDialogUtils.closeDialog(thirdLoadingDialogTT)
        }
    }

    // Loading dialog of the profile stage, closed by the presenter callbacks as well.
    private var thirdLoadingDialogTT: Dialog? = null
    // Empty listener required by the deleteOauth call in umThirdLogin.
    internal var delAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
        }
    }

    private fun showBindZFB() {
        // The dialog receives the current showStatue; on confirm, the entered account and name go
        // to bindAlipay.
        com.dalvovia.android.dialog.withdraw.DialogUtils.withBindZfbDialog(this@WithDrawActivity, showStatue, object : com.dalvovia.android.dialog.withdraw.DialogUtils.WithBindZfbCallBack {
            override fun confirm(zfbNum: String, zfbName: String, showStatue: Int) {
                this@WithDrawActivity.bindAlipay(zfbNum!!, zfbName!!)
            }
        })
    }

    private fun getBaseData() {
        // The fields are joined with no separators before hashing, so the order must match what
        // the server expects; the same timestamp is sent alongside the hash.
        val timeStamp = System.currentTimeMillis()
        val keySb = ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) +
                userid.toString() + token + timeStamp + StringUtils.subStringUrl(RequestCodeSet.RQ_DRAW_BASE) + ProjectConfig.APP_KEY
        val keyCode = MD5Utils.string2MD5(keySb)
        // Result arrives in onGetWithDrawInfoSuccess or onGetWithDrawInfoFail.
        mBasePresenter!!.getWithDrawBaseInfo(userid, token, timeStamp, keyCode)
    }

    // Asserts obj and data are non-null, then fills in order: user info, the notice strip, the
    // welfare grid, the amount grid and account area, and finally the default selection and page
    // reveal.
    override fun onGetWithDrawInfoSuccess(obj: WithDrawBaseData?) {
        val data = obj!!.data!!
        val userinfo = data.userinfo
        if (null != userinfo) {
            if (userinfo.size > 0) {
                val bean = userinfo[0]
                // Coupon total, formatted by StringUtils.formatNum.
                tv_jinbi.text = StringUtils.formatNum(bean.redcoupons)
                if (0.00 == bean.money) {
                    tv_yuer.visibility = View.GONE
                } else {
                    tv_yuer.visibility = View.GONE
                    tv_yuer.text = "约" + bean.money + "元"
                }
                // These fields feed setViewStatue, confirmWithDraw, setButtomContent and the SMS
                // flow.
                isalipay = bean.isalipay
                iswechat = bean.iswechat
                //支付宝账号
                bankcode = bean.bankcode
                cname = bean.cname
                wechatname = bean.wechatname
                mobileno = bean.mobileno
                totalMoney = bean.money
                ruleurl = bean.ruleurl.toString()
                // Notes are rendered as HTML, and the tip block is hidden when they are null or
                // empty.
                if (bean.notes.isNullOrEmpty()) {
                    ll_careful_tip.visibility = View.GONE
                } else {
                    ll_careful_tip.visibility = View.VISIBLE
                    tv_careful_tip.text = Html.fromHtml(bean.notes)
                }

            }
        }
        //广告展示
        val withdrawlist = data.withdrawlist
        if (null != withdrawlist) {
            if (withdrawlist.size > 0) {
                recyclcer_view_ad.visibility = View.VISIBLE
                adlist.clear()
                //每条消息重复10次
                for (i in 1..10) {
                    adlist.addAll(withdrawlist)
                }
                adScrollAdapter!!.notifyDataSetChanged()
            } else {
                recyclcer_view_ad.visibility = View.GONE
            }
        } else {
            recyclcer_view_ad.visibility = View.GONE
        }
        //福利区/邀请奖励
        inviteMoney = data.inviteMoney
        wxinviteMoney = data.wxinviteMoney
        // The section shows only when inviteMoney is non-empty. With WeChat chosen, wxinviteMoney
        // is used if it is non-null; otherwise inviteMoney is the fallback.
        if (null != inviteMoney) {
            if (inviteMoney!!.size > 0) {
                tv_welfare_title.visibility = View.VISIBLE
                recycler_welfare.visibility = View.VISIBLE
                listInvite.clear()
                listInvite.addAll(if (isAliPay) inviteMoney!! else wxinviteMoney ?: inviteMoney!!)
                welfareWithDrawAdapter!!.notifyDataSetChanged()
            } else {
                tv_welfare_title.visibility = View.GONE
                recycler_welfare.visibility = View.GONE
            }
        } else {
            tv_welfare_title.visibility = View.GONE
            recycler_welfare.visibility = View.GONE
        }
        //常规区/选择
        //三方账号支付宝/微信钱包
        selectMoney = data.selectMoney
        wxselectMoney = data.wxselectMoney
        // The amount grid is gated on selectMoney alone; wxselectMoney is used only when WeChat is
        // chosen and the list is non-null.
        if (null != selectMoney) {
            if (selectMoney!!.size > 0) {
                list.clear()
                list.addAll(if (isAliPay) selectMoney!! else wxselectMoney ?: selectMoney!!)
                recycler_select.visibility = View.VISIBLE
                //首次进行默认显示
                if (isFirst) {//首次进入默认是支付宝
                    isFirst = false
                    isAliPay = true
                    if (1 == isalipay) {//已绑定
                        setViewStatue(true, false, true, false, bankcode, wechatNum = wechatname)
                    } else if (0 == isalipay) {//未绑定
                        setViewStatue(true, false, false, false, bankcode, wechatNum = wechatname)
                    }
                } else {
                    //判断是否是支付宝
                    if (isAliPay) {
                        isAliPay = true
                        if (1 == isalipay) {//已绑定
                            setViewStatue(true, false, true, false, bankcode, wechatNum = wechatname)
                        } else if (0 == isalipay) {//未绑定
                            setViewStatue(true, false, false, false, bankcode, wechatNum = wechatname)
                        }
                    } else {
                        isAliPay = false
                        if (1 == iswechat) {//已绑定
                            setViewStatue(false, true, false, true, bankcode, wechatNum = wechatname)
                        } else if (0 == iswechat) {//未绑定
                            setViewStatue(false, true, false, false, bankcode, wechatNum = wechatname)
                        }
                    }

                }
                // Picks the first entry with isallow not 0, copies its values, reveals the page
                // and returns. If no entry is allowed, nothing is marked here and needMoney keeps
                // its earlier value.
                for (bean in list) {
                    //哪个可选择，设定默认选项
                    if (0 != bean.isallow) {//不是0，表示可选择
                        bean.isSelect = true
                        needMoney = bean.money!!.toDouble()
                        redcoupons = bean.redcoupons
                        type = bean.type
                        ismobilecheck = bean.ismobilecheck
                        setButtomContent(bean.btnname.toString(), bean.iswithdraw)
                        withDrawAdapter!!.notifyDataSetChanged()
                        setPageStatue(View.GONE, View.VISIBLE, View.VISIBLE)
                        return
                    }
                }
            } else {
                recycler_select.visibility = View.GONE
            }
        } else {
            recycler_select.visibility = View.GONE
        }

        // Reached when no default was chosen or a section was empty; it still hides the loader.
        setPageStatue(View.GONE, View.VISIBLE, View.VISIBLE)
    }


    override fun onGetWithDrawInfoFail(msg: String?) {
        // Hides the loader and shows the page even on failure, so the loader does not stay on
        // screen.
        setPageStatue(View.GONE, View.VISIBLE, View.VISIBLE)
    }

    /**
     * 绑定支付宝的请求
     */
    private fun bindAlipay(zfbNum: String, zfbName: String) {
        // Adds the entered account number and name to the signature, between the timestamp and the
        // endpoint path.
        val timeStamp = System.currentTimeMillis()
        val keySb = ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) +
                userid.toString() + token + timeStamp + zfbNum + zfbName + StringUtils.subStringUrl(RequestCodeSet.RQ_BIND_ALIPAY) + ProjectConfig.APP_KEY
        val keyCode = MD5Utils.string2MD5(keySb)
        mBasePresenter!!.getBindAlipay(userid, token, timeStamp, keyCode, zfbNum, zfbName)
    }

    // Shows the server message, then reloads base data while keeping the current method.
    override fun onGetBindAplipaySuccess(obj: CodeData?) {
        ToastUtils.toastShortShow(this@WithDrawActivity, obj!!.msg.toString())
        isFirst = false
        getBaseData()
    }

    /**
     * 判断是否需要验证码
     */
    private fun getMsgState(mobileno: String?) {
        // Same signature scheme as the other requests, with the code-status endpoint path.
        val timeStamp = System.currentTimeMillis()
        val keySb = ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) +
                userid.toString() + token + timeStamp + StringUtils.subStringUrl(RequestCodeSet.RQ_CON_MSG_STATUE) + ProjectConfig.APP_KEY
        val keyCode = MD5Utils.string2MD5(keySb)
        // Only called after the caller checked that mobileno is not empty.
        mBasePresenter!!.getMsgState(userid, token, timeStamp, keyCode, mobileno!!)
    }

    override fun onGetMsgStateSuc(obj: CodeData) {
        // Opens the SMS dialog for the stored phone number; the dialog drives clickSms and
        // clickSubmit.
        com.dalvovia.android.dialog.withdraw.DialogUtils.withPhoneMsgDialog(this, mobileno!!, object : com.dalvovia.android.dialog.withdraw.DialogUtils.CallBack {
            // Keeps the dialog's timer and button, restarts the countdown, then requests a code
            // for the stored number rather than the phone argument.
            override fun clickSms(phone: String, tvSendMsg: TextView, customCountDownTimer: CustomCountDownTimer) {
                tvSendMsgDialog = tvSendMsg
                mCustomCountDownTimer = customCountDownTimer
                if (null != mCustomCountDownTimer) {
                    mCustomCountDownTimer!!.stop()
                    mCustomCountDownTimer!!.start()
                    if (TextUtils.isEmpty(mobileno)) {
                        ToastUtils.toastShortShow(this@WithDrawActivity, "用户信息异常")
                        return
                    }
                    val timeStamp = System.currentTimeMillis()
                    val appSig = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) +
                            userid.toString() + token + timeStamp + StringUtils.subStringUrl(RequestCodeSet.RQ_ACT_SENDSMS) + ProjectConfig.APP_KEY)
                    mBasePresenter!!.getVerificationCode(userid, token, timeStamp, appSig, 7, mobileno)
                }
            }

            // An empty code shows a toast and stops here; otherwise the code goes to the
            // withdrawal request.
            override fun clickSubmit(phoneNum: String, code: String) {
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.toastShortShow(this@WithDrawActivity, "验证码不能为空!")
                    return
                }
                confirmWithDraw(code)
            }
        })
    }

    // Status 0 shows the server message; any other status stops the countdown and restores the
    // send button so the user can retry.
    override fun onGetCheckCodeSuccess(obj: CodeData?, msg: String?) {
        if (obj!!.status == 0) {
            ToastUtils.toastShortShow(this@WithDrawActivity, obj.msg.toString())
        } else {
            if (mCustomCountDownTimer != null && tvSendMsgDialog != null) {
                mCustomCountDownTimer!!.stop()
                tvSendMsgDialog!!.isEnabled = true
                tvSendMsgDialog!!.text = "获取验证码"
            }
        }
    }

    override fun onGetCheckCodeFail(msg: String?) {
        // A failed request restores the send button in the same way.
        if (mCustomCountDownTimer != null && tvSendMsgDialog != null) {
            mCustomCountDownTimer!!.stop()
            tvSendMsgDialog!!.isEnabled = true
            tvSendMsgDialog!!.text = "获取验证码"
        }
    }

    /**
     * 确认提现请求
     */
    fun confirmWithDraw(code: String) {
        //判断是支付宝还是微信
        account = bankcode
        // Both values are copied from the last load each time. The Alipay path requires both,
        // while the WeChat path sends them unchecked.
        name = cname
        val timeStamp = System.currentTimeMillis()
        var keyCode: String?
        if (isAliPay) {
            if (TextUtils.isEmpty(account)) {
                ToastUtils.toastShortShow(this@WithDrawActivity, "请绑定支付宝账号!")
                return
            }
            if (TextUtils.isEmpty(name)) {
                ToastUtils.toastShortShow(this@WithDrawActivity, "请绑定支付宝账号!")
                return
            }
            // The Alipay signature includes the account, and needMoney is joined as a Double, so
            // 10 becomes "10.0", the same text sent as the amount.
            keyCode = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) +
                    userid.toString() + token.toString() + account.toString() + needMoney + timeStamp + StringUtils.subStringUrl(RequestCodeSet.RQ_CONFIRM_DEPOSIT) + ProjectConfig.APP_KEY)
            LogUtils.d("MyWithDrawActivity", "$redcoupons--$needMoney")
            // The Alipay branch passes 1 in the sixth argument, and the WeChat branch passes 2.
            mBasePresenter!!.confirmWithDraw(userid, token, timeStamp, keyCode, type, 1, account, name, needMoney.toString(), redcoupons.toString(), mobileno, code)
        } else {
            // The WeChat signature leaves out the account and otherwise matches the Alipay one.
            keyCode = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) +
                    userid.toString() + token.toString() + needMoney + timeStamp + StringUtils.subStringUrl(RequestCodeSet.RQ_CONFIRM_DEPOSIT) + ProjectConfig.APP_KEY)
            LogUtils.d("MyWithDrawActivity", "$redcoupons--$needMoney")
            mBasePresenter!!.confirmWithDraw(userid, token, timeStamp, keyCode, type, 2, account, name, needMoney.toString(), redcoupons.toString(), mobileno, code)
        }

    }

    // Status 0 reloads base data and shows a success dialog: the new style when data.type is 1,
    // the older one otherwise. Other statuses show the server message.
    override fun onGetConfirmSuccess(drawResultBean: DrawResultBean?) {
        tv_btn.isEnabled = true
        if (drawResultBean!!.status == 0) {
            getBaseData()
            val data = drawResultBean.data
            //！=1是老版本样式
            if (data.type == 1) {
                com.dalvovia.android.dialog.withdraw.DialogUtils.withNewSuccessDialog(this@WithDrawActivity, isAliPay, data.title, data.content)
            } else {
                com.dalvovia.android.dialog.withdraw.DialogUtils.withSuccessDialog(this@WithDrawActivity, data.title, data.content)
            }
        } else {
            ToastUtils.toastShortShow(this@WithDrawActivity, drawResultBean.msg.toString())
        }
    }

    override fun onGetConfirmFail(msg: String?) {
        // Re-enables the submit button and shows the error text.
        tv_btn.isEnabled = true
        ToastUtils.toastShortShow(this@WithDrawActivity, msg.toString())
    }

    //设置提现账号信息区域的状态
    private fun setViewStatue(ischeckzfb: Boolean, ischeckWechat: Boolean, isbindzfb: Boolean,
                              isbindwechat: Boolean, zfbNum: String?, wechatNum: String?) {
        // Paints the method tiles and the shared account area. showStatue becomes 1 or 2 for
        // Alipay bound or unbound, and 3 or 4 for WeChat bound or unbound. The WeChat part runs
        // second, so it wins when both flags are set. For example, (false, true, false, true)
        // marks WeChat as selected, sets showStatue to 3 and hides the change controls.
        if (ischeckzfb) {
            rl_zfb.setBackgroundResource(R.drawable.shape_my_with_draw2)
            iv_select_zfb.visibility = View.VISIBLE
            tv_change_account_num.visibility = View.VISIBLE
            iv_change_account_num.visibility = View.VISIBLE
            if (isbindzfb) {
                tv_account_tip.text = "提现支付宝账号："
                tv_account_num.text = zfbNum
                tv_change_account_num.text = "切换账号"
                showStatue = 1
            } else {
                tv_account_tip.text = StringUtils.matcherSearchTitle(Color.parseColor("#FE6040"), "绑定支付宝后可直接提现", "直接提现")
                tv_account_num.text = zfbNum
                tv_change_account_num.text = "立即绑定"
                showStatue = 2
            }
        } else {
            // An unchecked tile gets the plain background and loses its check mark.
            rl_zfb.background = resources.getDrawable(R.drawable.shape_my_with_draw)
            iv_select_zfb.visibility = View.GONE
        }
        if (ischeckWechat) {
            rl_wechat.background = resources.getDrawable(R.drawable.shape_my_with_draw2)
            iv_select_weChat.visibility = View.VISIBLE
            if (isbindwechat) {
                tv_account_tip.text = "提现微信账号："
                tv_account_num.text = wechatNum
                tv_change_account_num.text = "切换账号"
                tv_change_account_num.visibility = View.GONE
                iv_change_account_num.visibility = View.GONE
                showStatue = 3
            } else {
                tv_account_tip.text = StringUtils.matcherSearchTitle(Color.parseColor("#FE6040"), "绑定微信提现到微信零钱", "微信零钱")
                tv_account_num.text = wechatNum
                tv_change_account_num.text = "立即绑定"
                tv_change_account_num.visibility = View.VISIBLE
                iv_change_account_num.visibility = View.VISIBLE
                showStatue = 4
            }
        } else {
            rl_wechat.background = resources.getDrawable(R.drawable.shape_my_with_draw)
            iv_select_weChat.visibility = View.GONE
        }
    }

    /**
     * 设置提交按钮内容
     */
    fun setButtomContent(btnname: String, iswithdraw: Int) {
        // The button is enabled only when totalMoney is at least needMoney and iswithdraw is 1.
        // For example, a total of 5.0 and a choice of 10.0 disables it whatever iswithdraw is.
        tv_btn.text = Html.fromHtml(btnname)
        if (totalMoney >= needMoney) {//可提现余额大于所选提现额度才可以提交
            if (1 == iswithdraw) {//可以提现
                tv_btn.isEnabled = true
                tv_btn.setBackgroundResource(R.mipmap.img_with_draw)
            } else {
                tv_btn.isEnabled = false
                tv_btn.setBackgroundResource(R.mipmap.img_with_undraw)
            }

        } else {
            tv_btn.isEnabled = false
            tv_btn.setBackgroundResource(R.mipmap.img_with_undraw)
        }
        // Posted so the bottom bar's height is measured after layout; the padding keeps the
        // content above the bar.
        ll_bottom.post {
            ll_with_draw_content.setPadding(0, 0, 0, ll_bottom.height)
        }

    }

    // Visibilities for the loader, the submit button and the scroll content, in that order.
    fun setPageStatue(load: Int, btn: Int, content: Int) {
        ll_net_loaidng.visibility = load
        tv_btn.visibility = btn
        nest_scroll_content.visibility = content
    }

    /**
     * 绑定微信
     */
    private fun bindWechat(login: Int, openid: String?, name: String?, sex: Int, province: String?,
                           city: String?, country: String, headImgurl: String?, privilege: String,
                           unionid: String?, accessToken: String?, expiresIn: String?) {
        val timeStamp = System.currentTimeMillis()
        // The signature adds login, unionid and openid; unionid.toString() turns null into "null",
        // while openid is joined directly.
        val keySb = ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) +
                userid.toString() + token + timeStamp + login.toString() + unionid.toString() +
                openid + StringUtils.subStringUrl(RequestCodeSet.RQ_THREE_BINDING) + ProjectConfig.APP_KEY
        val keyCode = MD5Utils.string2MD5(keySb)
        mBasePresenter!!.threeLogin(login, openid, name, sex,
                province, city, country, headImgurl, privilege, unionid, accessToken,
                expiresIn, timeStamp, keyCode, userid, token!!)
    }

    override fun threeLoginSuc(obj: UnBindData) {
        // Closes the profile-stage loader. On status 0, a success dialog appears, and its confirm
        // reloads base data.
        LoadingDialogUtils.closeDialog(thirdLoadingDialogTT)
        if (obj.status == 0) {
            com.dalvovia.android.dialog.account.DialogUtils.bindingSuccessDialog(this@WithDrawActivity, object : com.dalvovia.android.dialog.account.DialogUtils.WxCallBack {
                override fun confirm() {
                    this@WithDrawActivity.getBaseData()
                }
            })
        } else {
            ToastUtils.toastShortShow(this@WithDrawActivity, obj.msg.toString())
        }
    }

    override fun threeLoginFail(errorMsg: String) {
        ToastUtils.toastShortShow(this@WithDrawActivity, errorMsg)
        LoadingDialogUtils.closeDialog(thirdLoadingDialogTT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result so Umeng can deliver the WeChat authorization; only request code
        // 1000 also reloads the page.
        UMShareAPI.get(this@WithDrawActivity).onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            getBaseData()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores Umeng's state, which umThirdLogin later reads back with
        // fetchAuthResultWithBundle.
        UMShareAPI.get(this@WithDrawActivity).onSaveInstanceState(outState)
    }

    private fun umThirdLogin(savedInstanceState: Bundle?) {
        // Recovers an auth result saved across recreation with a no-op listener, then deletes the
        // WeChat authorization so the next doOauthVerify starts over.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
            }

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            }
        })
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, delAuthListener)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the notice-strip loop and releases the Umeng instance.
        handler.removeCallbacks(runnable)
        UMShareAPI.get(this).release()
    }

    companion object {
        /**
         * Starts this screen for a result with the caller's request code; activity is asserted
         * non-null.
         */
        fun launch(activity: Activity?, requestCode: Int) {
            val intent = Intent(activity, WithDrawActivity::class.java)
            activity!!.startActivityForResult(intent, requestCode)
        }
    }
}
