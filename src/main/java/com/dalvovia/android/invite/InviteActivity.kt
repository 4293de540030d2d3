/*
 * Shows the invite screen: each time it resumes, it signs a request with an MD5 of login, device,
 * time and key values and asks InvitePreSenter for invite data. The success callback fills the
 * counters, the share fields, a prebuilt share bitmap and a list repeated 50 times. Taps on the
 * four-cell share grid go through shareInviteFriend, which picks image, web-card or text sharing
 * from the server's share type and the target app from a number, reporting to shareListener. A
 * Handler runnable scrolls that list by one row every two seconds until onDestroy removes it.
 */
package com.dalvovia.android.invite

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.dalvovia.android.R
import com.dalvovia.android.base.BaseActivity
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.dialog.invite.DialogUtils
import com.dalvovia.android.invite.adapter.InviteScrollAdapter
import com.dalvovia.android.invite.adapter.InviteShareAdapter
import com.dalvovia.android.invite.data.InviteFriendBean
import com.dalvovia.android.invite.data.ShareImageBean
import com.dalvovia.android.invite.mvp.InviteContract
import com.dalvovia.android.invite.mvp.InvitePreSenter
import com.dalvovia.android.login.data.BaseLoginData
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.GlideUtils
import com.dalvovia.android.utils.ImageUtil
import com.dalvovia.android.utils.LogUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.utils.ViewToBitmapUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_invite.*

class InviteActivity : BaseActivity(), View.OnClickListener, InviteContract.InviteView {

    // The same ArrayList instance is handed to InviteScrollAdapter, so the clear and addAll calls
    // in onGetBaseInfoSuc change the adapter's data directly and only need notifyDataSetChanged
    // afterwards.
    private var list: ArrayList<InviteFriendBean.DataBean.BiggielistBean> = ArrayList()
    private var mInviteScrolldapter: InviteScrollAdapter? = null
    private var mInviteShareAdapter: InviteShareAdapter? = null
    private var mInvitePreSenter: InvitePreSenter? = null
    // Filled once from the login data in getParams_2 and reused in every getBaseData request and
    // its signature.
    private var userid: Long = 0
    private var token: String? = null
    private var shareTitle: String = ""
    private var shareDes: String = ""
    private var shareUrl: String = ""
    private var imgUrl: String = ""
    private var shareTxt: String? = null
    private var wxCircleShareType: String = ""
    private var wxShareType: String = ""
    private var qqShareType: String = ""
    private var downHeadImgUrl: String = ""
    private var qrHeadImage: String? = null
    private var qrNickname: String? = null
    private var qrId: String? = null
    // Null until a success response has a non-empty inviteinfo list, so tapping grid cell 3 before
    // then does nothing.
    private var inviteinfo: InviteFriendBean.DataBean.InviteinfoBean? = null
    var mShareImageBean: ShareImageBean? = null
    // Cached share image, built by setShareImage when invite data arrives or lazily by
    // shareInviteFriend; each later response overwrites it.
    var localBitmap: Bitmap? = null
    // getParams_2 has to run before the first onResume, because that is where the presenter used
    // by getBaseData is created.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = View.inflate(this, R.layout.activity_invite, null)
        setTitleVisibility(true, contentView, "邀请中心", true)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        getParams_2()
        initClick()
        initRecyclerScroll()
        initRecyclerShare()
    }

    // The data request runs on every resume, not only on create, so counts and share fields
    // refresh whenever the user comes back from MyFriendActivity or a share app.
    override fun onResume() {
        super.onResume()
        getBaseData()
    }

    // The second argument of InvitePreSenter is this activity as InviteContract.InviteView, which
    // is how onGetBaseInfoSuc and onGetBaseInfoFail get called back.
    private fun getParams_2() {
        val app = BaseApplication.instance
        val bean: BaseLoginData.LoginData? = app!!.getLonginData()!!
        if (bean != null) {
            userid = bean.userid
            token = bean.token
        }
        mInvitePreSenter = InvitePreSenter(this, this)
    }

    private fun initClick() {
        // The loading overlay stays visible until onGetBaseInfoSuc or onGetBaseInfoFail hides it.
        ll_net_loaidng.visibility = View.VISIBLE
        iv_invite_back.setOnClickListener(this)
        ll_friend_details.setOnClickListener(this)
        ll_invite_activation.setOnClickListener(this)
        ll_invite_get.setOnClickListener(this)
        ll_copy_invite_code.setOnClickListener(this)
        nestde_scroll.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                LogUtils.d("InviteActivity", "移动距离: $scrollY--$oldScrollY")
                // The title bar turns solid white with its text shown once the page scrolls past
                // the status bar height plus 50 px; for example, with a 72 px status bar, scrollY
                // 123 shows it and 122 keeps it transparent.
                if (scrollY > ScreenUtils.getStatusHeight(this@InviteActivity) + 50) {
                    ll_title.setBackgroundColor(Color.parseColor("#ffffffff"))
                    tv_visit_title.visibility = View.VISIBLE
                } else {
                    ll_title.setBackgroundColor(Color.parseColor("#00ffffff"))
                    tv_visit_title.visibility = View.GONE
                }
            }
        })
        // Swallows every touch on the overlay
        view_screen.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return true
            }
        })

    }

    private fun initRecyclerScroll() {
        recycler_scroll.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Nested scrolling is turned off so the outer NestedScrollView moves the page while the
        // list only moves through the runnable's smoothScrollBy.
        recycler_scroll.setNestedScrollingEnabled(false)
        mInviteScrolldapter = InviteScrollAdapter(this, list)
        recycler_scroll.adapter = mInviteScrolldapter
        // The first tick is delayed 200 ms and is not cancelled until onDestroy.
        handler.postDelayed(runnable, 200)
    }

    private fun initRecyclerShare() {
        // Four columns; the click handler below maps positions 0 to 3 to actions, so any other
        // position does nothing when tapped.
        reycler_share.layoutManager = GridLayoutManager(this, 4)
        reycler_share.setNestedScrollingEnabled(false)
        // Each bind replaces the row's click listener, which captures the bound position.
        mInviteShareAdapter = object : InviteShareAdapter(this) {
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when (position) {
                            0 -> {
                                // wxShareType is empty until onGetBaseInfoSuc fills it, and the
                                // tap does nothing till then. Position 0 shares to WeChat friends
                                // (platform 2).
                                shareInviteFriend(
                                    wxShareType.toIntOrNull() ?: return,
                                    2,
                                    shareTitle,
                                    shareDes,
                                    shareUrl,
                                    imgUrl,
                                    shareTxt!!,
                                    1
                                )
                            }
                            // Position 1 shares to SHARE_MEDIA.WEIXIN_CIRCLE (platform 1), using
                            // the timeline share type, and likewise does nothing until that type
                            // parses as an Int.
                            1 -> {
                                shareInviteFriend(
                                    wxCircleShareType.toIntOrNull() ?: return,
                                    1,
                                    shareTitle,
                                    shareDes,
                                    shareUrl,
                                    imgUrl,
                                    shareTxt!!,
                                    1
                                )
                            }
                            // Copies the share link; shareUrl stays empty until invite data
                            // arrives.
                            2 -> {
                                AppUtils.copy(this@InviteActivity,shareUrl,true)
                            }
                            3 -> {
                                // The dialog gets the first inviteinfo entry from the last success
                                // response; the tap is ignored while none has arrived.
                                DialogUtils.showInviteCode(this@InviteActivity, inviteinfo ?: return)
                            }
                        }
                    }

                })
            }
        }
        reycler_share.adapter = mInviteShareAdapter
    }

    // Both ll_invite_get and ll_friend_details open MyFriendActivity with 1, and activation opens
    // it with 2.
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_invite_activation -> {
                MyFriendActivity.launch(this,2)
            }
            R.id.ll_invite_get -> {
                MyFriendActivity.launch(this,1)
            }
            R.id.ll_copy_invite_code -> {
                // Copies whatever tv_invite_user currently shows, which onGetBaseInfoSuc sets to
                // the user id, so before the first response it copies the layout's default text.
                val mUser = tv_invite_user.getText().toString()
                AppUtils.copy(this, mUser, true)
            }
            R.id.ll_friend_details -> {
                MyFriendActivity.launch(this,1)
            }
            R.id.iv_invite_back -> finish()
        }
    }

    private fun getBaseData() {
        val time = System.currentTimeMillis()
        // The signature is the MD5 of the app source, device id, user id, token, current
        // millisecond time, the request path taken from RQ_INVITE_BASE and the app key joined in
        // that order; the same time value is passed along so it can be checked against it.
        val md5 = MD5Utils.string2MD5(
            ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + userid.toString() + token + time + StringUtils.subStringUrl(
                RequestCodeSet.RQ_INVITE_BASE
            ) + ProjectConfig.APP_KEY
        )
        mInvitePreSenter!!.getBaseInfo(userid, token, time, md5)
    }

    override fun onGetBaseInfoSuc(obj: InviteFriendBean) {
        val data = obj.data
        if (data != null) {
            val userinfo = data.userinfo
            // Only the first userinfo entry is shown, and a missing or empty list leaves the
            // previous texts in place.
            if (userinfo != null && userinfo.size > 0) {
                val infoBean = userinfo[0]
                tv_invite_user.setText(infoBean.userid.toString())
                tv_friend_num.setText(infoBean.invitenum.toString())
                tv_activation_num.setText(infoBean.noactivenum.toString())
                tv_get_money.setText(infoBean.awardgolds)
                tv_center_tip.setText(infoBean.invitetip)
                val bgimg = infoBean.bgimg
                // The background image is reloaded only when the server sends a non-empty URL;
                // otherwise the layout's image stays.
                if (!TextUtils.isEmpty(bgimg)) {
                    GlideUtils.loadUrl(
                        bgimg!!,
                        iv_top_back,
                        R.mipmap.img_invite_top_content,
                        R.mipmap.img_invite_top_content,
                        R.mipmap.img_invite_top_content,
                        0
                    )
                }
            }
            val inviteinfo = data.inviteinfo
            // Only the first inviteinfo entry is used; every share field, the ShareImageBean and
            // the cached bitmap come from it.
            if (inviteinfo != null && inviteinfo.size > 0) {
                this.inviteinfo = inviteinfo[0]
                shareTitle = this.inviteinfo!!.shareTitle.toString()
                shareDes = this.inviteinfo!!.shareDes.toString()
                shareUrl = this.inviteinfo!!.shareUrl.toString()
                imgUrl = this.inviteinfo!!.imgUrl.toString()
                shareTxt = this.inviteinfo!!.shareTxt.toString()
                qrHeadImage = this.inviteinfo!!.qrHeadImage.toString()
                qrNickname = this.inviteinfo!!.qrNickname.toString()
                qrId = this.inviteinfo!!.qrId.toString()
                wxCircleShareType = this.inviteinfo!!.wxCircleShareType.toString()
                wxShareType = this.inviteinfo!!.wxShareType.toString()
                qqShareType = this.inviteinfo!!.qqShareType.toString()
                downHeadImgUrl = this.inviteinfo!!.downHeadImgUrl.toString()

                // A fresh ShareImageBean is built each time so the rendered share view always uses
                // this response's values.
                mShareImageBean = ShareImageBean()
                mShareImageBean!!.qrHeadImage = this.inviteinfo!!.qrHeadImage
                mShareImageBean!!.downHeadImgUrl = this.inviteinfo!!.downHeadImgUrl
                mShareImageBean!!.downTitle = this.inviteinfo!!.downTitle
                mShareImageBean!!.downTip = this.inviteinfo!!.downTip
                mShareImageBean!!.downColor = this.inviteinfo!!.downColor
                mShareImageBean!!.qrId = this.inviteinfo!!.qrId
                // The share bitmap is built right away, on the main thread, so later image shares
                // can reuse localBitmap.
                setShareImage()
            }

            val biggielist = data.biggielist
            // An empty or missing biggielist keeps the rows already shown.
            if (biggielist != null && biggielist.size > 0) {
                list.clear()
                // Each server entry is appended 50 times, so 3 entries become 150 rows for the
                // runnable to step through.
                for (i in 1..50) {
                    list.addAll(biggielist)
                }
                mInviteScrolldapter!!.notifyDataSetChanged()
            }
        }
        // Runs even when data is null, so the loading overlay never stays up after a success
        // callback.
        ll_net_loaidng.visibility = View.GONE
    }


    // On failure only the overlay is hidden; all fields keep their previous or empty values, so
    // the share-type taps stay inert.
    override fun onGetBaseInfoFail() {
        ll_net_loaidng.visibility = View.GONE
    }

    // Prefers a background image whose file path is stored under the "shareimage" key and falls
    // back to the bundled img_share_back through loadLocalBitmap when the file is missing or does
    // not decode; mShareImageBean must already be set.
    fun setShareImage() {
        var shareBackImgUrl = SPUtil.getString("shareimage")
        if (ImageUtil.fileIsExists(shareBackImgUrl)) {
            val shareBackImgBitmap = ImageUtil.getBitmap(shareBackImgUrl)
            if (shareBackImgBitmap != null) {
                //通过View 获得bitmap 然后 把背景和View bitmap 组合到一起
                var viewBitmap = ViewToBitmapUtils.getBitmap(this, shareUrl, mShareImageBean!!, 1)
                // Integer math on the background height, for example 1334 * 203 / 667 = 406,
                // passed to drawBitmapToBitmap as its last argument.
                var logo_height: Int =
                    (shareBackImgBitmap.getHeight() * 203 / 667)
                val combinedBitmap = ImageUtil.drawBitmapToBitmap(
                    this,
                    shareBackImgBitmap,
                    viewBitmap,
                    logo_height
                )
                LogUtils.d("loadLocalBitmap", "backbitmap:" + shareBackImgBitmap.height + "--" + shareBackImgBitmap.width + "viewbitmap:" + viewBitmap!!.height)
                localBitmap = combinedBitmap
            } else {
                localBitmap = loadLocalBitmap(shareUrl, mShareImageBean!!, 1)
            }
        } else {
            localBitmap = loadLocalBitmap(shareUrl, mShareImageBean!!, 1)
        }
    }

    // Height of one list row, measured once from the first visible child and then reused for every
    // scroll step.
    private var itemHeight: Int = 0
    var runnable: Runnable = object : Runnable {
        override fun run() {
            // If no child is laid out yet, itemHeight stays 0, that tick scrolls by nothing, and
            // the measurement is tried again on the next tick.
            if (itemHeight == 0) {
                if (recycler_scroll.getChildAt(0) != null) {
                    var childAt = recycler_scroll.getChildAt(0)
                    itemHeight = childAt.height
                }
            }
            // Moves the list by exactly one row over 500 ms at constant speed.
            recycler_scroll.smoothScrollBy(0, itemHeight, LinearInterpolator(), 500)

            // Reposts itself, so a new step starts every 2000 ms after the previous one began,
            // leaving 1500 ms idle between moves.
            handler.postDelayed(this, 2000)
        }
    }

    // Created on the main thread, so the runnable's view calls run on the UI thread.
    private val handler: Handler = Handler()

    // shareType picks 1 for an image, 2 for a web card or 3 for plain text; platformType picks 1
    // for SHARE_MEDIA.WEIXIN_CIRCLE, 2 for SHARE_MEDIA.WEIXIN or 3 for SHARE_MEDIA.QQ; any other
    // value in either shares nothing. type is only passed on to loadLocalBitmap.
    fun shareInviteFriend(
        shareType: Int,
        platformType: Int,
        shareTitle: String,
        shareDes: String,
        shareUrl: String,
        imgUrl: String,
        shareTxt: String,
        type: Int
    ) {
        val shareValue = shareDes
        // Image shares send shareDes as their text, not shareTxt.
        if (shareType == 1) {
            //分享图片
            if (localBitmap == null) {
                localBitmap = loadLocalBitmap(shareUrl, mShareImageBean!!, type)
            }
            // The image is built from the cached bitmap, which is rendered here only when
            // setShareImage has not yet run.
            val image = UMImage(this@InviteActivity, localBitmap)
            // The image is used as its own thumbnail.
            image.setThumb(image)
            when (platformType) {
                1 -> {
                    //分享微信朋友圈
                    ShareAction(this@InviteActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(shareValue)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share()
                }
                2 -> {
                    //分享微信好友
                    ShareAction(this@InviteActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN).withText(shareValue)
                        .withMedia(image).setCallback(shareListener).share()

                }
                3 -> {
                    //分享QQ好友
                    ShareAction(this@InviteActivity).setPlatform(SHARE_MEDIA.QQ)
                        .withText(shareValue)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share()
                }

            }

        } else if (shareType == 2) {
            //卡片链接
            val web = UMWeb(shareUrl)
            // The web card's thumbnail is loaded from the server's imgUrl, not from the rendered
            // bitmap.
            val imagewb = UMImage(this@InviteActivity, imgUrl)
            web.setTitle(shareTitle)
            web.setThumb(imagewb)
            web.setDescription(shareDes)
            when (platformType) {
                1 -> {
                    //分享微信朋友圈
                    ShareAction(this@InviteActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(shareListener).share()

                }
                2 -> {
                    //分享微信好友
                    ShareAction(this@InviteActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                        .setCallback(shareListener).share()
                }
                3 -> {
                    //分享QQ好友
                    ShareAction(this@InviteActivity)
                        .setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(shareListener).share()

                }
            }
        } else if (shareType == 3) {
            //分享文字
            when (platformType) {
                // Text shares use only shareTxt; title, description and link are ignored.
                1 -> {
                    //分享微信朋友圈
                    ShareAction(this@InviteActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(shareTxt).setCallback(shareListener).share()
                }
                2 -> {
                    //分享微信好友
                    ShareAction(this@InviteActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN).withText(shareTxt)
                        .setCallback(shareListener).share()
                }

                3 -> {
                    //分享QQ好友
                    ShareAction(this@InviteActivity)
                        .setPlatform(SHARE_MEDIA.QQ).withText(shareTxt).setCallback(shareListener).share()
                }
            }
        }
    }

    // Only errors are acted on; start, result and cancel callbacks do nothing.
    private val shareListener: UMShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA) {

        }

        override fun onResult(share_media: SHARE_MEDIA) {

        }

        // Shows an install hint based on the platform that failed; QZONE gets the QQ hint as well,
        // and other platforms get no toast.
        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            LogUtils.i(throwable.message!!)
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                ToastUtils.toastShortShow(this@InviteActivity, "分享失败，请确认安装微信!")
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                ToastUtils.toastShortShow(this@InviteActivity, "分享失败，请确认安装微信!")
            } else if (share_media == SHARE_MEDIA.QQ) {
                ToastUtils.toastShortShow(this@InviteActivity, "分享失败，请确认安装QQ!")
            } else if (share_media == SHARE_MEDIA.QZONE) {
                ToastUtils.toastShortShow(this@InviteActivity, "分享失败，请确认安装QQ!")
            }
        }

        override fun onCancel(share_media: SHARE_MEDIA) {
        }
    }

    // Unlike setShareImage, this always uses the bundled img_share_back background and ignores any
    // stored image, decoding it again on each call.
    fun loadLocalBitmap(
        shareUrl: String,
        mShareImageBean: ShareImageBean,
        type: Int
    ): Bitmap {
        //通过View 获得bitmap 然后 把背景和View bitmap 组合到一起
        val viewBitmap =
            ViewToBitmapUtils.getBitmap(this@InviteActivity, shareUrl, mShareImageBean, type)
        val shareBackImgBitmap =
            BitmapFactory.decodeResource(resources, R.mipmap.img_share_back)
        // Same 203/667 integer ratio as in setShareImage, so both paths place the rendered view at
        // the same relative height.
        val logo_height: Int = shareBackImgBitmap.height * 203 / 667
        LogUtils.d(
            "loadLocalBitmap",
            "backbitmap:" + shareBackImgBitmap.height + "viewbitmap:" + viewBitmap!!.height
        )
        return ImageUtil.drawBitmapToBitmap(
            this@InviteActivity,
            shareBackImgBitmap,
            viewBitmap,
            logo_height
        )
    }

    // Removing the runnable stops its two-second repost loop, which would otherwise keep running
    // after the activity is gone.
    override fun onDestroy() {
        super.onDestroy()
        if (handler != null)
            handler.removeCallbacks(runnable)
    }

    companion object {
        /**
         * Starts the screen with no extras; everything it shows comes from the saved login data
         * and the server response.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, InviteActivity::class.java)
            activity.startActivity(intent)
        }
    }

}
