/*
 * Builds three modal dialogs on MyDialog from layouts: the inviting master's profile, the
 * customer-service QQ group contact and a two-button logout prompt. Each one inflates its layout,
 * shows the dialog, blocks outside-touch cancel and sets the width through setWidth. Callers learn
 * of button presses only through the CallBack or WxCallBack passed in, and that happens after the
 * dialog is dismissed.
 */
package com.dalvovia.android.dialog.center

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.dalvovia.android.R
import com.dalvovia.android.center.data.MineBaseBean
import com.dalvovia.android.center.view.UserHeadView
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.baselibrary.MyDialog

class DialogUtils {
    /**
     * Used by RealQuit: tv_enter calls enter and tv_quit calls quit, each after the dialog is
     * dismissed.
     */
    interface CallBack {
        //确定
        fun enter()

        //退出
        fun quit()
    }

    /**
     * Only the confirm button of AboutMeDialog calls confirm; closing through iv_quit calls
     * nothing.
     */
    interface WxCallBack {
        //确定
        fun confirm()
    }

    companion object {
        //我的师父
        fun showInviteMasterInfo(activity: Activity, userinfo: MineBaseBean.DataBean.UserinfoBean?) {
            val view: View = View.inflate(activity, R.layout.dialog_invite_master, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(true)
            dialog.show()
            // Set after show(): back still closes the dialog because it is cancelable, but
            // touching outside does not.
            dialog.setCanceledOnTouchOutside(false)
            setWidth(activity, dialog)

            val ivQuit: ImageView = view.findViewById(R.id.iv_quit)
            val userHead: UserHeadView = view.findViewById(R.id.user_head)
            val tvName: TextView = view.findViewById(R.id.tv_name)
            val tvUserid: TextView = view.findViewById(R.id.tv_userid)
            val tvConfirm: TextView = view.findViewById(R.id.tv_confirm)
            // With null userinfo the head falls back to the default image and the name is cleared.
            userHead.setHead(userinfo?.comuserimg)
            tvName.text = userinfo?.comusername
            tvUserid.text = "邀请码：" + userinfo?.comuserid
            ivQuit.setOnClickListener {
                dialog.dismiss()
            }
            tvConfirm.setOnClickListener {
                dialog.dismiss()
            }
        }

        //联系客服
        fun AboutMeDialog(activity: Activity, callback: WxCallBack) {
            val view: View = View.inflate(activity, R.layout.dialog_about_me, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            setWidth(activity, dialog)

            val ivQuit: ImageView = view.findViewById(R.id.iv_quit)
            val tvContact: TextView = view.findViewById(R.id.tv_contact)
            val tvConfirm: TextView = view.findViewById(R.id.tv_confirm)
            tvContact.text = "客服QQ群: " + ProjectConfig.COMM_QQ + "\n已复制到剪贴板"
            ivQuit.setOnClickListener {
                dialog.dismiss()
            }
            tvConfirm.setOnClickListener {
                dialog.dismiss()
                callback.confirm()
            }
        }

        //退出登录
        fun RealQuit(activity: Activity, content: String, callback: CallBack) {
            val view: View = View.inflate(activity, R.layout.dialog_real_quit, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            setWidth(activity, dialog)

            val tvContent: TextView = view.findViewById(R.id.tv_content)
            val tvQuit: TextView = view.findViewById(R.id.tv_quit)
            val tvEnter: TextView = view.findViewById(R.id.tv_enter)
            // content is parsed as HTML, so callers can pass markup rather than plain text.
            tvContent.text = Html.fromHtml(content)
            tvQuit.setOnClickListener {
                dialog.dismiss()
                callback.quit()
            }
            tvEnter.setOnClickListener {
                dialog.dismiss()
                callback.enter()
            }
        }

        private fun setWidth(activity: Activity, dialog: MyDialog) {
            val manager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = manager.defaultDisplay.width
            val lp = dialog.window!!.attributes
            // Five sixths of the display width, divided first: 1080 gives 180 * 5 = 900, and 1000
            // gives 166 * 5 = 830.
            lp.width = width / 6 * 5
            dialog.window!!.attributes = lp
        }
    }
}
