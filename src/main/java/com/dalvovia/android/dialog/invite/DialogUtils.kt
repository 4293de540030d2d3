/*
 * These functions show two invitation dialogs, and neither reports anything back to the caller.
 * showInviteCode builds a bitmap from the invite's shareUrl and the launcher logo through
 * RQCodeUtils. It then passes that bitmap through ImageUtil.getRoundedCornerBitmap and shows it
 * next to the qrId label. showInviteRule sets a title and hands rulestext to GlideUtils.loadUrl as
 * the image source. Both dialogs close from their close icon or the back key, but taps outside do
 * nothing.
 */
package com.dalvovia.android.dialog.invite

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dalvovia.android.R
import com.dalvovia.android.invite.data.InviteFriendBean
import com.dalvovia.android.utils.GlideUtils
import com.dalvovia.android.utils.ImageUtil
import com.dalvovia.android.utils.RQCodeUtils
import com.dalvovia.baselibrary.MyDialog

class DialogUtils {
    companion object {
        fun showInviteCode(activity: Activity, inviteinfo: InviteFriendBean.DataBean.InviteinfoBean) {
            val root = View.inflate(activity, R.layout.dialog_invite_code, null)
            var dialog = MyDialog(activity, 0, 0, root, R.style.circle_dialog)
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            // Safe calls are used here, so if the dialog has no window the width is left unchanged
            // instead of throwing.
            val lp = dialog.window?.attributes
            val width = display.width
            // This dialog is four fifths wide: a 1080-pixel display gives 1080 / 5 = 216, times 4
            // = 864.
            lp?.width = width / 5 * 4
            dialog.window?.attributes = lp

            var ivClose = root.findViewById<ImageView>(R.id.iv_close)
            var ivCode = root.findViewById<ImageView>(R.id.iv_code)
            var tvInviteId = root.findViewById<TextView>(R.id.tv_invite_id)

            // The logo is decoded again on every call. It is then given to createCode together
            // with shareUrl.
            val logo = BitmapFactory.decodeResource(activity.resources, R.mipmap.img_mqzy_launcher)
            val code: Bitmap = RQCodeUtils.createCode(inviteinfo.shareUrl, logo)
            // 40f is passed as the corner value to ImageUtil.getRoundedCornerBitmap. Its result,
            // not the raw code bitmap, is what gets displayed.
            var mBitmap = ImageUtil.getRoundedCornerBitmap(code, 40f)
            ivCode.setImageBitmap(mBitmap)

            // The label reads "invite code" followed by a space and qrId.
            tvInviteId.text = "邀请码 "+inviteinfo.qrId

            ivClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                }
            })
        }

        fun showInviteRule(activity: Activity, title:String,rulestext:String) {
            val root = View.inflate(activity, R.layout.dialog_invite_rule, null)
            var dialog = MyDialog(activity, 0, 0, root, R.style.circle_dialog)
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val lp = dialog.window?.attributes
            val width = display.width
            lp?.width = width / 6 * 5
            dialog.window?.attributes = lp

            var ivContent = root.findViewById<ImageView>(R.id.iv_content)
            var ivClose = root.findViewById<ImageView>(R.id.iv_close)
            var tvTitle = root.findViewById<TextView>(R.id.tv_title)

            tvTitle.text = title
            // rulestext is passed as the address Glide loads into an ImageView, so it must name an
            // image rather than hold rule prose.
            GlideUtils.loadUrl(rulestext, ivContent, 0, 0, 0, 0)

            ivClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                }
            })
        }
    }
}
