/*
 * Builds and shows modal dialogs over a given Activity: a payment-result notice, a first-charge
 * promotion, a text-input prompt and a phone-binding form. Each one inflates its layout into a
 * MyDialog and sizes the window from the screen width, and CallBack or RechargeCallBack carries
 * choices back to the caller. The phone-binding flow shares state in the companion. setCountDown
 * stores one countdown timer and showBindPhone stores the send-code TextView; getCode asks for an
 * SMS code and calls reStart on non-zero results, and mobileBinding submits phone and code. Both
 * requests sign their parameters with an MD5 hash, run on the IO scheduler and deliver results on
 * the main thread.
 */
package com.dalvovia.android.dialog.comm

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.iwgang.countdownview.CustomCountDownTimer

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.android.utils.AnimtionUtils
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.EditTextUtils
import com.dalvovia.android.utils.GlideUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.MarginUtils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.baselibrary.CodeData
import com.dalvovia.baselibrary.MyDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * 通用弹窗
 */
class DialogUtils {

    /**
     * Fields here are shared by every dialog shown, so only one bind-phone countdown exists at a
     * time; each new showBindPhone replaces mCustomCountDownTimer and tvSendMsgDialog.
     */
    companion object {

        /**
         * Picks the icon and tip rendering from type. 1 is success with the tip parsed as HTML. -2
         * is failure with the tip passed to StringUtils.matcherSearchTitle along with a highlight
         * colour and a fixed phrase. Any other value is failure with an HTML tip. The OK text and
         * close icon both only dismiss, and nothing is reported back.
         */
        @SuppressLint("InflateParams")
        fun showAlipayResult(
            activity: Activity,
            type: Int,
            content: String,
            tip: String,
        ) {
            val view = View.inflate(activity, R.layout.dialog_pay_result, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(true)
            // Width is changed after show(); the ?. calls skip the resize when the dialog has no
            // window.
            dialog.show()
            // With setCancelable(true) the back key still closes the dialog; only touches outside
            // are ignored.
            dialog.setCanceledOnTouchOutside(false)
            val defaultDisplay =
                (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val screenWidth = defaultDisplay.width
            val layoutParams: WindowManager.LayoutParams? = dialog.window?.attributes
            // Division happens before multiplication. A 1080 px screen gives 1080 / 6 * 5 = 900
            // px; a 1000 px screen gives 166 * 5 = 830, losing the remainder.
            layoutParams?.width = screenWidth / 6 * 5
            dialog.window?.attributes = layoutParams
            val ivResult = view.findViewById<ImageView>(R.id.iv_result)
            val tvContent = view.findViewById<TextView>(R.id.tv_content)
            val tvTip = view.findViewById<TextView>(R.id.tv_tip)
            val tvOk = view.findViewById<TextView>(R.id.tv_ok)
            val ivClose = view.findViewById<ImageView>(R.id.iv_close)
            tvContent.text = content
            if (type == 1) {
                ivResult.setImageResource(R.mipmap.img_pay_sucess)
                tvTip.text = Html.fromHtml(tip)
            } else if (type == -2) {
                ivResult.setImageResource(R.mipmap.img_pay_fail)
                tvTip.text = StringUtils.matcherSearchTitle(
                    Color.parseColor("#FE6040"),
                    tip,
                    "您购买失败，别担心，并未扣款"
                )
            } else {
                ivResult.setImageResource(R.mipmap.img_pay_fail)
                tvTip.text = Html.fromHtml(tip)
            }
            tvOk.setOnClickListener {
                dialog.dismiss()
            }
            ivClose.setOnClickListener {
                dialog.dismiss()
            }
        }


        /**
         * Shows a promotion as wide as the screen, with its background loaded from imgUrl and
         * img_first_charge_back used as placeholder and error image. It returns the dialog because
         * tapping the button only calls callback.confirm(ctype) and never dismisses; the caller
         * must dismiss it.
         */
        @SuppressLint("InflateParams")
        fun showFirstChargeDialog(
            activity: Activity,
            imgUrl: String,
            ctype: Int,
            callback: RechargeCallBack
        ): MyDialog {
            val view = View.inflate(activity, R.layout.dialog_first_charge, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            // Back key cannot close it; only the close icon or the caller's dismiss can.
            dialog.setCancelable(false)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            val defaultDisplay =
                (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val screenWidth = defaultDisplay.width
            val layoutParams: WindowManager.LayoutParams? = dialog.window?.attributes
            layoutParams?.width = screenWidth
            dialog.window?.attributes = layoutParams

            val layout = view.findViewById<ConstraintLayout>(R.id.constraint_content)
            val ivOk = view.findViewById<ImageView>(R.id.iv_ok)
            //最大宽度 350   立即充值文字   71-279    图片最大高度   381   按钮左右边距71  下边距85
            val ivClose = view.findViewById<ImageView>(R.id.iv_close)
            val ivContent = view.findViewById<ImageView>(R.id.iv_content)
            GlideUtils.loadUrl(
                imgUrl, ivContent, R.mipmap
                    .img_first_charge_back, R.mipmap.img_first_charge_back,
                R.mipmap.img_first_charge_back, 0
            )
            // Margins are scaled from a 350 x 381 design and run in post() so that layout has
            // measured the view. Before that, width and height are 0 and every margin would be 0.
            // Multiplying before dividing keeps precision, since 71 / 350 alone is 0 in integer
            // arithmetic. For a 700 x 762 layout the button gets 142 px side margins and a 170 px
            // bottom margin.
            layout.post(Runnable {
                val immediate = 71 * layout.width / 350
                MarginUtils.setMargin(
                    ivOk,
                    immediate,
                    0,
                    immediate,
                    85 * layout.height / 381
                )
                // The cast requires the close icon's layout params to be
                // RelativeLayout.LayoutParams. Both sides of the icon are taken from the width,
                // keeping it square. For 700 x 762 that gives a 48 px icon, 44 px from the right
                // and 118 px from the top.
                val layoutParams = ivClose.layoutParams as RelativeLayout.LayoutParams
                layoutParams.rightMargin = 22 * layout.width / 350
                layoutParams.topMargin = 59 * layout.height / 381
                layoutParams.width = 24 * layout.width / 350
                layoutParams.height = 24 * layout.width / 350
                ivClose.layoutParams = layoutParams
            })
            // Runs the startHeart animation on the button with scale values from 1 to 1.1; both
            // click handlers clear it.
            AnimtionUtils.startHeart(
                activity,
                ivOk,
                1f,
                1.1f,
                1f,
                1.1f,
                1200,
                600
            )
            ivClose.setOnClickListener {
                ivOk.clearAnimation()
                dialog.dismiss()
            }
            // Clears the animation and reports ctype, but leaves the dialog open.
            ivOk.setOnClickListener {
                ivOk.clearAnimation()
                callback.confirm(ctype)
            }
            return dialog
        }


        /**
         * Shows a titled prompt; type 1 also shows the bottom tip view and any other type hides
         * it. The whole constraint_btn layout acts as the confirm button.
         */
        @SuppressLint("InflateParams", "SetTextI18n")
        fun showInputDialog(
            activity: Activity,
            type: Int,
            title: String,
            tip: String,
            callback: CallBack,
        ) {
            val view = View.inflate(activity, R.layout.dialog_input_comm, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            val defaultDisplay =
                (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val screenWidth = defaultDisplay.width
            val layoutParams: WindowManager.LayoutParams? = dialog.window?.attributes
            layoutParams?.width = screenWidth / 6 * 5
            dialog.window?.attributes = layoutParams
            val ivClose = view.findViewById<ImageView>(R.id.iv_close)
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val layout = view.findViewById<ConstraintLayout>(R.id.constraint_btn)
            val tvTip = view.findViewById<TextView>(R.id.tv_tip)
            val etInput = view.findViewById<EditText>(R.id.et_input)
            val tvBottomTip = view.findViewById<TextView>(R.id.tv_bottom_tip)
            tvTitle.text = title
            tvTip.text = tip
            if (type == 1) {
                tvBottomTip.visibility = View.VISIBLE
            } else {
                tvBottomTip.visibility = View.GONE
            }
            ivClose.setOnClickListener {
                EditTextUtils.closeSoftInput(activity, etInput)
                dialog.dismiss()
            }

            layout.setOnClickListener {
                var s = etInput.text.toString()
                // Empty input shows a toast and keeps the dialog open; whitespace-only text is not
                // empty here and reaches the callback.
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.toastShortShow(activity, "内容不能为空")
                    return@setOnClickListener
                }
                // The callback runs before the keyboard closes and the dialog is dismissed, so it
                // sees the dialog still showing.
                callback.confirm(s)
                EditTextUtils.closeSoftInput(activity, etInput)
                dialog.dismiss()
            }
        }

        /**
         * Set by setCountDown, started by the send-code click, stopped by reStart and by the
         * dismiss listener.
         */
        private var mCustomCountDownTimer: CustomCountDownTimer? = null

        /**
         * Send-code button of the latest bind-phone dialog; reStart acts only while both this and
         * the timer are non-null.
         */
        private var tvSendMsgDialog: TextView? = null

        /**
         * Shows phone and code inputs. Send-code starts the 60 s countdown and calls getCode with
         * mobileType 2. Confirm dismisses and then calls mobileBinding, which reports success as
         * callback.confirm("").
         */
        @SuppressLint("InflateParams", "SetTextI18n")
        fun showBindPhone(
            activity: Activity, callback: CallBack,
        ) {
            val view = View.inflate(activity, R.layout.dialog_account_bind_phone, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            val defaultDisplay =
                (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val screenWidth = defaultDisplay.width
            val layoutParams: WindowManager.LayoutParams? = dialog.window?.attributes
            layoutParams?.width = screenWidth / 6 * 5
            dialog.window?.attributes = layoutParams

            val ivClose = view.findViewById<ImageView>(R.id.iv_close)
            val tvSendMsg = view.findViewById<TextView>(R.id.tv_send_msg)
            val layout = view.findViewById<ConstraintLayout>(R.id.constraint_btn)
            val etPhone = view.findViewById<EditText>(R.id.et_phone)
            val etCode = view.findViewById<EditText>(R.id.et_code)
            // setCountDown must run before the timer is captured below, so the dismiss listener
            // holds this dialog's own timer.
            setCountDown(tvSendMsg)
            tvSendMsgDialog = tvSendMsg
            // Closing the dialog stops its countdown and lets go of it and its view.
            val timer = mCustomCountDownTimer
            // The identity check matters when a newer bind dialog has replaced the shared fields.
            // Dismissing the older one then stops only its own timer and leaves the newer dialog's
            // fields in place.
            dialog.setOnDismissListener {
                timer?.stop()
                if (mCustomCountDownTimer === timer) { mCustomCountDownTimer = null; tvSendMsgDialog = null }
            }
            ivClose.setOnClickListener {
                EditTextUtils.closeSoftInput(activity, etPhone)
                dialog.dismiss()
            }

            // Only an empty phone is rejected; start() is called before the request is sent, and
            // getCode's handlers may stop the countdown again through reStart.
            tvSendMsg.setOnClickListener {
                var phone = etPhone.text.toString()
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.toastShortShow(activity, "手机号不能为空")
                    return@setOnClickListener
                }
                // The code request is sent only when a timer exists.
                if (mCustomCountDownTimer != null) {
                    mCustomCountDownTimer!!.start()
                    getCode(activity, phone, 2)
                }
            }

            layout.setOnClickListener {
                var phone = etPhone.text.toString()
                var code = etCode.text.toString()
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.toastShortShow(activity, "手机号不能为空")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.toastShortShow(activity, "验证码不能为空")
                    return@setOnClickListener
                }
                EditTextUtils.closeSoftInput(activity, etPhone)
                // The dialog closes before the request, so on failure only a toast is shown and
                // the user has to reopen the dialog to retry.
                dialog.dismiss()
                mobileBinding(activity, phone, code, callback)
            }
        }

        /**
         * 获取验证码
         */
        fun getCode(
            activity: Activity,
            phone: String,
            mobileType: Int
        ) {
            // A logged-in session is required: the !! operators throw if the application instance,
            // its login data or the token is null.
            val loginData = BaseApplication.instance!!.longinData!!
            val userid = loginData.userid
            val token = loginData.token!!
            val currentTimeMillis = System.currentTimeMillis()
            // Sign input is a plain concatenation in this fixed order: app-from, device id,
            // userid, token, timestamp, request path as returned by subStringUrl, app key. The
            // same currentTimeMillis is sent as unix.
            val md5Sign = MD5Utils.string2MD5(
                ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) +
                        ("" + userid) + token + currentTimeMillis
                        + StringUtils.subStringUrl(RequestCodeSet.RQ_GET_PHONE_CODE) + ProjectConfig.APP_KEY
            )
            val paraMap = HashMap<String, String>()
            paraMap["userid"] = "" + userid
            paraMap["token"] = token
            paraMap["unix"] = "" + currentTimeMillis
            paraMap["keycode"] = "" + md5Sign
            paraMap["mobileNo"] = "" + phone
            paraMap["mobileType"] = "" + mobileType
            // If getInstance returns null, the ?. chain sends nothing and neither callback runs.
            RetrofitUtils.getInstance(activity)?.getPhoneCode(
                RequestCodeSet.RQ_GET_PHONE_CODE,
                paraMap
            )
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(activity, object : AbstractNetCallback<CodeData> {
                    override fun onSuccees(obj: CodeData) {
                        val status: Int = obj.status
                        val msg: String? = obj.msg
                        // Status 0 only shows the message and leaves the countdown running. Every
                        // other status, 200 included, shows the message and calls reStart, so the
                        // two non-zero branches behave the same.
                        if (status == 0) {
                            ToastUtils.toastShortShow(activity, msg!!)
                        } else if (200 == status) {
                            ToastUtils.toastShortShow(activity, msg!!)
                            reStart()
                        } else {
                            ToastUtils.toastShortShow(activity, msg!!)
                            reStart()
                        }
                    }

                    // Network or server failure resets the button so the user can request a code
                    // again at once.
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(activity, errorMsg)
                        reStart()
                    }
                }))
        }


        /**
         * Uses the same signing scheme as getCode, but hashes the RQ_BINDNG_PHONE path and sends
         * authCode instead of mobileType.
         */
        private fun mobileBinding(
            activity: Activity?,
            phone: String,
            code: String,
            callback: CallBack
        ) {
            val loginData = BaseApplication.instance!!.longinData!!
            val userid = loginData.userid
            val token = loginData.token!!
            val currentTimeMillis = System.currentTimeMillis()
            val md5Sign = MD5Utils.string2MD5(
                ProjectConfig.APP_FROM + AppUtils.getDeviceId(
                    activity!!
                ) + ("" + userid) + token + currentTimeMillis +
                        StringUtils.subStringUrl(RequestCodeSet.RQ_BINDNG_PHONE) + ProjectConfig.APP_KEY
            )

            val paraMap = HashMap<String, String>()
            paraMap["userid"] = "" + userid
            paraMap["token"] = token
            paraMap["unix"] = "" + currentTimeMillis
            paraMap["keycode"] = "" + md5Sign
            paraMap["mobileNo"] = "" + phone
            paraMap["authCode"] = "" + code

            RetrofitUtils.getInstance(activity!!)?.mobileBinding(
                RequestCodeSet.RQ_BINDNG_PHONE,
                paraMap
            )
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(activity, object : AbstractNetCallback<CodeData> {
                    override fun onSuccees(obj: CodeData) {
                        // Only status 0 is a binding; any other status shows its message.
                        if (obj.status == 0) callback.confirm("") else ToastUtils.toastShortShow(activity, obj.msg.toString())
                    }

                    // Failure only shows a toast; the callback is not called.
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(activity, errorMsg)
                    }
                }))
        }

        /**
         * Stops the shared timer, re-enables the send-code button and restores its first label. It
         * does nothing once the latest bind dialog has been dismissed, because the dismiss
         * listener cleared both fields.
         */
        fun reStart() {
            if (mCustomCountDownTimer != null && tvSendMsgDialog != null) {
                mCustomCountDownTimer!!.stop()
                tvSendMsgDialog!!.isEnabled = true
                tvSendMsgDialog!!.text = "获取验证码"
            }
        }

        /**
         * 验证码Button倒计时
         *
         * @param tvSendMsg
         */
        private fun setCountDown(tvSendMsg: TextView) {
            // Counts 60 s in 1 s ticks. Each tick disables the button and shows whole seconds by
            // integer division, so 59 400 ms shows 59s. onFinish re-enables it with a label that
            // differs from the one reStart sets.
            mCustomCountDownTimer =
                object : CustomCountDownTimer(60 * 1000, 1000) {
                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        val secondsLeft = millisUntilFinished / 1000
                        tvSendMsg.isEnabled = false
                        tvSendMsg.text = "重新获取(" + secondsLeft + "s)"
                    }

                    override fun onFinish() {
                        tvSendMsg.isEnabled = true
                        tvSendMsg.text = "重新发送"
                    }
                }
        }
    }

    /**
     * Receives the entered text from showInputDialog, or an empty string from showBindPhone after
     * a status-0 binding.
     */
    interface CallBack {
        fun confirm(content: String)
    }

    /**
     * Receives the ctype passed to showFirstChargeDialog when its button is tapped.
     */
    interface RechargeCallBack {
        fun confirm(ctype: Int)
    }


}
