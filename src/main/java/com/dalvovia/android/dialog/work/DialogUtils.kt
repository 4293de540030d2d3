/*
 * Builds and shows a reward dialog from a WorkingVideoCallBackBean.DataBean that the user cannot
 * cancel with the back key or an outside touch. It sizes the window to five sixths of the screen
 * width, fills the energy, profit and HTML note views, and offsets the content once the title has
 * been laid out. The close icon is the only exit: it dismisses the dialog and then calls
 * CallBack.cancel.
 */
package com.dalvovia.android.dialog.work

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalvovia.android.R
import com.dalvovia.android.work.data.WorkingVideoCallBackBean
import com.dalvovia.baselibrary.MyDialog
import com.dalvovia.android.utils.MarginUtils
import com.dalvovia.android.utils.ScreenUtils

class DialogUtils {

    companion object {
        public fun showGetResult(activity: Activity, data: WorkingVideoCallBackBean.DataBean, callBack: CallBack): MyDialog {
            val view = View.inflate(activity, R.layout.dialog_work_get_coin, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val width = display.width
            val lp = dialog.window.attributes
            // Integer division runs before the multiply, so 1080 px gives 180 * 5 = 900, and 1083
            // px also gives 900.
            lp.width = width / 6 * 5
            dialog.window.attributes = lp

            val btnClose = view.findViewById<ImageView>(R.id.iv_close)
            val tvJ = view.findViewById<TextView>(R.id.tv_energy)
            val tvJb = view.findViewById<TextView>(R.id.tv_profit)
            val tvContent = view.findViewById<TextView>(R.id.tv_content)
            val llContent = view.findViewById<LinearLayout>(R.id.ll_contnt)
            val constraintLayout = view.findViewById<ConstraintLayout>(R.id.constraint_title)

            // Shift the content up so it overlaps the title bar by 15dp
            constraintLayout.post {
                // Posting waits until the title has been measured, so its height is not zero. For
                // example, a 200 px title and 15dp = 30 px at density 2 give a top margin of 170
                // px.
                llContent.let { MarginUtils.setMargin(it!!, 0, constraintLayout.height - ScreenUtils.dip2px(activity, 15), 0, 0) }

            }

            tvJ.text = "+" + data.awardenergy
            tvJb.text = "+" + data.awardgolds
            tvContent.text = Html.fromHtml(data.awardnote)

            // The dialog is dismissed before the callback runs, so the caller sees it already
            // closed.
            btnClose.setOnClickListener {
                dialog.dismiss()
                callBack.cancel()
            }

            // The dialog is already showing when it is returned, so the caller can keep it and
            // dismiss it later.
            return dialog
        }
    }

    /**
     * The dialog calls this only from its close icon.
     */
    interface CallBack {

        fun cancel()
    }


}
