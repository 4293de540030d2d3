/*
 * Builds the invite-friends screen: it requests invite data from the presenter, fills the header,
 * progress rings, reward grids, a looping leaderboard and the share panel, and handles sharing
 * through the share SDK. onResume calls getBaseData each time the screen returns. The presenter
 * answers through onGetBaseInfoSuc or onGetBaseInfoFail, and these switch the page between its
 * loading, content and error states with setPageStatue. onGetBaseInfoSuc stores the share fields
 * and builds mShareImageBean, then composes localBitmap. The share buttons later read those
 * fields, so a share only does anything after a successful load. A Handler loop started in
 * initRecyclerScroll scrolls the leaderboard until onDestroy removes it.
 */
package com.dalvovia.android.invite

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.dialog.invite.DialogUtils
import com.dalvovia.android.invite.adapter.InviteDrawAdapter
import com.dalvovia.android.invite.adapter.InviteScrollAdapter
import com.dalvovia.android.invite.adapter.InviteShareAdapter
import com.dalvovia.android.invite.data.InviteFriendBean
import com.dalvovia.android.invite.data.ShareImageBean
import com.dalvovia.android.invite.mvp.InviteContract
import com.dalvovia.android.invite.mvp.InvitePreSenter
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.GlideUtils
import com.dalvovia.android.utils.ImageUtil
import com.dalvovia.android.utils.LogUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.MarginUtils
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.utils.ViewToBitmapUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_new_invite.*

class NewInviteActivity : BaseMvpActivity<InvitePreSenter>(), View.OnClickListener, InviteContract.InviteView {
    // The presenter gets this activity for both constructor arguments. Its results come back
    // through the InviteView callbacks implemented below.
    override fun setPresenter(): InvitePreSenter {
        return InvitePreSenter(this, this)
    }

    // Built on each successful load from the first inviteinfo entry. setShareImage and
    // loadLocalBitmap dereference it with !!.
    var mShareImageBean: ShareImageBean? = null
    // The composed share poster. setShareImage rebuilds it after each load, and shareInviteFriend
    // builds it on demand if it is still null.
    var localBitmap: Bitmap? = null
    // Leaderboard rows. The fetched list is appended 50 times so the auto-scroll has a long run
    // before it reaches the end.
    private val list = ArrayList<InviteFriendBean.DataBean.BiggielistBean>()
    // Reward items for the first three-column grid. The list object is shared with
    // mInviteDrawAdapter1, so it is refilled in place, never replaced.
    private val listWelfare1 = ArrayList<InviteFriendBean.DataBean.ListBean>()
    // Reward items for the second grid, shared in the same way with mInviteDrawAdapter2.
    private val listWelfare2 = ArrayList<InviteFriendBean.DataBean.ListBean>()
    private var mInviteScrolldapter: InviteScrollAdapter? = null
    private var mInviteDrawAdapter1: InviteDrawAdapter? = null
    private var mInviteDrawAdapter2: InviteDrawAdapter? = null
    private var mInviteShareAdapter: InviteShareAdapter? = null
    private var rulestext: String = ""
    // Pixel height of one leaderboard row. It stays 0 until the runnable finds a laid-out first
    // child, and it is the step of each auto-scroll.
    private var itemHeight = 0
    private var shareTitle: String = ""   //分享标题
    private var shareDes: String = ""     //分享描述
    private var shareUrl: String = ""    //分享内容链接
    private var imgUrl: String = ""      //分享图片
    private var shareTxt: String? = null     //分享文字 如图转为文字分享时用
    private var qrHeadImage: String? = null  //二维码图片头像
    private var qrNickname: String? = null   //二维码昵称
    private var qrId: String? = null         //二维码id
    // These type strings are parsed with toIntOrNull when a share item is clicked. While they are
    // still empty (before a load), the click returns without sharing.
    private var wxCircleShareType: String = ""//分享类型 1：图片 2：链接 3：文字
    private var wxShareType: String = ""      //分享类型 1：图片 2：链接 3：文字
    private var qqShareType: String = ""       //分享类型 1：图片 2：链接 3：文字
    private var downHeadImgUrl: String? = ""//下载图标

    private var inviteinfo: InviteFriendBean.DataBean.InviteinfoBean? = null
    // Created with the thread that constructs the activity, so the runnable's view work runs on
    // the main looper.
    private val handler = Handler()

    companion object {
        // Starts this screen without expecting a result.
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, NewInviteActivity::class.java))
        }

        // Same start, but through startActivityForResult with the caller's request code.
        fun launchForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, NewInviteActivity::class.java), requestCode)
        }
    }

    // The init methods reach views through synthetic properties, so they run after setScreenFull
    // has been given the inflated layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bindView = View.inflate(this, R.layout.activity_new_invite, null)
        setScreenFull(bindView, "")

        initView()
        initRecyclerInviteDraw()
        initRecyclerScroll()
        initRecyclerShare()
    }

    // Reloads on every resume, so counts refresh after returning from MyFriendActivity or another
    // screen.
    override fun onResume() {
        super.onResume()
        getBaseData()
    }

    private fun initView() {
        // Arguments are View visibility constants (0 VISIBLE, 4 INVISIBLE, 8 GONE). Content is
        // hidden, loading is shown and error is gone until the first response.
        setPageStatue(4, 0, 8)

        iv_invite_act_rule.setOnClickListener(this)
        iv_invite_back.setOnClickListener(this)
        ll_friend_details.setOnClickListener(this)
        ll_invite_activation.setOnClickListener(this)
        ll_invite_get.setOnClickListener(this)
        ll_copy_invite_code.setOnClickListener(this)
        constraint_net_error.setOnClickListener(this)
        iv_invite_scroll.setOnClickListener(this)

        AppUtils.setTextCustomeSize(this, tv_invite_user)

        // post waits for layout so bottom is measured. The board then sits 10dp above the tip's
        // bottom edge, with 52dp side margins.
        constant_top_tip.post {
            LogUtils.d("NewInviteActivity", "距离:" + constant_top_tip.bottom + "--" + constant_top_tip.height)
            MarginUtils.setMargin(constant_board, ScreenUtils.dip2px(this, 52), constant_top_tip.bottom - ScreenUtils.dip2px(this, 10), ScreenUtils.dip2px(this, 52), 0)
        }

        // Pulls the content block up so it overlaps the top header by 20dp once the header's
        // bottom is known.
        constraint_top.post {
            MarginUtils.setMargin(ll_parent_content, 0, constraint_top.bottom - ScreenUtils.dip2px(this, 20), 0, 0)
        }

        // The title bar turns opaque white and shows its title only past the status bar height
        // plus 50px. For example, a 72px status bar gives a 122px threshold, and scrolling back
        // above it restores transparency.
        nestde_scroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            LogUtils.d("InviteActivity", "移动距离: $scrollY--$oldScrollY")
            if (scrollY > ScreenUtils.getStatusHeight(this) + 50) {
                ll_title.setBackgroundColor(Color.parseColor("#ffffffff"))
                tv_visit_title.visibility = View.VISIBLE
            } else {
                ll_title.setBackgroundColor(Color.parseColor("#00ffffff"))
                tv_visit_title.visibility = View.GONE
            }
        })
        // Returning true consumes every touch on view_screen, so nothing beneath it receives
        // touches.
        view_screen.setOnTouchListener { view, motionEvent -> true }
    }

    // Sets up both reward grids with three columns. Nested scrolling is off so the outer
    // NestedScrollView does all scrolling.
    private fun initRecyclerInviteDraw() {
        recycler_invite_draw.layoutManager = GridLayoutManager(this, 3)
        recycler_invite_draw.isNestedScrollingEnabled = false
        mInviteDrawAdapter1 = InviteDrawAdapter(this, listWelfare1)
        recycler_invite_draw.adapter = mInviteDrawAdapter1

        recycler_invite_draw_1.layoutManager = GridLayoutManager(this, 3)
        recycler_invite_draw_1.isNestedScrollingEnabled = false
        mInviteDrawAdapter2 = InviteDrawAdapter(this, listWelfare2)
        recycler_invite_draw_1.adapter = mInviteDrawAdapter2

        // After layout, the bar width is split into sixths to place the rings. For a 600px bar,
        // itemWidth is 100: rings 1 and 4 get 100 minus 8dp, and rings 2, 3, 5 and 6 get 200 minus
        // 16dp or 15dp.
        stripe_progress_bar.post {
            val itemWidth = stripe_progress_bar.width / 6
            MarginUtils.setMargin(view_ring_1, itemWidth - ScreenUtils.dip2px(this, 8), 0, 0, 0)
            MarginUtils.setMargin(view_ring_2, itemWidth * 2 - ScreenUtils.dip2px(this, 16), 0, 0, 0)
            MarginUtils.setMargin(view_ring_3, itemWidth * 2 - ScreenUtils.dip2px(this, 15), 0, 0, 0)

            MarginUtils.setMargin(view_ring_4, itemWidth - ScreenUtils.dip2px(this, 8), 0, 0, 0)
            MarginUtils.setMargin(view_ring_5, itemWidth * 2 - ScreenUtils.dip2px(this, 16), 0, 0, 0)
            MarginUtils.setMargin(view_ring_6, itemWidth * 2 - ScreenUtils.dip2px(this, 15), 0, 0, 0)
        }


    }

    // Vertical leaderboard list. The auto-scroll loop starts 200ms later so the first row has a
    // chance to be laid out.
    private fun initRecyclerScroll() {
        recycler_scroll.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_scroll.isNestedScrollingEnabled = false
        mInviteScrolldapter = InviteScrollAdapter(this, list)
        recycler_scroll.adapter = mInviteScrolldapter

        handler.postDelayed(runnable, 200)
    }

    // Each run measures the first row once if it exists, smoothly scrolls one row height over
    // 500ms with linear easing, and reposts itself 2s later. If no row exists yet, it scrolls by 0
    // and tries again next time. The loop only ends when onDestroy removes it.
    var runnable: Runnable = object : Runnable {
        override fun run() {
            if (itemHeight == 0) {
                if (recycler_scroll.getChildAt(0) != null) {
                    itemHeight = recycler_scroll.getChildAt(0)!!.height
                }
            }
            recycler_scroll.smoothScrollBy(0, itemHeight, LinearInterpolator(), 500)
            handler.postDelayed(this, 2000)//每隔2s循环执行run方法
        }

    }

    // Four share cells in one row. Position 0 shares to WeChat (platform 2), position 1 to Moments
    // (platform 1), position 2 copies the share link, and position 3 opens the invite-code dialog.
    private fun initRecyclerShare() {
        reycler_share.layoutManager = GridLayoutManager(this, 4)
        reycler_share.isNestedScrollingEnabled = false
        mInviteShareAdapter = object : InviteShareAdapter(this) {
            // The click listener is attached on every bind, and it reads the fields at click time,
            // so it uses whatever the latest load stored.
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.itemView.setOnClickListener {
                    when (position) {
                        // Returns early when the type is not a number, which is the case before
                        // the first successful load because the field starts empty.
                        0 -> shareInviteFriend(wxShareType.toIntOrNull() ?: return@setOnClickListener, 2, shareTitle, shareDes, shareUrl, imgUrl, shareTxt!!, 1)
                        1 -> shareInviteFriend(wxCircleShareType.toIntOrNull() ?: return@setOnClickListener, 1, shareTitle, shareDes, shareUrl, imgUrl, shareTxt!!, 1)
                        2 -> AppUtils.copy(this@NewInviteActivity, shareUrl, true)
                        // Does nothing until inviteinfo has been set by a load.
                        3 -> DialogUtils.showInviteCode(this@NewInviteActivity, inviteinfo ?: return@setOnClickListener)
                    }
                }
            }
        }
        reycler_share.adapter = mInviteShareAdapter
    }

    // Dispatches clicks by view id. The details and received entries both open MyFriendActivity
    // with 1, and the activated entry opens it with 2.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_invite_back -> finish()//返回
            R.id.iv_invite_act_rule//活动规则
            -> {
                // The rules come from the last load. If none arrived, a toast is shown instead of
                // an empty dialog.
                if (rulestext.isEmpty()) {
                    ToastUtils.toastShortShow(this, "数据异常")
                    return
                }
                DialogUtils.showInviteRule(this, "活动规则", rulestext)
            }

            R.id.ll_friend_details //好友明细
            -> MyFriendActivity.launch(this, 1)
            R.id.ll_invite_activation //已激活
            -> MyFriendActivity.launch(this, 2)
            R.id.ll_invite_get //已领取
            -> MyFriendActivity.launch(this, 1)

            R.id.ll_copy_invite_code//复制邀请码
            -> AppUtils.copy(this, tv_invite_user.text.toString(), true)
            // Tapping the error view retries the request.
            R.id.constraint_net_error//网络请求
            -> getBaseData()
            R.id.iv_invite_scroll -> {//邀请好友
                // The nested posts wait for both views to be laid out. The target scroll is the
                // section's top plus the header height minus the title bar height, so the section
                // stops just under the title bar.
                include_invite_center_2.post {
                    constraint_top.post {
                        nestde_scroll.smoothScrollTo(0, include_invite_center_2.top + constraint_top.height - ll_title.height)
                    }
                }
            }
        }
    }

    // One timestamp is both sent and hashed. The signature is MD5 of APP_FROM, device id, userid,
    // token, timestamp, the shortened invite path and APP_KEY concatenated in that order, so any
    // change to that order changes the signature.
    private fun getBaseData() {
        val requestTimes = System.currentTimeMillis()
        mBasePresenter!!.getBaseInfo(userid, token, requestTimes,
                MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + userid.toString() + token + requestTimes + StringUtils.subStringUrl(RequestCodeSet.RQ_INVITE_BASE) + ProjectConfig.APP_KEY))
    }

    @SuppressLint("SetTextI18n")
    override fun onGetBaseInfoSuc(obj: InviteFriendBean) {
        // Each section below only updates when its list is present and non-empty, and only the
        // first entry of userinfo and inviteinfo is used. A missing section keeps the values from
        // the previous load.
        val baseDatas = obj.data
        //基本信息
        baseDatas?.userinfo?.apply {
            if (this.size > 0) {
                val userinfo = this[0]
                tv_invite_user.text = userinfo.userid.toString()
                tv_friend_num.text = userinfo.invitenum.toString()
                tv_activation_num.text = userinfo.noactivenum.toString()
                tv_get_money.text = userinfo.awardgolds
                // invitetip is rendered as HTML markup rather than plain text.
                tv_center_tip.text = Html.fromHtml(userinfo.invitetip)

                // Each banner loads its remote image, with the bundled mipmap used for the
                // placeholder and error states.
                GlideUtils.loadUrl(userinfo.img_title!!, iv_top_title, R.mipmap.img_new_invite_top_tip, R.mipmap.img_new_invite_top_tip, R.mipmap.img_new_invite_top_tip, 0)
                GlideUtils.loadUrl(userinfo.img_profit!!, iv_invite_profit, R.mipmap.img_invite_draw_content, R.mipmap.img_invite_draw_content, R.mipmap.img_invite_draw_content, 0)
                GlideUtils.loadUrl(userinfo.img_process!!, iv_invite_process, R.mipmap.img_invite_technological_process, R.mipmap.img_invite_technological_process, R.mipmap.img_invite_technological_process, 0)
                val tip = userinfo.inv2text
                rulestext = userinfo.rulestext.toString()
                // The second tip line is hidden when inv2text is null or empty, and shown as HTML
                // otherwise.
                if (tip == null || tip.length == 0) {
                    tv_center_tip_1.visibility = View.GONE
                } else {
                    tv_center_tip_1.visibility = View.VISIBLE
                    tv_center_tip_1.text = Html.fromHtml(userinfo.inv2text)
                }

                // invnum drives the progress rings and decides which sections are visible.
                setMyProgress(userinfo.invnum)
            }
        }

        //分享信息
        baseDatas?.inviteinfo?.apply {
            if (this.size > 0) {
                val inviteinfo = this[0]
                // Kept so the invite-code dialog on share cell 3 can show it.
                this@NewInviteActivity.inviteinfo = inviteinfo
                shareTitle = inviteinfo.shareTitle.toString()
                shareDes = inviteinfo.shareDes.toString()
                shareUrl = inviteinfo.shareUrl.toString()
                imgUrl = inviteinfo.imgUrl.toString()
                // Kotlin's toString on a null value returns the text "null", so these fields hold
                // a string rather than null after a load.
                shareTxt = inviteinfo.shareTxt.toString()
                qrHeadImage = inviteinfo.qrHeadImage.toString()
                qrNickname = inviteinfo.qrNickname.toString()
                qrId = inviteinfo.qrId.toString()
                wxCircleShareType = inviteinfo.wxCircleShareType.toString()
                wxShareType = inviteinfo.wxShareType.toString()
                qqShareType = inviteinfo.qqShareType.toString()
                downHeadImgUrl = inviteinfo.downHeadImgUrl.toString()

                // A fresh bean carries only the QR and footer fields that the poster renderer
                // uses. setShareImage then recomposes localBitmap from it.
                mShareImageBean = ShareImageBean()
                mShareImageBean!!.qrHeadImage = inviteinfo.qrHeadImage
                mShareImageBean!!.downHeadImgUrl = inviteinfo.downHeadImgUrl
                mShareImageBean!!.downTitle = inviteinfo.downTitle
                mShareImageBean!!.downTip = inviteinfo.downTip
                mShareImageBean!!.downColor = inviteinfo.downColor
                mShareImageBean!!.qrId = inviteinfo.qrId

                setShareImage()
            }
        }

        //排行榜
        baseDatas?.biggielist?.apply {
            if (this.size > 0) {
                // The old rows are cleared first, then the list is repeated 50 times. For example,
                // 3 entries become 150 rows.
                list.clear()
                for (i in 1..50) {
                    list.addAll(this)
                }
                mInviteScrolldapter!!.notifyDataSetChanged()
            }
        }

        //达到奖励
        val list1 = baseDatas?.list1
        val list2 = baseDatas?.list2

        // An empty or missing list leaves the previous grid contents in place.
        if (list1 != null && list1.size > 0) {
            listWelfare1.clear()
            listWelfare1.addAll(list1!!)
            mInviteDrawAdapter1!!.notifyDataSetChanged()
        }

        if (list2 != null && list2.size > 0) {
            listWelfare2.clear()
            listWelfare2.addAll(list2!!)
            mInviteDrawAdapter2!!.notifyDataSetChanged()
        }


        // Content becomes visible, and loading and error are hidden.
        setPageStatue(0, 8, 8)
    }

    override fun onGetBaseInfoFail() {
        // Content is INVISIBLE and loading is GONE, while the error view is shown and can be
        // tapped to retry.
        setPageStatue(4, 8, 0)
    }

    // At 11 or more the progress sections are swapped for include_invite_center_3. Otherwise the
    // first bar gains 11 per invite up to 66 at 6 invites, and the second gains 11 per invite
    // beyond 6, so 8 gives (66, 22). Rings light at 1, 3, 5, 7 and 9 invites, and ring 6 is never
    // lit here. Rings are only switched to the lit drawable, never back, and negative values match
    // no branch.
    fun setMyProgress(state: Int) {
        if (state >= 11) {
            iv_invite_scroll.visibility = View.GONE
            include_invite_top.visibility = View.GONE
            include_invite_center_1.visibility = View.GONE
            include_invite_center_3.visibility = View.VISIBLE
        } else {
            iv_invite_scroll.visibility = View.VISIBLE
            include_invite_top.visibility = View.VISIBLE
            include_invite_center_1.visibility = View.VISIBLE
            include_invite_center_3.visibility = View.GONE
            when (state) {
                0 -> {
                    setProgressBar(0, 0)
                }
                1 -> {
                    setProgressBar(11, 0)
                    view_ring_1.setBackgroundResource(R.drawable.shape_invite_ring)
                }
                2 -> {
                    setProgressBar(22, 0)
                    view_ring_1.setBackgroundResource(R.drawable.shape_invite_ring)
                }
                3 -> {
                    setProgressBar(33, 0)
                    view_ring_1.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_2.setBackgroundResource(R.drawable.shape_invite_ring)
                }
                4 -> {
                    setProgressBar(44, 0)
                    view_ring_1.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_2.setBackgroundResource(R.drawable.shape_invite_ring)
                }
                5 -> {
                    setProgressBar(55, 0)
                    view_ring_1.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_2.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_3.setBackgroundResource(R.drawable.shape_invite_ring)
                }
                6 -> {
                    setProgressBar(66, 0)
                    view_ring_1.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_2.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_3.setBackgroundResource(R.drawable.shape_invite_ring)
                }
                7 -> {
                    setProgressBar(66, 11)
                    view_ring_1.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_2.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_3.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_4.setBackgroundResource(R.drawable.shape_invite_ring)
                }
                8 -> {
                    setProgressBar(66, 22)
                    view_ring_1.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_2.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_3.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_4.setBackgroundResource(R.drawable.shape_invite_ring)
                }
                9 -> {
                    setProgressBar(66, 33)
                    view_ring_1.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_2.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_3.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_4.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_5.setBackgroundResource(R.drawable.shape_invite_ring)
                }
                10 -> {
                    setProgressBar(66, 44)
                    view_ring_1.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_2.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_3.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_4.setBackgroundResource(R.drawable.shape_invite_ring)
                    view_ring_5.setBackgroundResource(R.drawable.shape_invite_ring)
                }
            }
        }
    }

    // The worker thread only hands the work to runOnUiThread, so both setProgress calls run on the
    // main thread.
    fun setProgressBar(firstProgress: Int, secondProgress: Int) {
        Thread(Runnable { runOnUiThread { stripe_progress_bar.setProgress(firstProgress); stripe_progress_bar1.setProgress(secondProgress) } }).start()
    }

    // Each argument is a View visibility constant. The content value covers both the scroll body
    // and the share row.
    fun setPageStatue(content: Int, loading: Int, error: Int) {
        nestde_scroll.visibility = content
        reycler_share.visibility = content
        ll_net_loaidng.visibility = loading
        item_error.visibility = error
    }

    fun setShareImage() {
        // Prefers a background image saved at the path stored under "shareimage". It falls back to
        // the bundled background when the file is missing or fails to decode.
        val imagepath = SPUtil.getString("shareimage")
        if (ImageUtil.fileIsExists(imagepath)) {
            val bitmap = ImageUtil.getBitmap(imagepath)
            if (bitmap != null) {
                val viewbitmap = ViewToBitmapUtils.getBitmap(this, shareUrl, mShareImageBean!!, 1)
                // The overlay is placed at 203/667 of the background height. For example, a 1334px
                // tall background puts it at 406px.
                val top = bitmap.height * 203 / 667
                val shareBitmap = ImageUtil.drawBitmapToBitmap(this, bitmap, viewbitmap, top)
                LogUtils.d("loadLocalBitmap", "backbitmap:" + bitmap.height + "--" + bitmap.width + "viewbitmap:" + viewbitmap!!.height)
                localBitmap = shareBitmap
            } else {
                localBitmap = loadLocalBitmap(shareUrl, mShareImageBean!!, 1)
            }
        } else {
            localBitmap = loadLocalBitmap(shareUrl, mShareImageBean!!, 1)
        }
    }

    // Renders the QR card view for this link and bean, then draws it onto the bundled share
    // background at the same 203/667 offset used in setShareImage.
    fun loadLocalBitmap(shareUrl: String, mShareImageBean: ShareImageBean, type: Int): Bitmap {
        val viewbitmap = ViewToBitmapUtils.getBitmap(this, shareUrl, mShareImageBean, type)
        var backbitmap = BitmapFactory.decodeResource(resources, R.mipmap.img_share_back)
        val top = backbitmap.height * 203 / 667
        LogUtils.d("loadLocalBitmap", "backbitmap:" + backbitmap!!.height + "viewbitmap:" + viewbitmap!!.height)
        return ImageUtil.drawBitmapToBitmap(this, backbitmap, viewbitmap, top)
    }

    /**
     * @param shareType 1 图片分享（localBitmap） 2 网页分享（shareUrl，imgUrl） 3 文本分享（shareTxt）
     * @param platformType 1 微信朋友圈，2 微信，3 QQ
     */
    fun shareInviteFriend(shareType: Int, platformType: Int, shareTitle: String, shareDes: String, shareUrl: String, imgUrl: String, shareTxt: String, type: Int) {
        // Image sharing uses the composed poster. If none exists yet it is built here, which needs
        // mShareImageBean to be set.
        if (shareType == 1) {
            if (localBitmap == null) {
                localBitmap = loadLocalBitmap(shareUrl, mShareImageBean!!, type)
            }
            val image = UMImage(this, localBitmap)
            // The poster itself serves as its own thumbnail.
            image.setThumb(image)
            when (platformType) {
                // Platform 1 is Moments, 2 is WeChat and 3 is QQ. Any other value sends nothing.
                1 -> ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(shareDes).withMedia(image).setCallback(shareListener).share()
                2 -> ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withText(shareDes).withMedia(image).setCallback(shareListener).share()
                3 -> ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withText(shareDes).withMedia(image).setCallback(shareListener).share()
            }
        } else if (shareType == 2) {
            // Link sharing sends a web card. The thumbnail is loaded from imgUrl, not from the
            // composed poster.
            val web = UMWeb(shareUrl)
            val image = UMImage(this, imgUrl)
            web.title = shareTitle                           //标题
            web.setThumb(image)                              //缩略图
            web.description = shareDes                     //描述
            when (platformType) {
                1 -> ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(shareListener).share()
                2 -> ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(shareListener).share()
                3 -> ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(shareListener).share()
            }
        } else if (shareType == 3) {
            // Text sharing sends only shareTxt, with no title or media.
            when (platformType) {
                1 -> ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(shareTxt).setCallback(shareListener).share()
                2 -> ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withText(shareTxt).setCallback(shareListener).share()
                3 -> ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withText(shareTxt).setCallback(shareListener).share()
            }
        }
    }

    // Success, start and cancel are only logged. On error, each platform gets a toast asking the
    // user to install WeChat or QQ.
    private val shareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
            LogUtils.d("shareListener", "信息;onStart")
        }

        override fun onResult(platform: SHARE_MEDIA) {
            LogUtils.d("shareListener", "信息;onResult")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            LogUtils.d("shareListener", "信息;" + t.message)
            //分享失败的时候都说分享失败 请确保安装该app
            val isWeixinCircle = platform == SHARE_MEDIA.WEIXIN_CIRCLE
            val isWeixin = platform == SHARE_MEDIA.WEIXIN
            val isQQ = platform == SHARE_MEDIA.QQ
            val isQQZone = platform == SHARE_MEDIA.QZONE
            if (isWeixinCircle) {
                ToastUtils.toastShortShow(this@NewInviteActivity, "分享失败，请确认安装微信!")

            } else if (isWeixin) {
                ToastUtils.toastShortShow(this@NewInviteActivity, "分享失败，请确认安装微信!")
            } else if (isQQ) {
                ToastUtils.toastShortShow(this@NewInviteActivity, "分享失败，请确认安装QQ!")
            } else if (isQQZone) {
                ToastUtils.toastShortShow(this@NewInviteActivity, "分享失败，请确认安装QQ!")
            }
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            LogUtils.d("shareListener", "信息;onCancel")
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every returned result to the share SDK so it receives results that return to this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the self-reposting scroll loop, which otherwise would keep running and touching
        // this screen's views after destruction.
        handler?.removeCallbacks(runnable)
    }

}
