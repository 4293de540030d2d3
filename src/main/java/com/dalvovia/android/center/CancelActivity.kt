/*
 * Account cancellation screen that shows a notice with the user's id highlighted. Tapping the
 * cancel area builds a signed request and hands it to CancelPerSenter. When the presenter reports
 * success through onGetCancelSuc, a result dialog appears, and its confirm closes the screen.
 */
package com.dalvovia.android.center

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.center.mvp.CancelContract
import com.dalvovia.android.center.mvp.CancelPerSenter
import com.dalvovia.android.dialog.cancel.DialogUtils
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.StringUtils

class CancelActivity : BaseMvpActivity<CancelPerSenter>(),
    CancelContract.CancelView {
    companion object {
        /**
         * The intent carries no extras, because the screen needs only the login data cached in the
         * base class.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, CancelActivity::class.java))

        }
    }

    override fun setPresenter(): CancelPerSenter {
        return CancelPerSenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val content: View = View.inflate(this, R.layout.activity_cancel, null)
        // The title bar is shown with its back button visible, and the status strip is colored
        // #FFF1DF.
        setTitleScreenFull(content, "注销账号", "#FFF1DF", false)
        // 设置富文本
        val res =
            "在注销" +
                    userid +
                    "所绑定的账号之前，晨光牧场团队须确保您已了解注销账号将带来以下信息被清空，无法找回。"
        // Passes #FF5D51, the whole sentence and the userid text to matcherSearchTitle; whatever
        // it returns becomes the tip text.
        findViewById<TextView>(R.id.tv_tip).text =
            StringUtils.matcherSearchTitle(Color.parseColor("#FF5D51"), res, userid.toString())
        initClick()

    }

    private fun initClick() {
        findViewById<ConstraintLayout>(R.id.constraint_cancel).setOnClickListener {

            getCancellation()
        }
    }

    /**
     * 获取账号注销
     */
    private fun getCancellation() {
        // The same stap value is both hashed into sign and sent as its own argument.
        val stap = System.currentTimeMillis()
        // Concatenates the app source, device id, userid, token, timestamp, processed request path
        // and app key in this fixed order; any change in order or content changes the hash. A null
        // token is joined as the text "null".
        val sign =
            MD5Utils.string2MD5(
                ProjectConfig.APP_FROM +
                        AppUtils.getDeviceId(BaseApplication.instance!!) +
                        userid.toString() +
                        token +
                        stap +
                        StringUtils.subStringUrl(RequestCodeSet.RQ_CANCELLATION) +
                        ProjectConfig.APP_KEY
            )

        // The !! relies on the base onCreate having set mBasePresenter.
        this.mBasePresenter!!.getCancellation(userid, token, stap, sign)
    }

    override fun onGetCancelSuc() {
        // Confirming the result dialog finishes only this activity.
        DialogUtils.submitResultDialog(this, object : DialogUtils.CallBack {
            override fun confirm() {
                this@CancelActivity.finish()
            }

        })


    }
}
