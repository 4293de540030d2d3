/*
 * Base screen for subclasses. onCreate loads a frame layout, registers the activity with the
 * application's activity manager and creates the app directories; in debug builds it also opens a
 * server-address dialog when the device is shaken. Subclasses then pass their own content view to
 * setTitleVisibility, or to one of the two full-screen variants that call it, which decides
 * whether the title bar and back arrow are shown. The title bar and status-bar colours can be
 * adjusted afterwards.
 */
package com.dalvovia.android.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.dalvovia.android.R
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.ChangeAddressDialogutils
import com.dalvovia.android.utils.EditTextUtils
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.weight.SensorManagerHelper
import com.dalvovia.baselibrary.MyDialog

import kotlinx.android.synthetic.main.activity_base.*

import java.io.File

open class BaseActivity : AppCompatActivity() {

    /**
     * Only assigned when setTitleVisibility shows the title bar; after a call that hides the bar
     * it stays uninitialised and reading it throws.
     */
    lateinit var tvTitle: TextView

    lateinit var tvRight: TextView

    /**
     * Kept in a field so repeated shakes reuse one dialog instead of building a new one each time.
     */
    private var dialog: MyDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        // Needs BaseApplication.onCreate to have run first; the double-bang throws if the instance
        // or its manager is null.
        BaseApplication.instance!!.getActivityManager()!!.addActivity(this)
        initFileDir()
        SensorManagerHelper(this).setOnShakeListener(object:SensorManagerHelper.OnShakeListener{
            override fun onShake() {
                if (ProjectConfig.isDebug) {
                    // 摇一摇事件 进行处理,用us放置服务器地址
                    if (AppUtils.isForeground(this@BaseActivity)){
                        // The first shake builds the dialog; later shakes only show it again when
                        // it is not already showing.
                        if (dialog == null) {
                            dialog = ChangeAddressDialogutils.changeAdress(this@BaseActivity)
                        } else if (!dialog!!.isShowing) {
                            dialog!!.show()
                        }
                    }

                }
            }
        })
    }

    /**
     * 全屏化
     */
    fun setScreenFull(content: View, statueColor: String) {
        setTitleVisibility(true, content, "", true)
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        // An empty colour skips sizing and colouring the status-bar spacer, so it keeps its layout
        // height.
        if (statueColor.isNotEmpty()) {
            val params = top_view.layoutParams as LinearLayout.LayoutParams
            params.height = ScreenUtils.getStatusHeight(this)
            top_view.layoutParams = params
            top_view.setBackgroundColor(Color.parseColor(statueColor))
        }
    }

    /**
     * Same as setScreenFull but keeps the title bar; here the colour is always parsed, so it must
     * be a Color.parseColor string such as "#3F51B5", and an empty string throws.
     */
    fun setTitleScreenFull(content: View, title: String, statueColor: String, isBackHide: Boolean) {
        setTitleVisibility(false, content, title, isBackHide)
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        val params = top_view.layoutParams as LinearLayout.LayoutParams
        params.height = ScreenUtils.getStatusHeight(this)
        top_view.layoutParams = params
        top_view.setBackgroundColor(Color.parseColor(statueColor))

    }


    fun setTitleVisibility(isToolBarHide: Boolean, content: View, title: String, isBackHide: Boolean) {
        // The content is added on every call, so calling this twice on one screen adds two
        // children.
        fl_contact.addView(content)
        if (!isToolBarHide) {
            rl_title.visibility = View.VISIBLE
            tv_title.text = title
            this.tvTitle = tv_title
            this.tvRight = tv_right
            if (!isBackHide) {
                iv_back.visibility = View.VISIBLE
                iv_back.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Closes the soft keyboard before the activity finishes.
                        EditTextUtils.closeInput(this@BaseActivity)
                        this@BaseActivity.finish()
                    }
                })

            } else {
                iv_back.visibility = View.GONE
            }
        } else {
            rl_title.visibility = View.GONE
        }
    }

    /**
     * Both arguments go through Color.parseColor, so an unparseable string throws
     * IllegalArgumentException.
     */
    fun setTitleBack(backcolor: String, titlecolor: String) {
        rl_title.setBackgroundColor(Color.parseColor(backcolor))
        tv_title.setTextColor(Color.parseColor(titlecolor))

    }


    /**
     * mkdir creates only the last directory level and its result is not checked, so a missing
     * parent leaves that directory absent without any error.
     */
    fun initFileDir() {
        val dir = File(ProjectConfig.APP_PATH)
        if (!dir.exists()) {
            dir.mkdir()
        }
        val file = File(ProjectConfig.DIR_IMG)
        if (!file.exists()) {
            file.mkdir()
        }
    }


}
