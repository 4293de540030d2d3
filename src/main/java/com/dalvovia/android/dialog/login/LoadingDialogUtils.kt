/*
 * Builds and shows a loading dialog that carries a message, and closes it again.
 * createLoadingDialog inflates the layout, sets the tip text and makes the dialog proof against
 * both the back key and outside touches. It then shows the dialog and returns it. closeDialog
 * dismisses that dialog only when it is non-null and showing.
 */
package com.dalvovia.android.dialog.login

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dalvovia.android.R

/**
 *  名称：Loading
 */
class LoadingDialogUtils {
    companion object {
        /**
         * Shows the dialog before returning it, so callers hold an already visible dialog to pass
         * to closeDialog later.
         */
        fun createLoadingDialog(context: Context, msg: String): Dialog {
            val inflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.dialog_loading, null)
            val layout = v.findViewById<View>(R.id.dialog_loading_view) as LinearLayout
            val tipTextView = v.findViewById<View>(R.id.tipTextView) as TextView
            //提示文字
            tipTextView.text = msg
            val loadingDialog = Dialog(context, R.style.LoadingDialogStyle)// 创建自定义样式dialog
            // 设置返回键无效
            loadingDialog.setCancelable(false)
            //点击外边不可以取消
            loadingDialog.setCanceledOnTouchOutside(false)
            // The content view is stretched to fill the window in both directions.
            loadingDialog.setContentView(
                layout, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )// 设置布局
            loadingDialog.show()

            return loadingDialog
        }
        /**
         * A null or already hidden dialog is ignored, so calling this more than once does no harm.
         */
        fun closeDialog(mDialogUtils: Dialog?) {
            if (mDialogUtils != null && mDialogUtils.isShowing) {
                mDialogUtils.dismiss()
            }
        }
    }

}
