/*
 * Builds the withdrawal dialogs: an SMS code entry, an Alipay account binding form and two success
 * notices. Each public method inflates its own layout and wraps it in a MyDialog. It shows the
 * dialog, then widens the window to five sixths of the screen width and wires the close and
 * confirm clicks. Input is checked for emptiness with a toast on failure, and only input that
 * passes reaches the caller's CallBack or WithBindZfbCallBack. The only shared state is the
 * companion's countdown timer, which setCountDown replaces for each SMS dialog and which that
 * dialog's dismiss listener stops and clears.
 */
package com.dalvovia.android.dialog.withdraw

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.Display
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.iwgang.countdownview.CustomCountDownTimer

import com.dalvovia.android.R
import com.dalvovia.android.utils.EditTextUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.baselibrary.MyDialog

class DialogUtils {
    companion object {
        /**
         * Shared by every SMS dialog: each call to withPhoneMsgDialog overwrites it with a fresh
         * timer, so when two such dialogs are open, only the newer dialog's timer is held here.
         */
        private var mCustomCountDownTimer: CustomCountDownTimer? = null

        /**
         *  短信验证码界面
         */
        fun withPhoneMsgDialog(activity: Activity, mobileno: String, callBack: CallBack) {
            // The send link hands the number and the timer to clickSms. The bottom button checks
            // the number and the typed code, closes the dialog and then calls clickSubmit.
            val layoutView: View = View.inflate(activity, R.layout.dialog_send_draw_phone, null)
            val mCircleDialog = MyDialog(activity, width = 0, height = 0, view = layoutView, style = R.style.circle_dialog)
            mCircleDialog.setCancelable(true)
            mCircleDialog.show()
            mCircleDialog.setCanceledOnTouchOutside(false)

            // Integer division happens before the multiply, so a 1080 px wide display gives 1080 /
            // 6 * 5 = 900, and 1081 px also gives 900 because the remainder is dropped. The width
            // is set after show(), on the dialog window's own attributes.
            var windowManager: WindowManager =
                activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            var display: Display = windowManager.defaultDisplay
            var width: Int = display.getWidth()
            var dialogWindow: Window? = mCircleDialog.window
            var lp: WindowManager.LayoutParams? = dialogWindow?.attributes
            lp?.width = width / 6 * 5
            dialogWindow?.attributes = lp
            val ivClose: ImageView = layoutView.findViewById<ImageView>(R.id.iv_close)
            val tvSendMsg: TextView = layoutView.findViewById<TextView>(R.id.tv_send_msg)
            val btnConstraint: ConstraintLayout = layoutView.findViewById<ConstraintLayout>(R.id.constraint_btn)
            val tvPhoneNum: TextView = layoutView.findViewById<TextView>(R.id.tv_phone_num)
            val etCode: EditText = layoutView.findViewById<EditText>(R.id.et_code)
            val tvTips: TextView = layoutView.findViewById<TextView>(R.id.tv_title_name)
            // Masks the number as first three chars, four stars, then everything from index 7,
            // e.g. "13812345678" becomes "138****5678". A shorter number keeps what it has.
            val phoneHead = mobileno.take(3)
            val phoneTail = mobileno.drop(7)
            tvPhoneNum.text = "$phoneHead****$phoneTail"
            tvTips.text = "为了账户安全请输入验证码"

            // Builds the countdown for this dialog's send button but does not start it; closing
            // the dialog stops it and lets go of it.
            setCountDown(tvSendMsg)
            // Captured locally so the listener below stops this dialog's timer even if a later
            // dialog has since replaced the field.
            val timer = mCustomCountDownTimer
            // The field is cleared only while it still points at this timer, so a newer dialog's
            // timer is not dropped.
            mCircleDialog.setOnDismissListener { timer?.stop(); if (mCustomCountDownTimer === timer) mCustomCountDownTimer = null }

            ivClose.setOnClickListener {
                EditTextUtils.closeSoftInput(activity, etCode)
                mCircleDialog.dismiss()
            }

            tvSendMsg.setOnClickListener {
                // The number is checked at click time, and an empty number never reaches the
                // callback.
                if (TextUtils.isEmpty(mobileno)) {
                    ToastUtils.toastShortShow(activity, "手机号不能为空")
                    return@setOnClickListener
                }
                // The timer is passed on as is. Nothing in this code starts it, so when the 60
                // second countdown runs is up to the receiver.
                callBack.clickSms(mobileno, tvSendMsg, mCustomCountDownTimer!!)
            }

            btnConstraint.setOnClickListener {
                val strCode = etCode.text.toString()
                if (TextUtils.isEmpty(mobileno)) {
                    ToastUtils.toastShortShow(activity, "手机号不能为空")
                    return@setOnClickListener
                }
                // The number is checked before the code, so one tap shows at most one toast. The
                // keyboard is hidden and the dialog dismissed before clickSubmit runs, so the
                // callback runs with the dialog already closed.
                if (TextUtils.isEmpty(strCode)) {
                    ToastUtils.toastShortShow(activity, "验证码不能为空")
                    return@setOnClickListener
                }
                EditTextUtils.closeSoftInput(activity, etCode)
                mCircleDialog.dismiss()
                callBack.clickSubmit(mobileno, strCode)
            }
        }

        /**
         * Replaces the shared timer with a 60000 ms countdown that ticks every 1000 ms and is
         * bound to the given view.
         */
        private fun setCountDown(tvSendMsg: TextView) {
            mCustomCountDownTimer = object : CustomCountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Whole seconds, truncated: 59400 ms left shows 59s. Every tick disables the
                    // view, so it cannot be tapped again until onFinish re-enables it.
                    val second = millisUntilFinished / 1000
                    tvSendMsg.isEnabled = false
                    tvSendMsg.text = "重新获取(" + second.toString() + "s)"

                }

                override fun onFinish() {
                    // Once the time runs out, the view becomes tappable again and shows the resend
                    // label.
                    tvSendMsg.isEnabled = true
                    tvSendMsg.text = "重新发送"
                }
            }

        }

        /**绑定收款支付宝账号dialog*/
        fun withBindZfbDialog(activity: Activity, showStatue: Int, withBindZfbCallBack: WithBindZfbCallBack) {
            // showStatue only picks the title: 1 and 2 each set their own text, and any other
            // value keeps the layout's title. The value is handed back unchanged to confirm.
            val layoutView: View = View.inflate(activity, R.layout.dialog_bind_zfb, null)
            val mCircleDialog = MyDialog(
                activity,
                width = 0,
                height = 0,
                view = layoutView,
                style = R.style.circle_dialog
            )
            mCircleDialog.setCancelable(true)
            mCircleDialog.show()
            mCircleDialog.setCanceledOnTouchOutside(false)

            var windowManager: WindowManager =
                activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            var display: Display = windowManager.defaultDisplay
            var width: Int = display.getWidth()
            // Here a missing window throws, whereas the SMS dialog's safe calls simply skip the
            // width change.
            var dialogWindow: Window = mCircleDialog.window!!
            val lp: WindowManager.LayoutParams = dialogWindow.attributes
            lp.width = width / 6 * 5
            dialogWindow.attributes = lp

            val ivClose: ImageView = layoutView.findViewById(R.id.iv_zfb_close)
            val tvTitleName: TextView = layoutView.findViewById(R.id.tv_title_name)
            val tvZfbCount: EditText = layoutView.findViewById(R.id.tv_zfb_numb)
            val etZfbName: EditText = layoutView.findViewById(R.id.et_zfb_name)
            val tvConfirm: ConstraintLayout = layoutView.findViewById(R.id.tv_withdraw_confirm)

            if (showStatue == 1) {
                tvTitleName.text = "更换支付宝"
            } else if (showStatue == 2) {
                tvTitleName.text = "绑定支付宝"
            }
            tvConfirm.setOnClickListener {
                val zfbNum = tvZfbCount.text.toString()
                val zfbName = etZfbName.text.toString()
                // The account is checked before the name. If either is empty, a toast shows and
                // the dialog stays open with its input intact.
                if (TextUtils.isEmpty(zfbNum)) {
                    ToastUtils.toastShortShow(activity, "支付宝账号不能为空!")
                    return@setOnClickListener
                }

                if (TextUtils.isEmpty(zfbName)) {
                    ToastUtils.toastShortShow(activity, "支付宝名称不能为空!")
                    return@setOnClickListener
                }

                // confirm runs while the dialog is still showing. The keyboard is hidden and the
                // dialog dismissed only after confirm returns.
                withBindZfbCallBack.confirm(zfbNum, zfbName, showStatue)

                EditTextUtils.closeSoftInput(activity, tvZfbCount)
                EditTextUtils.closeSoftInput(activity, etZfbName)
                mCircleDialog.dismiss()
            }


            // Closing skips validation and the callback entirely. The keyboard is hidden for both
            // fields because either one may hold focus.
            ivClose.setOnClickListener {
                EditTextUtils.closeSoftInput(activity, tvZfbCount)
                EditTextUtils.closeSoftInput(activity, etZfbName)
                mCircleDialog.dismiss()
            }

        }

        /**
         * 提现成功
         */
        fun withSuccessDialog(activity: Activity, title: String?, content: String?) {
            // Display only: the close icon and the OK text both just dismiss, and nothing is
            // reported back to the caller.
            val layoutView: View = View.inflate(activity, R.layout.dialog_mycenter_withdraw_succ, null)
            val mCircleDialog = MyDialog(
                activity,
                width = 0,
                height = 0,
                view = layoutView,
                style = R.style.circle_dialog
            )
            mCircleDialog.setCancelable(true)
            mCircleDialog.show()
            mCircleDialog.setCanceledOnTouchOutside(false)

            val windowManager: WindowManager =
                activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display: Display = windowManager.defaultDisplay
            val width: Int = display.getWidth()
            val dialogWindow: Window? = mCircleDialog.window
            val lp: WindowManager.LayoutParams? = dialogWindow!!.attributes
            lp!!.width = width / 6 * 5
            dialogWindow.attributes = lp

            val ivClose: ImageView = layoutView.findViewById<ImageView>(R.id.iv_close)
            val tvTitleSucc = layoutView.findViewById<TextView>(R.id.tv_succ_title)
            val tvOk = layoutView.findViewById<TextView>(R.id.tv_ok)
            val tvTip = layoutView.findViewById<TextView>(R.id.tv_tips)
            // title and content are parsed as HTML, so any markup in them is rendered as styled
            // text.
            tvTitleSucc.text = Html.fromHtml(title)
            // TextUtils.isEmpty treats null and "" alike, so either one hides the tip with GONE,
            // which also frees its space in the layout.
            if (!TextUtils.isEmpty(content)) {
                tvTip.visibility = View.VISIBLE
                tvTip.text = Html.fromHtml(content)
            } else {
                tvTip.visibility = View.GONE
            }
            ivClose.setOnClickListener {
                mCircleDialog.dismiss()
            }
            tvOk.setOnClickListener {
                mCircleDialog.dismiss()
            }
        }

        /**
         *  提现成功
         */
        fun withNewSuccessDialog(activity: Activity, isAliPay: Boolean, title: String?, content: String?) {
            // Follows the same flow as withSuccessDialog with a different layout, plus an icon
            // that isAliPay controls.
            val layoutView: View = View.inflate(activity, R.layout.dialog_with_new_success, null)
            val mCircleDialog = MyDialog(activity, width = 0, height = 0, view = layoutView, style = R.style.circle_dialog)
            mCircleDialog.setCancelable(true)
            mCircleDialog.show()
            mCircleDialog.setCanceledOnTouchOutside(false)

            var windowManager: WindowManager =
                activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            var display: Display = windowManager.defaultDisplay
            var width: Int = display.getWidth()
            var dialogWindow: Window? = mCircleDialog.window
            var lp: WindowManager.LayoutParams? = dialogWindow!!.attributes
            lp!!.width = width / 6 * 5
            dialogWindow?.attributes = lp

            val ivClose: ImageView = layoutView.findViewById<ImageView>(R.id.iv_quit)
            val tvTitleIcon: TextView = layoutView.findViewById<TextView>(R.id.tv_succ_title)
            val tvOk: TextView = layoutView.findViewById<TextView>(R.id.tv_confirm)
            val tvTip: TextView = layoutView.findViewById<TextView>(R.id.tv_tips)
            val iconIcon: ImageView = layoutView.findViewById(R.id.iv_icon)
            // true hides the icon with GONE, and false shows it.
            if (isAliPay) {
                iconIcon.visibility = View.GONE
            } else {
                iconIcon.visibility = View.VISIBLE
            }

            tvTitleIcon.text = Html.fromHtml(title)
            if (!TextUtils.isEmpty(content)) {
                tvTip.visibility = View.VISIBLE
                tvTip.text = Html.fromHtml(content)
            } else {
                tvTip.visibility = View.GONE
            }

            ivClose.setOnClickListener {
                mCircleDialog.dismiss()
            }
            tvOk.setOnClickListener {
                mCircleDialog.dismiss()
            }
        }


    }


    /**
     * Receives the SMS dialog's actions. clickSms gets the send view and the same timer that the
     * dialog's dismiss listener stops.
     */
    interface CallBack {
        /**获取短信验证码*/
        fun clickSms(phone: String, tvSendMsg: TextView, mCustomCountDownTimer: CustomCountDownTimer)

        /**提交验证码succ*/
        fun clickSubmit(phoneNum: String, code: String)
    }

    interface WxCallBack {
        fun confirm()
    }

    /**
     * Called from withBindZfbDialog only after both fields are non-empty, and before that dialog
     * is dismissed.
     */
    interface WithBindZfbCallBack {
        fun confirm(zfbNum: String, zfbName: String, showStatue: Int)
    }
}
