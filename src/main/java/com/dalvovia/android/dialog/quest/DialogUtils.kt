/*
 * Builds and shows the dialogs used in the quest flow: a text prompt with a confirm button, a
 * two-option picker, a "submitting" indicator and a result dialog. Each helper inflates a layout
 * into a MyDialog with the circle_dialog style and sets the window width to a fraction of the
 * screen width. The helpers then wire click listeners that report back through PerssCallBack or
 * MyCenterCallBack. Only submitLoadingResult returns its dialog, so its caller must dismiss it;
 * the other dialogs dismiss themselves when clicked.
 */
package com.dalvovia.android.dialog.quest

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dalvovia.android.R
import com.dalvovia.baselibrary.MyDialog

class DialogUtils {
    /**
     * Its ok() runs after a confirm button has already dismissed its dialog.
     */
    interface PerssCallBack{
        fun ok()
    }

    /**
     * Its updatePersonInfo receives the exact text of the option that was tapped.
     */
    interface MyCenterCallBack {
        fun updatePersonInfo(msg: String)
    }

    companion object {
        //显示提示弹窗
        fun showPermissionsText(
            activity: Activity,
            contact: String?,
            callback: PerssCallBack
        ) {
            val view = View.inflate(activity, R.layout.dialog_permissions_text, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            // With both cancel paths off, tv_enter is the only way to close this dialog.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)


            //获取屏幕宽度
            val mManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val defaultDisplay = mManager.defaultDisplay
            val width = defaultDisplay.width
            val attributes = dialog.window!!.attributes
            // Dividing before multiplying drops the remainder. A 1080 px display gives 1080 / 6 *
            // 5 = 180 * 5 = 900 px, and a 1081 px display also gives 900.
            attributes.width = width / 6 * 5
            dialog.window!!.attributes = attributes
            val tvEnter = view.findViewById<TextView>(R.id.tv_enter)
            val tvContact = view.findViewById<TextView>(R.id.tv_contact)
            // A null contact leaves the text empty, because TextView shows null as empty text.
            tvContact.text=contact
            tvEnter.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The dialog is dismissed before ok() runs, so the callback starts with no
                    // dialog on screen.
                    dialog.dismiss()
                    callback.ok()
                }
            })
            // This check keeps a second show() call off a dialog that is already visible.
            if (!dialog.isShowing) {
                dialog.show()
            }

        }

        fun showSelectDialog(
            activity: Activity,
            lists: Array<String>,
            myCenterCallBack: DialogUtils.MyCenterCallBack
        ) {
            val inflate = View.inflate(activity, R.layout.my_center_diolag, null)
            val dialog = MyDialog(activity, 0, 0, inflate, R.style.circle_dialog)
            dialog.setCancelable(true)
            // The dialog is shown before its width is set, and the new width is applied to the
            // live window.
            dialog.show()
            dialog.setCanceledOnTouchOutside(true)

            //获取屏幕宽度
            val mManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val defaultDisplay = mManager.defaultDisplay
            val width = defaultDisplay.width
            val attributes = dialog.window!!.attributes
            // A 1080 px display gives 1080 / 5 * 4 = 864 px.
            attributes.width = width / 5 * 4
            dialog.window!!.attributes = attributes
            val tvOne = inflate.findViewById<TextView>(R.id.tv_one)
            val tvTwo = inflate.findViewById<TextView>(R.id.tv_two)
            // Listeners are attached only when exactly two labels are passed. Any other size keeps
            // the layout's own texts and no click handlers, so the dialog can then close only by
            // back press or an outside touch.
            if (lists.size == 2) {
                tvOne.text = lists[0]
                tvTwo.text = lists[1]
                tvOne.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                        myCenterCallBack.updatePersonInfo(lists[0])
                    }
                })
                tvTwo.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                        myCenterCallBack.updatePersonInfo(lists[1])
                    }
                })
            }

        }

        //提交中弹窗
        fun submitLoadingResult(activity: Activity): MyDialog {
            val view = View.inflate(activity, R.layout.dialog_submit_loading, null)
            val   dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(false)
            // Neither back nor an outside touch closes this one, so the returned dialog stays
            // until the caller dismisses it.
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            //获取屏幕宽度
            val mManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val defaultDisplay = mManager.defaultDisplay
            val width = defaultDisplay.width
            val attributes = dialog.window!!.attributes
            // A 1080 px display gives 1080 / 5 * 2 = 432 px.
            attributes.width = width / 5 * 2
            dialog.window!!.attributes = attributes
            val tvDes = view.findViewById<TextView>(R.id.tv_des)
            tvDes.text = "正在提交"

            return dialog

        }

        /**提交结果弹窗 */
        fun submitResultDialog(activity: Activity, callback: PerssCallBack) {
            val view = View.inflate(activity, R.layout.dialog_question_sucess, null)
            val dialog = MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            //获取屏幕宽度
            val mManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val defaultDisplay = mManager.defaultDisplay
            val width = defaultDisplay.width
            val attributes = dialog.window!!.attributes
            attributes.width = width / 6 * 5
            dialog.window!!.attributes = attributes
            val tvOk = view.findViewById<TextView>(R.id.tv_ok)
            val mClose = view.findViewById<ImageView>(R.id.iv_close)
            // The close icon dismisses the dialog without calling back, so only tv_ok triggers
            // callback.ok().
            mClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                }
            })
            tvOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    callback.ok()
                }
            })
        }

    }

}
