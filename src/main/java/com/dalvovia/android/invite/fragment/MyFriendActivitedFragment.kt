/*
 * Shows the list of invited friends that are not yet activated and lets the user share an
 * invitation to WeChat, WeChat Moments or QQ through the Umeng share API. The first lazyLoad reads
 * the logged-in user id and token, sets up the list and pull-to-refresh, and requests the invite
 * list with an MD5 signature. A successful response fills the shared share fields and the share
 * card bitmap from its first inviteinfo entry, then replaces the list contents. A row button then
 * calls shareInviteFriend, which reads those fields, so a response carrying inviteinfo must arrive
 * before any share can work.
 */
package com.dalvovia.android.invite.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.invite.adapter.InviteFriendActivitedAdapter
import com.dalvovia.android.invite.data.InviteFriendListBean
import com.dalvovia.android.invite.data.ShareImageBean
import com.dalvovia.android.invite.mvp.InviteContract
import com.dalvovia.android.invite.mvp.InvitePreSenter
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.ImageUtil
import com.dalvovia.android.utils.LogUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.utils.ViewToBitmapUtils
import com.dalvovia.android.weight.refreshview.InformationTopRefreshView
import com.dalvovia.baselibrary.LazyLoadFragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.fragment_my_friend_activited.*

class MyFriendActivitedFragment : LazyLoadFragment<InvitePreSenter>(), InviteContract.InviteListView {


    companion object {
        /**
         * The index is kept in the arguments and read back in lazyLoad, defaulting to 1. It
         * becomes both the list type sent with the request and the rule for each row's
         * clickStatue.
         */
        fun newInstance(index: Int): MyFriendActivitedFragment {
            val fragment = MyFriendActivitedFragment()
            val bundle: Bundle = Bundle()
            bundle.putInt("index", index);
            fragment.arguments = bundle
            return fragment
        }
    }


    // Uses activity!!, so the fragment must already be attached when the presenter is created.
    override fun setPresenter(): InvitePreSenter {
        return InvitePreSenter(activity!!, this)
    }


    override fun setContentView(): Int {
        return R.layout.fragment_my_friend_activited
    }

    // Stays null until a response with at least one inviteinfo entry arrives; both card-drawing
    // paths dereference it with !!.
    private var mShareImageBean: ShareImageBean? = null;

    // Cached share card. setShareImage fills it after each successful response, and
    // shareInviteFriend rebuilds it on demand for image shares if it is still null.
    private var localBitmap: Bitmap? = null;

    // Filled by getParams from the login data. Both values go into the request signature and the
    // request itself.
    private var userid: Long = 0
    private var token: String? = null


    // Set from the first inviteinfo entry. The row click handler dereferences both with !!, so
    // they must be set before a share.
    var shareTxt: String? = null
    var shareUrl: String? = null

    // The adapter holds this same list instance, so it is cleared and refilled in place rather
    // than replaced.
    private val list = ArrayList<InviteFriendListBean.DataBean.ItemsBean>();
    private var mInviteFriendAdapter: InviteFriendActivitedAdapter? = null;

    private var index = 1
    // Guards the one-time setup in lazyLoad, so later lazy loads neither re-register listeners nor
    // request again.
    private var isFirst = true
    // getParams runs before getBaseData because the signature needs userid and token.
    // initRecyclerFriend runs before the request because the success callback calls
    // notifyDataSetChanged on the adapter with !!.
    override fun lazyLoad() {
        if (isFirst) {
            getParams()
            initRecyclerFriend()
            index = arguments!!.getInt("index", 1)
            initRefresh()
            getBaseData(index)
            isFirst = false
        }

    }

    private fun getParams() {
        // Both !! operators require the application instance and its login data to exist, that is,
        // a logged-in user.
        val lonDataBean = BaseApplication.getInstance()!!.longinData
        userid = lonDataBean!!.userid
        token = lonDataBean.token
    }

    private fun initRefresh() {
        // A pull-to-refresh reloads the same list type that was read from the arguments.
        smart_refresh.setOnRefreshListener {
            getBaseData(index)
        }
        smart_refresh.setRefreshHeader(
            InformationTopRefreshView(
                activity, 46
            )
        )
    }

    // Nested scrolling is turned off on the list. The anonymous adapter subclass keeps the base
    // binding and adds the share click to each row.
    fun initRecyclerFriend() {
        recycler_friend.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recycler_friend.isNestedScrollingEnabled = false
        mInviteFriendAdapter = object :
            InviteFriendActivitedAdapter(
                activity,
                list
            ) {
            override fun onBindViewHolder(
                holder: ViewHolder,
                position: Int
            ) {
                super.onBindViewHolder(holder, position)
                // Every row's button shares to WeChat (platform 2) with card type 2. It depends on
                // the share settings of a response's inviteinfo entry and does nothing without them.
                holder.itemView.findViewById<TextView>(R.id.tv_activate_now)
                    .setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            // wxShareType picks the content: 1 is the card image, 2 a web link and
                            // 3 plain text. If it is still the initial empty string, or is not a
                            // number, toIntOrNull yields null and the click returns.
                            shareInviteFriend(
                                wxShareType.toIntOrNull() ?: return,
                                2, shareTitle, shareDes, shareUrl!!, imgUrl,shareTxt!!,2
                            )
                        }

                    })

            }
        }
        recycler_friend.setAdapter(mInviteFriendAdapter)
    }


    // The signature concatenates APP_FROM, the device id, the user id, the token, the timestamp,
    // the trimmed endpoint path and APP_KEY in that order, then MD5-hashes the result. The same
    // timestamp is sent alongside the hash.
    private fun getBaseData(type: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        val sign: StringBuilder = StringBuilder()
        sign.append(ProjectConfig.APP_FROM)
        sign.append(AppUtils.getDeviceId(BaseApplication.getInstance()!!))
        sign.append(userid.toString())
        sign.append(token)
        sign.append(currentTimeMillis)
        sign.append(StringUtils.subStringUrl(RequestCodeSet.RQ_INVITE_FRIEND_LIST))

        sign.append(ProjectConfig.APP_KEY)
        val md5 = MD5Utils.string2MD5(sign.toString())
        mBasePresenter!!.getInviteList(userid, token, currentTimeMillis, md5, type)
    }

    override fun onGetInviteListSuc(obj: InviteFriendListBean) {
        // Ends the refresh animation first, whatever the response holds.
        smart_refresh.finishRefresh()
        val shareinfoDatas = obj.data
        shareinfoDatas?.let {
            val shareinfos = shareinfoDatas.inviteinfo
            if (shareinfos != null && shareinfos.size > 0) {
                // Only the first inviteinfo entry is used. For fields read through toString(), a
                // null value becomes the text "null". shareUrl is copied as is and can stay null.
                shareinfos[0].let {
                    shareUrl = it.shareUrl
                    wxShareType = it.wxShareType.toString()
                    shareTitle = it.shareTitle.toString()
                    shareDes = it.shareDes.toString()
                    imgUrl = it.imgUrl.toString()
                    shareTxt = it.shareTxt.toString()
                    mShareImageBean = ShareImageBean()
                    mShareImageBean!!.qrHeadImage = it.qrHeadImage
                    mShareImageBean!!.downHeadImgUrl = it.activeHeadImgUrl
                    mShareImageBean!!.downTitle = it.activeTitle
                    mShareImageBean!!.downTip = it.activeTip
                    mShareImageBean!!.downColor = it.activeColor
                    mShareImageBean!!.qrId = it.qrId


                    // Runs only after shareUrl and mShareImageBean are set, because setShareImage
                    // dereferences both with !!.
                    setShareImage()

                    val uninvitetitle = it.uninvitetitle
                    // A null or empty title hides the tip row. Otherwise the row is shown with
                    // that text.
                    if (uninvitetitle == null || uninvitetitle.length == 0) {
                        ll_activated_tip.visibility = View.GONE

                    } else {
                        ll_activated_tip.visibility = View.VISIBLE
                        tv_activated_tip.setText(uninvitetitle)
                    }
                }


            }


            val items = shareinfoDatas.items

            // The whole list is replaced on every response, with no appending. Rows get
            // clickStatue 0 for list type 1 and 1 for any other type. A null or empty items list
            // shows the empty view instead.
            if (items != null && items.size > 0) {
                setPageStatue(View.VISIBLE, View.GONE)
                list.clear()
                list.addAll(items)
                list.forEach {
                    if (index == 1) {
                        it.clickStatue = 0
                    } else {
                        it.clickStatue = 1
                    }
                }
                mInviteFriendAdapter!!.notifyDataSetChanged()
            } else {
                setPageStatue(View.GONE, View.VISIBLE)
            }
        }

    }

    // On failure the list is hidden and the empty view shown, while the old list contents remain
    // in memory.
    override fun onGetInviteListFail() {
        smart_refresh.finishRefresh()
        setPageStatue(View.GONE, View.VISIBLE)

    }


    // Uses the background image whose path is stored under "activationimage" when that file exists
    // and decodes. Otherwise it falls back to the bundled background through loadLocalBitmap. Both
    // paths place the rendered card at the same vertical offset.
    fun setShareImage() {
        val cardImagePath = SPUtil.getString("activationimage")
        if (ImageUtil.fileIsExists(cardImagePath)) {
            val backbitmap = ImageUtil.getBitmap(cardImagePath)
            if (backbitmap != null) {
                val viewbitmap = ViewToBitmapUtils.getBitmap(
                    activity!!,
                    shareUrl!!, mShareImageBean!!, 2
                )


                // the card view is drawn at 203/667 of the background height
                val cardBitmap = ImageUtil.drawBitmapToBitmap(
                    activity!!,
                    backbitmap,
                    viewbitmap,
                    backbitmap.height * 203 / 667
                )




                LogUtils.d(
                    "loadLocalBitmap", "backbitmap:" + backbitmap.height + "--" + backbitmap.width + "viewbitmap:" + viewbitmap!!.height

                )


                localBitmap = cardBitmap
            } else {
                localBitmap = loadLocalBitmap(shareUrl!!, mShareImageBean!!, 2)
            }


        } else {
            localBitmap = loadLocalBitmap(shareUrl!!, mShareImageBean!!, 2)
        }


    }

    // Passes the result to UMShareAPI so the share SDK receives the callback when the user returns
    // from the target app.
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }

    // The first argument sets the visibility of the refresh container that holds the list; the
    // second sets the empty view. The empty-state tip text is reset on every call.
    fun setPageStatue(recyclerStatue: Int, contactStatue: Int) {
        no_contact.visibility = contactStatue
        smart_refresh.visibility = recyclerStatue
        tv_tip_one.setText("暂无待激活好友~~")

    }


    // These start empty and are overwritten by each successful response. An empty wxShareType
    // makes row clicks do nothing.
    var wxShareType: String = ""
    var shareTitle: String = ""
    var shareDes: String = ""
    var imgUrl: String = ""


    // The parameters shadow the fields of the same name. platformType 1 targets WeChat Moments, 2
    // WeChat and 3 QQ. Any other platformType or shareType sends nothing. type is used only when
    // an image share has to rebuild localBitmap.
    fun shareInviteFriend(
        shareType: Int,
        platformType: Int,
        shareTitle: String,
        shareDes: String,
        shareUrl: String,
        imgUrl: String,
        shareTxt: String,
        type:Int
    ) {

        if (shareType == 1) {
            if (localBitmap == null) {
                localBitmap = loadLocalBitmap(shareUrl, mShareImageBean!!, type)
            }
            // The card image also serves as its own thumbnail.
            val image = UMImage(activity, localBitmap)
            //缩略图
            image.setThumb(image)
            when (platformType) {
                1 -> {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(shareDes).withMedia(image)
                        .setCallback(shareListener)
                        .share()
                }
                2 -> {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(shareDes)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share()
                }
                3 -> {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withText(shareDes)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share()
                }


            }

        } else if (shareType == 2) {
            // The link share uses imgUrl as a remote thumbnail, together with the title and
            // description.
            val web = UMWeb(shareUrl)
            val image = UMImage(activity, imgUrl)

            web.setTitle(shareTitle)//标题
            web.setThumb(image)  //缩略图
            web.setDescription(shareDes)//描述





            when (platformType) {
                1 -> {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                        .setCallback(shareListener)
                        .share()
                }
                2 -> {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                        .setCallback(shareListener)
                        .share()
                }
                3 -> {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(web)
                        .setCallback(shareListener)
                        .share()
                }


            }

        } else if (shareType == 3) {
            when (platformType) {
                1 -> {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(shareTxt)
                        .setCallback(shareListener)
                        .share()
                }
                2 -> {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(shareTxt)
                        .setCallback(shareListener)
                        .share()
                }
                3 -> {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withText(shareTxt)
                        .setCallback(shareListener)
                        .share()
                }

            }
        }
    }


    // Only onError acts: it logs the message and shows a toast asking the user to install WeChat
    // (for WeChat or Moments) or QQ (for QQ or QZone). The other callbacks are empty.
    private val shareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA) {

        }

        override fun onResult(share_media: SHARE_MEDIA) {
        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            LogUtils.i(throwable.message!!)
            var isQZone = share_media == SHARE_MEDIA.QZONE
            var isWeixinCircle = share_media == SHARE_MEDIA.WEIXIN_CIRCLE
            var isWx = share_media == SHARE_MEDIA.WEIXIN
            var isQQ = share_media == SHARE_MEDIA.QQ
            if (isWeixinCircle) {
                ToastUtils.toastShortShow(activity, "分享失败，请确认安装微信!")
            } else if (isWx) {
                ToastUtils.toastShortShow(activity, "分享失败，请确认安装微信!")
            } else if (isQQ) {
                ToastUtils.toastShortShow(activity, "分享失败，请确认安装QQ!")
            } else if (isQZone) {
                ToastUtils.toastShortShow(activity, "分享失败，请确认安装QQ!")
            }
        }

        override fun onCancel(share_media: SHARE_MEDIA) {

        }
    }

    // Renders the card view to a bitmap and draws it onto the bundled background at 203/667 of
    // that background's height. The background resource is decoded again on every call.
    fun loadLocalBitmap(
        url: String, shareImageBean: ShareImageBean,type:Int
    ): Bitmap {
        var bitmap = ViewToBitmapUtils.getBitmap(activity!!, url, shareImageBean, type)
        val background = BitmapFactory.decodeResource(
            activity!!.resources,
            R.mipmap.img_share_back
        )
        LogUtils.d(
            "loadLocalBitmap", "backbitmap:" + background.height + "viewbitmap:" + bitmap!!.height
        )
        return ImageUtil.drawBitmapToBitmap(
                activity!!,
                background,
                bitmap,
                background.height * 203 / 667
            )

    }

}
