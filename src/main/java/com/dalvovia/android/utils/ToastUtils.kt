/*
 * Shows Android toasts and skips calls that have nothing to show.
 */
package com.dalvovia.android.utils

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

class ToastUtils {
    companion object {
        /**
         * doc 短时间提示，空内容不提示
         */
        fun toastShortShow(context: Context?, msg: String?) {
            toastShow(context, msg, Toast.LENGTH_SHORT)
        }

        /**
         * doc 指定时长提示 (Toast.LENGTH_SHORT / Toast.LENGTH_LONG)
         */
        fun toastShow(context: Context?, msg: String?, duration: Int) {
            // A null context, or a null or empty message, returns without a toast, so values taken
            // from optional data can be passed straight in.
            if (context == null || TextUtils.isEmpty(msg)) {
                return
            }
            Toast.makeText(context, msg, duration).show()
        }
    }
}
