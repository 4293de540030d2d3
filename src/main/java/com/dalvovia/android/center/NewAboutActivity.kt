/*
 * Shows the about screen: a title bar, the installed app version and two tappable rows handled by
 * onClick. One row opens the privacy page in NoParamsH5Activity; the other copies a contact value
 * to the clipboard and shows a dialog.
 */
package com.dalvovia.android.center

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseActivity
import com.dalvovia.android.dialog.center.DialogUtils
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.web.NoParamsH5Activity

/**
 * 此类作用：关于页面
 */
class NewAboutActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate = View.inflate(this, R.layout.activity_about, null)
        setTitleScreenFull(inflate, "关于萌鸡庄园", "#FFF1DF", false)
        initView()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.ll_kf).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_sw).setOnClickListener(this)
        // Reads this package's versionName with no flags and prefixes V, so "1.2.0" shows as
        // "V1.2.0".
        findViewById<TextView>(R.id.tv_version).text = "V" + packageManager.getPackageInfo(packageName, 0).versionName
    }

    companion object{
        fun launch(activity: FragmentActivity?) {
            var intent= Intent(activity,NewAboutActivity::class.java)
            activity?.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_sw -> {
                // The page URL is BASE_URL followed by PRIVACY, and 1000 is passed to launch as
                // given.
                NoParamsH5Activity.launch(this,ProjectConfig.BASE_URL+ProjectConfig.PRIVACY,1000)
            }
            R.id.ll_kf -> {
                // The contact value is copied before the dialog opens, so it is already on the
                // clipboard while the dialog shows; the false flag is passed to AppUtils.copy as
                // it stands.
                AppUtils.copy(this, ProjectConfig.COMM_QQ, false)
                DialogUtils.AboutMeDialog(this,object :DialogUtils.WxCallBack{
                    override fun confirm() {

                    }
                })
            }
        }
    }
}
