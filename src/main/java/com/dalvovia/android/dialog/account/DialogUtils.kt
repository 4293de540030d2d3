/*
 * Builds three account dialogs (unbinding a phone by SMS code, confirming a WeChat unbind, and
 * reporting a successful WeChat bind), each inflated into a MyDialog, shown, then widened to five
 * sixths of the screen. User choices go back to the caller through the callback interfaces. The
 * phone dialog also depends on a single countdown timer kept in the companion object: setCountDown
 * must fill it before the send button hands it to clickSms, and dismissing that dialog stops and
 * clears it.
 */
package com.dalvovia.android.dialog.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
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
    interface CallBack {
        //确定
        fun enter()

        //取消
        fun quit()
    }

    interface WxCallBack {
        //确定
        fun confirm()
    }

    interface BindCallBack {
        fun clickSms(phone:String, tvSendMsg: TextView, mCustomCountDownTimer: CustomCountDownTimer)
        fun clickSubmit(phoneNum:String,code:String)
    }
    companion object{
        /**
         * One timer shared by every caller; each showSendCodePhone call replaces it with a new one
         * bound to that dialog's send button.
         */
        private var mCustomCountDownTimer:CustomCountDownTimer?=null
        //解绑手机号
        public fun showSendCodePhone(activity: Activity,phone:String,callback: BindCallBack): MyDialog {
            val view: View = View.inflate(activity, R.layout.dialog_account_unbind_phone, null)
            val dialog = MyDialog(
                activity,
                0, 0,
                view,
                R.style.circle_dialog
            )
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)

            val manager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = manager.defaultDisplay.width

            val lp= dialog.window?.attributes
            if (lp!=null){
                // Division happens before multiplication, so a 1080-pixel screen gives 180 * 5 =
                // 900, and a 1079-pixel one gives 179 * 5 = 895.
                lp.width = width/6*5
            }
            dialog.window?.attributes=lp



            val ivQuit:ImageView=view.findViewById(R.id.iv_quit)
            val tvSendMsg:TextView=view.findViewById(R.id.tv_send_msg)
            val constraintBtn:ConstraintLayout=view.findViewById(R.id.constraint_btn)
            val tvPhone:TextView=view.findViewById(R.id.tv_phone)
            val etCode:EditText=view.findViewById(R.id.et_code)
            // Mask the middle digits of the phone number
            val phoneString1 = phone.substring(0, 3)
            // The phone needs at least seven characters, or substring throws; "13812345678"
            // becomes "138" + "****" + "5678".
            val phoneString2 = phone.substring(7, phone.length)
            val phoneResult = "$phoneString1****$phoneString2"
            tvPhone.text=phoneResult
            // This only creates and stores the timer; nothing here starts it, so the button shows
            // its layout text until the caller acts on the timer passed to clickSms.
            setCountDown(tvSendMsg)
            // Closing the dialog stops its countdown and lets go of it.
            val timer = mCustomCountDownTimer
            // The identity check keeps a later dialog's timer in the field if this older dialog is
            // dismissed after the field was replaced.
            dialog.setOnDismissListener { timer?.stop(); if (mCustomCountDownTimer === timer) mCustomCountDownTimer = null }

            ivQuit.setOnClickListener {
                EditTextUtils.closeSoftInput(activity,etCode)
                dialog.dismiss()
            }
            tvSendMsg.setOnClickListener {
                // The !! relies on setCountDown above having filled the field and on the dialog
                // still being open, since dismissal sets it back to null.
                callback.clickSms(phone,tvSendMsg,mCustomCountDownTimer!!)
            }
            constraintBtn.setOnClickListener {
                val s = etCode.text.toString()
                // An empty code shows a toast and leaves the dialog open, so clickSubmit runs only
                // with non-empty input.
                if (TextUtils.isEmpty(s)){
                    ToastUtils.toastShortShow(activity,"验证码不能为空")
                    return@setOnClickListener
                }
                EditTextUtils.closeSoftInput(activity,etCode)
                // Dismissing first runs the dismiss listener, so the countdown stops before
                // clickSubmit is called.
                dialog.dismiss()
                callback.clickSubmit(phone,s)
            }
            return dialog
        }


        //解绑微信
        public fun showUnBindWeChat(activity: Activity,callback: WxCallBack) {
            val view: View = View.inflate(activity, R.layout.dialog_account_unbind_wechat, null)
            val dialog = MyDialog(
                activity,
                0, 0,
                view,
                R.style.circle_dialog
            )
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)

            val manager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = manager.defaultDisplay.width

            val lp=dialog.window?.attributes
            if (lp!=null){
                lp.width = width/6*5
            }
            dialog.window?.attributes=lp
            val ivQuit:ImageView=view.findViewById(R.id.iv_quit)
            val constraintLeft:ConstraintLayout=view.findViewById(R.id.constraint_left)
            val constraintRight:ConstraintLayout=view.findViewById(R.id.constraint_right)

            ivQuit.setOnClickListener {
                dialog.dismiss()
            }
            // The left button only closes the dialog; confirm runs only from the right button.
            constraintLeft.setOnClickListener {
                dialog.dismiss()
            }
            constraintRight.setOnClickListener {
                dialog.dismiss()
                callback.confirm()
            }
        }



        //绑定微信成功
        public fun bindingSuccessDialog(activity: Activity, wxCallBack: WxCallBack) {
            val view: View = View.inflate(activity, R.layout.dialog_binding_success, null)
            val dialog = MyDialog(
                activity,
                0, 0,
                view,
                R.style.circle_dialog
            )
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)

            val manager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = manager.defaultDisplay.width
            // Unlike the other two dialogs, this one asserts that the window exists instead of
            // skipping the width change when it is null.
            val lp=dialog.window!!.attributes
            lp.width = width/6*5
            dialog.window!!.attributes=lp

            val ivQuit:ImageView=view.findViewById(R.id.iv_quit)
            val tvConfirm:TextView=view.findViewById(R.id.tv_confirm)

            // Closing with the icon also calls confirm, so the caller gets the same callback
            // however the user leaves this dialog.
            ivQuit.setOnClickListener {
                dialog.dismiss()
                wxCallBack.confirm()
            }
            tvConfirm.setOnClickListener {
                dialog.dismiss()
                wxCallBack.confirm()
            }
        }

        //发短验部分
        private fun setCountDown(tvSendMsg: TextView) {
            // Counts down 60,000 ms in 1,000 ms steps.
            mCustomCountDownTimer = object : CustomCountDownTimer(60000, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so 59,500 ms left shows as 59s.
                    val second = millisUntilFinished / 1000
                    // The button stays disabled for every tick and is re-enabled only in onFinish,
                    // which blocks repeat sends during the countdown.
                    tvSendMsg.isEnabled = false
                    tvSendMsg.text = "重新获取(${second}s)"
                }

                @SuppressLint("SetTextI18n")
                override fun onFinish() {
                    tvSendMsg.isEnabled = true
                    tvSendMsg.text = "重新发送"
                }
            }
        }
    }
}
