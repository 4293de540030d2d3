/*
 * Both functions inflate a layout into a MyDialog, show it, then set its window width to about
 * five sixths of the display width and wire the buttons. CancelDialog only reaches the caller when
 * OK is tapped. Cancel and the back key just close it. submitResultDialog blocks the back key, so
 * it closes only through its close icon or OK button, and both call confirm. The nested CallBack
 * interface is how either dialog reports back. Nothing is kept between calls, and each call builds
 * a new dialog.
 */
package com.dalvovia.android.dialog.cancel

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dalvovia.android.R
import com.dalvovia.baselibrary.MyDialog

class DialogUtils {
    companion object {
        fun CancelDialog(activity: Activity, userid: String?, callback: CallBack) {
            val root = View.inflate(activity, R.layout.dialog_cancel, null)
            var dialog = MyDialog(activity, 0, 0, root, R.style.circle_dialog)
            // The back key may close this dialog without calling confirm. The next-but-one line
            // stops taps outside the dialog from closing it.
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            // The width is changed only after show(), by reading the window attributes, editing
            // them and writing them back.
            val lp = dialog.window!!.attributes
            val width = display.width
            // Integer division runs first: a 1080-pixel display gives 1080 / 6 = 180, times 5 =
            // 900. A 1000-pixel display gives 166 * 5 = 830, slightly under five sixths.
            lp.width = width / 6 * 5
            dialog.window!!.attributes = lp

            var tvCancel = root.findViewById<TextView>(R.id.tv_cancel)
            var tvOk = root.findViewById<TextView>(R.id.tv_ok)
            tvCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                }
            })
            tvOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The dialog is dismissed before confirm runs, so the caller's work starts
                    // with the dialog already closing.
                    dialog.dismiss()
                    callback.confirm()
                }
            })
        }

        // 提交注销申请结果
        fun submitResultDialog(activity: Activity, callback: CallBack) {
            val root = View.inflate(activity, R.layout.dialog_question_sucess, null)
            var dialog = MyDialog(activity, 0, 0, root, R.style.circle_dialog)
            // With the back key blocked, the close icon and OK are the only ways out shown here,
            // and each one calls confirm.
            dialog.setCancelable(false)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val lp = dialog.window!!.attributes
            val width = display.width
            lp.width = width / 6 * 5
            dialog.window!!.attributes = lp

            var tvOk = root.findViewById<TextView>(R.id.tv_ok)
            var tvContact = root.findViewById<TextView>(R.id.tv_contact)
            var ivClose = root.findViewById<ImageView>(R.id.iv_close)
            // This overrides the layout's text. It says the cancellation request was submitted and
            // asks the user to wait seven working days.
            tvContact.text = "您的注销申请已成功提交，请耐心\n等待7个工作日。"
            ivClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                    callback.confirm()
                }
            })
            tvOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                    callback.confirm()
                }
            })
        }
    }

    interface CallBack {
        fun confirm()
    }
}
