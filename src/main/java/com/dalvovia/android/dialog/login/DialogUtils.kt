/*
 * Shows a login dialog that takes a phone number and a verification code, and reports user actions
 * through CallBack. showLoginCode inflates the layout and sizes the dialog to five sixths of the
 * screen width. It creates a countdown timer through setCountDown and wires the controls. The send
 * button checks the phone field, then passes the number, itself and the timer to clickSms. The
 * submit area checks both fields, dismisses the dialog and calls clickSubmit. The timer lives in a
 * companion field shared by all calls, and dismissing the dialog stops that timer.
 */
package com.dalvovia.android.dialog.login

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.iwgang.countdownview.CustomCountDownTimer

import com.dalvovia.android.R
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.EditTextUtils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.baselibrary.MyDialog

/**
 * 验证码登录
 */
class DialogUtils {
    companion object {
        /**
         * Shared by every dialog shown; setCountDown sets it, and a dismiss clears it only while
         * it still holds that dialog's timer.
         */
        private var mCustomCountDownTimer: CustomCountDownTimer? = null
        fun showLoginCode(activity: Activity, callback: CallBack) {
            val view = View.inflate(activity, R.layout.dialog_code_msg_login, null)
            val dialog = MyDialog(
                activity,
                0,
                0,
                view,
                R.style.circle_dialog
            )
            // The back key may close the dialog, while touches outside it may not.
            dialog.setCancelable(true)
            //显示对话框
            dialog.show()
            //点击外边不可以取消
            dialog.setCanceledOnTouchOutside(false)
            //获取屏幕的宽
            val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val width = display.width
            //设置dialog大小
            var params = dialog.window?.attributes
            //屏幕宽度的5/6
            params?.width = width / 6 * 5
            dialog.window?.attributes = params
            val ivCancel = view.findViewById<ImageView>(R.id.iv_cancel)
            val tvSendMsg = view.findViewById<TextView>(R.id.tv_send_msg)
            val constraintBtn = view.findViewById<ConstraintLayout>(R.id.constraint_btn)
            val etPhone = view.findViewById<EditText>(R.id.et_phone)
            val etCode = view.findViewById<EditText>(R.id.et_code)
            /*触发QQ事件*/
            val tvCommunication = view.findViewById<TextView>(R.id.tv_communication)
            // The callback passed here copies ProjectConfig.COMM_QQ through AppUtils.copy when
            // StringUtils invokes it.
            StringUtils.matcherSearchTitle(
                tvCommunication, true, "#FE6040",
                object : StringUtils.CallBack {
                    override fun callBack() {
                        AppUtils.copy(activity, ProjectConfig.COMM_QQ,true)
                    }
                }, tvCommunication.text.toString(), "联", 4
            )
            // Must run before the timer is read below, because it assigns mCustomCountDownTimer;
            // the timer is only built here and not started.
            setCountDown(tvSendMsg)
            // Closing the dialog stops its countdown and lets go of it.
            val timer = mCustomCountDownTimer
            // The identity check keeps a newer dialog's timer if a later showLoginCode call has
            // already replaced the field.
            dialog.setOnDismissListener { timer?.stop(); if (mCustomCountDownTimer === timer) mCustomCountDownTimer = null }
            ivCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //关闭输入法
                    EditTextUtils.closeSoftInput(activity, etPhone)
                    dialog.dismiss()
                }
            })
            tvSendMsg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val phoneNum = etPhone.text.toString()
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtils.toastShortShow(activity, "手机号不能为空")
                        return
                    }
                    // Gives the callback the send button and the timer built by setCountDown for
                    // this dialog.
                    callback.clickSms(phoneNum, tvSendMsg, mCustomCountDownTimer!!)
                }
            })
            constraintBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val phoneNum = etPhone.text.toString()
                    val code = etCode.text.toString()
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtils.toastShortShow(activity, "手机号不能为空")
                        return
                    }
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.toastShortShow(activity, "验证码不能为空")
                        return
                    }
                    //关闭输入法
                    EditTextUtils.closeSoftInput(activity, etPhone)
                    // Dismissing first also fires the dismiss listener, which stops the countdown
                    // before clickSubmit runs.
                    dialog.dismiss()
                    callback.clickSubmit(phoneNum, code)
                }
            })
            etPhone.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Once the phone field holds 11 or more characters, focus moves to the code
                    // field with the caret at its end.
                    if (etPhone.text.toString().length >=11){
                        etCode.setFocusable(true)
                        etCode.setFocusableInTouchMode(true)
                        etCode.requestFocus()
                        etCode.setSelection(etCode.text.length)
                    }

                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
        /**
         * 倒计时
         */
        private fun setCountDown(tvSendMsg: TextView) {
            // Counts down 60 seconds in total, ticking once per second.
            mCustomCountDownTimer = object : CustomCountDownTimer(60 * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Whole seconds are truncated, so 59500 ms shows 59s; the button stays
                    // disabled while ticking, and onFinish enables it again.
                    val millisUntilFinishedStr = (millisUntilFinished / 1000).toString()
                    tvSendMsg.isEnabled = false
                    tvSendMsg.text = "重新获取(${millisUntilFinishedStr}s)"
                }

                override fun onFinish() {
                    tvSendMsg.isEnabled = true
                    tvSendMsg.text = "重新发送"
                }
            }
        }

    }

    /**
     * Implemented by the caller of showLoginCode; clickSubmit is called only after both fields
     * pass the empty checks and the dialog is dismissed.
     */
    interface CallBack {
        /*发送验证码*/
        fun clickSms(phoneNum: String, tvSendMsg: TextView, customCountDownTimer: CustomCountDownTimer)
        /*登录*/
        fun clickSubmit(phoneNum: String, code: String)
    }

}
