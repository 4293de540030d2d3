/*
 * Builds and shows the app's modal dialogs: two full-screen reward dialogs that host an
 * interstitial ad, a two-choice dialog, a network-error dialog and a QR-code dialog. Each method
 * inflates a layout, wraps it in MyDialog, sizes the window from the display width in pixels,
 * fills views from its arguments or a JSONObject, and sends button taps to a caller-supplied
 * callback interface. The reward dialogs never call show() here; they hand the dialog, the
 * countdown TextView, the ad container and the callback to OpenAdUtils.showInteraction. They also
 * run two pulse Timers: the dismiss listener cancels one, and each closing button cancels the
 * other.
 */
package com.dalvovia.android.dialog.main

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalvovia.android.R
import com.dalvovia.android.utils.AnimtionUtils
import com.dalvovia.android.utils.DensityUtil
import com.dalvovia.android.utils.GlideUtils
import com.dalvovia.android.utils.ImageUtil
import com.dalvovia.android.utils.LogUtils
import com.dalvovia.android.utils.MarginUtils
import com.dalvovia.android.utils.OpenAdUtils
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.baselibrary.MyDialog

import java.util.Timer

import org.json.JSONObject

class DialogUtils {

    /**
     * Holds no state: each call builds fresh views, so nothing is shared between dialogs.
     */
    companion object {

        /**
         * 插屏信息流广告弹窗，领取能量
         */
        fun showEnergyDialog(activity: Activity, json: JSONObject, callback: InteractionCallBack) {
            val view = View.inflate(activity, R.layout.dialog_interaction_ad, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.Dialog_Fullscreen)
            // With both flags off, this method's dialog closes only through the three click
            // listeners at its end.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)

            // The display width in pixels sets the window width and later the ad width.
            val wdm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = wdm.defaultDisplay.width
            val windowparams = dialog.window!!.attributes
            windowparams.width = width
            windowparams.height = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window!!.attributes = windowparams

            val tvMoney = view.findViewById<TextView>(R.id.tv_money)
            val tvTime = view.findViewById<TextView>(R.id.tv_time)

            val llBtn = view.findViewById<ConstraintLayout>(R.id.constraint_btn)
            val llContent = view.findViewById<ConstraintLayout>(R.id.constraint_content)
            val ivBack = view.findViewById<ImageView>(R.id.iv_back)
            val ivImg = view.findViewById<ImageView>(R.id.iv_img)
            val tvBtn = view.findViewById<TextView>(R.id.tv_btn)
            //领取能量的按钮
            val tvReceive = view.findViewById<TextView>(R.id.tv_receive)
            // Replaces the paint flags with UNDERLINE_TEXT_FLAG alone, so the receive text draws
            // underlined.
            tvReceive.paint.flags = Paint.UNDERLINE_TEXT_FLAG

            // The rotating back image is stopped by clearAnimation in every click listener.
            AnimtionUtils.startRotate(ivBack, 3000)


            DensityUtil.setImageView(activity, ivImg, 60, 60)

            // Margins are given in dp and converted to pixels for this device's density.
            MarginUtils.setMargin(tvTime, 0, ScreenUtils.dip2px(16, activity), ScreenUtils.dip2px(16, activity), 0)
            MarginUtils.setMargin(llContent, ScreenUtils.dip2px(33, activity), 0, ScreenUtils.dip2px(33, activity), 0)


            val frameLayout = view.findViewById<FrameLayout>(R.id.fl_container)

            // getString throws when a key is missing, and the catch then hides the receive link.
            // If "aenergy" is present but "awardbtn" is missing, the money text is already set
            // while the button text stays as the layout defines it. With aenergy "50" the money
            // text reads 获得奖励 +50能量.
            try {
                tvMoney.text = "获得奖励 +" + json.getString("aenergy") + "能量"
                tvBtn.text = json.getString("awardbtn")

                val showDirect = json.getString("showDirect")
                // "0" hides the link for good, and "1" keeps its space but invisible until
                // timerEnd reveals it. Any other value leaves the visibility set in the layout.
                if ("0" == showDirect) {
                    tvReceive.visibility = View.GONE
                } else if ("1" == showDirect) {
                    tvReceive.visibility = View.INVISIBLE
                }
            } catch (e: Exception) {
                tvReceive.visibility = View.GONE
            }

            val imgHeart = AnimtionUtils.startHeart(activity, ivImg, 1f, 1.1f, 1f, 1.1f, 1200, 600)
            // This pulse Timer is cancelled by the dismiss listener, so it stops however the
            // dialog closes.
            dialog.setOnDismissListener { imgHeart.cancel() }
            // This is a var so the click listeners can cancel it and null it out. A later click
            // then finds null and skips cancel.
            var startHeart: Timer? = AnimtionUtils.startHeart(activity, llBtn, 0.9f, 1f, 0.9f, 1f, 1200, 600)
            // Multiplying before dividing keeps integer precision: a width of 1080 gives 106920 /
            // 100 = 1069 pixels.
            var adWidth = width * 99 / 100
            OpenAdUtils.showInteraction(activity, "AD_SLOT_ID_PLACEHOLDER", adWidth, tvTime, frameLayout, dialog, callback,
                    object : OpenAdUtils.HeightCallBack {
                        override fun show() {
                            // post defers the work until after layout, so llContent.bottom holds a
                            // measured value rather than 0.
                            llContent.post {
                                val bottom = llContent.bottom
                                LogUtils.d("showEnergyDialog", "底部距离:" + bottom + "--" + tvTime.bottom)

                                val dip200px = ScreenUtils.dip2px(77, activity)
                                // dip200px holds 77dp in pixels. tvMoney is placed from
                                // llContent's bottom edge less 50dp, through the dip2px overload
                                // that takes the context first.
                                MarginUtils.setMargin(tvMoney, dip200px, llContent.bottom - ScreenUtils.dip2px(activity, 50), ScreenUtils.dip2px(77, activity), 0)

                            }
                        }

                        // Only the showDirect "1" case is revealed here. A missing key is ignored,
                        // and the link keeps the state set earlier.
                        override fun timerEnd() {
                            try {
                                val showDirect = json.getString("showDirect")
                                if ("1" == showDirect) {
                                    tvReceive.visibility = View.VISIBLE
                                }
                            } catch (e: Exception) {

                            }
                        }

                    })


            // Stops both animations and dismisses before calling back. Dismissing also fires the
            // listener that cancels imgHeart.
            llBtn.setOnClickListener {
                startHeart?.cancel()
                startHeart = null
                ivImg.clearAnimation()
                ivBack.clearAnimation()
                dialog.dismiss()
                callback.clickVideo()
            }

            // Tapping the countdown text closes without the video, the same as the receive link
            // below.
            tvTime.setOnClickListener {
                startHeart?.cancel()
                startHeart = null
                ivImg.clearAnimation()
                ivBack.clearAnimation()
                dialog.dismiss()
                callback.closeDialog()
            }

            tvReceive.setOnClickListener {
                startHeart?.cancel()
                startHeart = null
                ivImg.clearAnimation()
                ivBack.clearAnimation()
                dialog.dismiss()
                callback.closeDialog()
            }
        }


        /**
         * 插屏信息流奖励/合成弹窗
         */
        fun showRewardDialog(activity: Activity, type: String, json: JSONObject, callback: InteractionCallBack) {
            // Type "3" picks the reward layout and "4" the synthesis layout. Any other type throws
            // NullPointerException before any dialog is created.
            val view = if ("3" == type) {
                View.inflate(activity, R.layout.dialog_reward_ad, null)
            } else if ("4" == type) {
                View.inflate(activity, R.layout.dialog_synthesis_ad, null)
            } else {
                throw  NullPointerException()
            }

            val dialog = MyDialog(activity, 0, 0, view, R.style.Dialog_Fullscreen)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)

            val wdm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = wdm.defaultDisplay.width
            val windowparams = dialog.window!!.attributes
            windowparams.width = width
            windowparams.height = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window!!.attributes = windowparams

            val llBtn = view.findViewById<ConstraintLayout>(R.id.constraint_btn)
            val ivImg = view.findViewById<ImageView>(R.id.iv_img)
            val tvMoney = view.findViewById<TextView>(R.id.tv_money)
            val frameLayout = view.findViewById<FrameLayout>(R.id.fl_container)
            val tvTime = view.findViewById<TextView>(R.id.tv_time)
            val tvBtnContact = view.findViewById<TextView>(R.id.tv_btn_contact)

            val tvTipOne = view.findViewById<TextView>(R.id.tv_tip_one)
            val tvTip = view.findViewById<TextView>(R.id.tv_tip)
            val ivBack = view.findViewById<ImageView>(R.id.iv_back)
            //领取能量的按钮
            val tvReceive = view.findViewById<TextView>(R.id.tv_receive)
            tvReceive.paint.flags = Paint.UNDERLINE_TEXT_FLAG

            val clContent = view.findViewById<ConstraintLayout>(R.id.constraint_content)

            // Follows the same showDirect rule as showEnergyDialog: "0" hides the link, "1" keeps
            // it invisible until timerEnd, and any error hides it.
            try {
                val showDirect = json.getString("showDirect")
                if ("0" == showDirect) {
                    tvReceive.visibility = View.GONE
                } else if ("1" == showDirect) {
                    tvReceive.visibility = View.INVISIBLE
                }
            } catch (e: Exception) {
                tvReceive.visibility = View.GONE
            }

            AnimtionUtils.startRotate(ivBack, 3000)
            val imgHeart = AnimtionUtils.startHeart(activity, ivImg, 1f, 1.1f, 1f, 1.1f, 1200, 600)
            dialog.setOnDismissListener { imgHeart.cancel() }

            if ("3" == type) {
                DensityUtil.setImageView(activity, ivImg, 60, 60)
                MarginUtils.setMargin(clContent, ScreenUtils.dip2px(33, activity), 0, ScreenUtils.dip2px(33, activity), 0)

                try {
                    // The money and double-reward texts are set before the coin parsing, so they
                    // survive a missing or non-numeric usergolds.
                    tvMoney.text = "获得奖励 +" + json.getString("dialog_award") + "萌币"
                    tvBtnContact.text = "萌币翻倍x" + json.getString("awardnum")

                    val usergolds = json.getString("usergolds")
                    val toFloat = usergolds.toDouble()
                    val gold = toFloat / 10000.0
                    try {
                        // Below 10000 the raw string is shown. Otherwise the count is shown in
                        // units of 10000 with two decimals: "25000" gives 我的萌币：2.50w and ≈2.50元,
                        // while "8000" gives 我的萌币：8000 and ≈0.80元.
                        tvTipOne.text = if (toFloat < 10000) {
                            "我的萌币：" + usergolds
                        } else {
                            "我的萌币：" + String.format("%.2f", gold) + "w"
                        }

                        tvTip.text = "≈" + String.format("%.2f", gold) + "元"

                    } catch (e: Exception) {
                    }

                } catch (e: Exception) {
                }
            } else if ("4" == type) {
                // tv_title is looked up only for type 4.
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                DensityUtil.setImageView(activity, ivImg, 105, 130)

                try {
                    // A missing curImage skips everything below in this branch, including the
                    // coin, money and title texts.
                    val curImage = json.getString("curImage")
                    GlideUtils.loadUrl(curImage, ivImg, 0, 0, 0, 0)
                    tvBtnContact.text = "萌币翻倍x" + json.getString("awardnum")

                    val usergolds = json.getString("usergolds")
                    val toFloat = usergolds.toDouble()
                    val gold = toFloat / 10000.0

                    try {

                        tvTipOne.text = if (toFloat < 10000) {
                            "我的萌币：" + usergolds
                        } else {
                            "我的萌币：" + String.format("%.2f", gold) + "w"
                        }

                        tvTip.text = "≈" + String.format("%.2f", gold) + "元"

                        // Unlike type 3, the money and title texts come after the coin formatting,
                        // so a bad usergolds leaves them unset.
                        tvMoney.text = "获得奖励 +" + json.getString("dialog_award") + "萌币"

                        // Html.fromHtml renders any markup tags in the title as styled text.
                        tvTitle.text = Html.fromHtml(json.getString("title"))
                    } catch (e: Exception) {
                    }

                } catch (e: Exception) {
                }

                // The side margins scale with screen width at 54/375: a width of 1080 gives 58320
                // / 375 = 155 pixels.
                MarginUtils.setMargin(clContent, ScreenUtils.getWidth(activity) * 54 / 375, 0, ScreenUtils.getWidth(activity) * 54 / 375, 0)

            }

            MarginUtils.setMargin(tvTime, 0, ScreenUtils.dip2px(16, activity), ScreenUtils.dip2px(16, activity), 0)

            // This getString sits outside any try, so a missing msgcode throws out of the method
            // before the ad is requested. An empty value falls back to the fixed slot id.
            var dialogId = json.getString("msgcode")
            if (dialogId.isEmpty()) {
                dialogId = "AD_SLOT_ID_PLACEHOLDER"
            }
            var adWidth = width * 99 / 100
            OpenAdUtils.showInteraction(activity, dialogId, adWidth, tvTime, frameLayout, dialog, callback, object : OpenAdUtils.HeightCallBack {
                // Both types place tvMoney from clContent's measured bottom, less 50dp for type 3
                // and 40dp for type 4.
                override fun show() {
                    if ("3" == type) {
                        clContent.post {
                            val dip200px = ScreenUtils.dip2px(77, activity)
                            MarginUtils.setMargin(tvMoney, dip200px, clContent.bottom - ScreenUtils.dip2px(activity, 50), ScreenUtils.dip2px(77, activity), 0)
                        }
                    } else if ("4" == type) {
                        clContent.post {
                            val dip200px = ScreenUtils.dip2px(77, activity)
                            MarginUtils.setMargin(tvMoney, dip200px, clContent.bottom - ScreenUtils.dip2px(40, activity), ScreenUtils.dip2px(77, activity), 0)
                        }
                    }

                }

                override fun timerEnd() {
                    try {
                        val showDirect = json.getString("showDirect")
                        if ("1" == showDirect) {
                            tvReceive.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {

                    }
                }

            })

            // The button pulse starts after showInteraction here, and the click listeners below
            // cancel it.
            var startHeart: Timer? = AnimtionUtils.startHeart(activity, llBtn, 0.9f, 1f, 0.9f, 1f, 1200, 600)

            tvTime.setOnClickListener {
                startHeart?.cancel()
                startHeart = null
                ivImg.clearAnimation()
                ivBack.clearAnimation()
                dialog.dismiss()
                callback.closeDialog()
            }

            // Dismisses, which cancels imgHeart, before reporting the video choice.
            llBtn.setOnClickListener {
                startHeart?.cancel()
                startHeart = null
                ivImg.clearAnimation()
                ivBack.clearAnimation()
                dialog.dismiss()
                callback.clickVideo()
            }

            tvReceive.setOnClickListener {
                startHeart?.cancel()
                startHeart = null
                ivImg.clearAnimation()
                ivBack.clearAnimation()
                dialog.dismiss()
                callback.closeDialog()
            }
        }

        /**
         * 自定义弹窗
         */
        fun customDiolag(activity: Activity, callBack: CallBack) {
            // Back can cancel this dialog, but outside taps can't. Cancelling by back or the close
            // icon calls neither callback method.
            val view = View.inflate(activity, R.layout.dialog_custom, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)

            val wdm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = wdm.defaultDisplay.width
            val windowparams = dialog.window.attributes
            // Dividing first truncates: 1080 / 6 * 5 = 900, while 1000 gives 166 * 5 = 830.
            windowparams.width = (width / 6 * 5)
            dialog.window.attributes = windowparams

            val llLeft = view.findViewById<ConstraintLayout>(R.id.constraint_left)
            val llRight = view.findViewById<ConstraintLayout>(R.id.constraint_right)
            val ivClose = view.findViewById<ImageView>(R.id.iv_close)

            ivClose.setOnClickListener {
                dialog.dismiss()
            }
            llLeft.setOnClickListener {
                dialog.dismiss()
                callBack.leftClick()
            }
            llRight.setOnClickListener {
                dialog.dismiss()
                callBack.rightClick()
            }
        }

        /**
         * 网络异常弹窗
         */
        fun showNetError(activity: Activity, btnmsg: String, callBack: NetCallBack): MyDialog {
            // Returns the dialog because the button does not dismiss it. NetCallBack.click
            // receives the dialog and decides whether to close it.
            val view = View.inflate(activity, R.layout.dialog_net_error, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)

            val wdm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = wdm.defaultDisplay.width
            val windowparams = dialog.window?.attributes
            // The window is 4/5 of the display width, divided first: 1080 gives 864.
            windowparams?.width = (width / 5 * 4)
            dialog.window?.attributes = windowparams

            val llBtn = view.findViewById<ConstraintLayout>(R.id.constraint_btn)
            val tvBtn = view.findViewById<TextView>(R.id.tv_btn)
            tvBtn.text = btnmsg
            llBtn.setOnClickListener {
                callBack.click(dialog)
            }

            // Returns true, consuming the event, for back-key events whose repeatCount is 0. This
            // keeps back from closing the dialog even though it is cancelable; all other keys pass
            // through.
            dialog.setOnKeyListener({ dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0 })

            return dialog
        }

        /**
         * 公众号的弹窗
         */
        fun showOfficialAccount(activity: Activity, codeUrl: String) {
            val view = View.inflate(activity, R.layout.dialog_official_account, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)

            val wdm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = wdm.defaultDisplay.width
            val windowparams = dialog.window?.attributes
            windowparams?.width = (width / 5 * 4)
            dialog.window?.attributes = windowparams

            val ivCode = view.findViewById<ImageView>(R.id.iv_code)
            val ivClose = view.findViewById<ImageView>(R.id.iv_close)
            val llBtn = view.findViewById<ConstraintLayout>(R.id.constraint_btn)

            // The QR image loads asynchronously, so the save button may run before a drawable is
            // present.
            GlideUtils.loadUrl(codeUrl, ivCode, 0, 0, 0, 0)
            ivClose.setOnClickListener {
                dialog.dismiss()
            }
            // The toast appears only when saving succeeds (nothing is saved before the image has
            // loaded), but the dialog is dismissed either way.
            llBtn.setOnClickListener {
                // The as? cast gives null for a missing drawable or one that is not a
                // BitmapDrawable, and saving is skipped.
                val bitmapDrawable = ivCode.drawable as? BitmapDrawable
                if (bitmapDrawable != null && ImageUtil.saveImageToGallery(activity, bitmapDrawable.bitmap)) {
                    ToastUtils.toastShortShow(activity, "保存成功!")
                }
                dialog.dismiss()
            }
        }


    }

    /**
     * clickVideo is called by the main button and closeDialog by the countdown text and the
     * receive link. The whole object is also passed to OpenAdUtils.showInteraction, and the shown
     * code calls none of the other three methods.
     */
    interface InteractionCallBack {
        fun clickVideo()
        fun closeDialog()
        fun renderSuccess()
        fun onRenderFail()
        fun onAdClicked()
    }

    interface NetCallBack {
        fun click(dialog: MyDialog)
    }

    /**
     * leftClick and rightClick are called only after the dialog has been dismissed.
     */
    interface CallBack {
        fun leftClick()
        fun rightClick()
    }

}
