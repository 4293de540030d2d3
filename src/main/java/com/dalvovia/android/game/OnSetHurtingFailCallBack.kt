/*
 * Implements NetCallBack; click only dismisses the dialog passed in.
 */
package com.dalvovia.android.game

import com.dalvovia.android.dialog.main.DialogUtils
import com.dalvovia.baselibrary.MyDialog

class OnSetHurtingFailCallBack : DialogUtils.NetCallBack {
    override fun click(dialog: MyDialog) {
        dialog.dismiss()

    }
}
