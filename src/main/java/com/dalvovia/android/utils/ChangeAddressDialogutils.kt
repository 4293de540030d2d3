/*
 * Shows a dialog prefilled with the current ProjectConfig server and H5 addresses. Confirm saves
 * both trimmed values, applies them in memory, hides the keyboard and dismisses the dialog.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.dalvovia.android.R
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.baselibrary.MyDialog

/**
 * Debug only (shake): edit the server address and the H5 home address. Both are stored under
 * "baseurl" / "infourl", which BaseApplication reads at start, and take effect at once.
 */
object ChangeAddressDialogutils {
    fun changeAdress(activity: Activity): MyDialog {
        val view = View.inflate(activity, R.layout.utils_dialog_change_address, null)
        val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
        dialog.setCancelable(true)
        val etBaseUrl = view.findViewById<EditText>(R.id.et_base_url)
        val etH5Url = view.findViewById<EditText>(R.id.et_h5_url)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_address_confirm)
        etBaseUrl.setText(ProjectConfig.BASE_URL)
        etH5Url.setText(ProjectConfig.MAIN_H5_URL)
        tvConfirm.setOnClickListener {
            val baseurl = etBaseUrl.text.toString().trim()
            val infourl = etH5Url.text.toString().trim()
            // Both values are saved even when empty.
            SPUtil.saveString("baseurl", baseurl)
            SPUtil.saveString("infourl", infourl)
            // The in-memory addresses change only when the server address is non-empty, and then
            // the H5 address is applied even if empty. An empty server address is saved but leaves
            // the running values alone.
            if (baseurl.isNotEmpty()) {
                ProjectConfig.BASE_URL = baseurl
                ProjectConfig.MAIN_H5_URL = infourl
            }
            EditTextUtils.closeInput(activity)
            dialog.dismiss()
        }
        dialog.show()
        // Returns the shown dialog so the caller can keep or dismiss it.
        return dialog
    }
}
