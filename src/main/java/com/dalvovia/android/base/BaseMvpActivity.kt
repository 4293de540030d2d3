/*
 * Abstract base activity that builds a shared screen from activity_base for its subclasses.
 * onCreate registers the activity with the application's activity manager, creates the app
 * folders, installs a shake listener, copies userid and token from the cached login data, and then
 * stores the subclass's presenter. This order means userid and token are already set when
 * setPresenter runs and when the subclass's own onCreate code continues. Subclasses then pass
 * their inflated content to setScreenFull or setTitleScreenFull. Those methods place the content
 * in the frame layout, show or hide the title bar and size the top view to the status bar height.
 */
package com.dalvovia.android.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.MyDialog

import java.io.File

/**
 * mvp 基类
 */
abstract class BaseMvpActivity<T : BasePresenter> : AppCompatActivity() {

    /**
     * Assigned only when setTitleVisibility shows the title bar; reading tvTitle or tvRight after
     * a call that hid it throws UninitializedPropertyAccessException.
     */
    lateinit var tvTitle: TextView
    lateinit var tvRight: TextView
    /**
     * Stays null until the last step of onCreate stores the result of setPresenter().
     */
    var mBasePresenter: T? = null
    /**
     * The shake dialog is kept here so later shakes reuse it instead of building a new one.
     */
    private var dialog:MyDialog? =null

    /**
     * JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getUserid() below; tokenValue does the same for getToken().
     */
    @get:JvmName("useridValue")
    var userid: Long = 0
    @get:JvmName("tokenValue")
    var token: String? = null

    fun getUserid(): Long = userid
    fun getToken(): String? = token

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)

         //缓存所有的activity
        BaseApplication.instance!!.activityManager!!.addActivity(this)

        // Runs on every activity creation; folders that already exist are left untouched.
        initFileDir()

        // 创建摇一摇对象
        SensorManagerHelper(this).setOnShakeListener(object : SensorManagerHelper.OnShakeListener{
            override fun onShake() {

                // A shake acts only in debug builds and only while the app is in the foreground.
                // The first shake stores what changeAdress returns, and later shakes call show()
                // only when that dialog is hidden.
                if(ProjectConfig.isDebug){
                    if(AppUtils.isForeground(this@BaseMvpActivity)){
                        if (dialog== null){
                           dialog= ChangeAddressDialogutils.changeAdress(this@BaseMvpActivity)
                        }else{
                            if (!dialog!!.isShowing){
                                dialog!!.show()
                            }

                        }
                    }

                }

            }
        })

        // Runs before setPresenter, so the presenter can rely on userid and token.
        getParams_2()

        mBasePresenter=setPresenter()

    }

    /**
     * 2 从缓存中获取token 和 userid
     */
    private fun getParams_2() {

        // Requires cached login data; if longinData is null, !! throws NullPointerException and
        // onCreate fails.
        BaseApplication.instance!!.longinData!!.let {
            //  获取我自己的userid
            userid = it.userid
            //登录后保存的token
            token = it.token
        }

    }


    /**
     * 设置presenter
     */
    abstract fun setPresenter():T


    /**
     * 沉浸式状态栏
     */

    /**
     * 1 设置全屏幕
     * content 布局
     * statueColor 状态栏颜色
     */
    fun setScreenFull(content: View, statueColor: String) {
        // 是否隐藏
        setTitleVisibility(true, content, "", true)
        // statusBarDarkFont(false) keeps the status bar icons light.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        //顶部高度，设置颜色
        if (statueColor.isNotEmpty()) {
            // The cast requires top_view to sit inside a LinearLayout; its height becomes the
            // status bar height. An empty statueColor skips this block, so top_view keeps its
            // layout size and color.
            val params = findViewById<View>(R.id.top_view).layoutParams as LinearLayout.LayoutParams
            params.height = ScreenUtils.getStatusHeight(this)
            findViewById<View>(R.id.top_view).layoutParams = params

            // Color.parseColor accepts strings such as "#FFF1DF" and throws
            // IllegalArgumentException for text it cannot read.
            findViewById<View>(R.id.top_view).setBackgroundColor(Color.parseColor(statueColor))
        }

    }

    /**
     * Like setScreenFull, but the title bar stays visible and top_view is always resized and
     * colored, so statueColor must be a valid color string.
     */
    fun setTitleScreenFull(content: View, title: String, statueColor: String, isBackHide: Boolean) {

        // 是否隐藏
        setTitleVisibility(false, content, title, isBackHide)

        ImmersionBar.with(this).statusBarDarkFont(false).init()
        //顶部高度，设置颜色
        val params = findViewById<View>(R.id.top_view).layoutParams as LinearLayout.LayoutParams
        params.height = ScreenUtils.getStatusHeight(this)
        findViewById<View>(R.id.top_view).layoutParams = params

        findViewById<View>(R.id.top_view).setBackgroundColor(Color.parseColor(statueColor))

    }

    /**
     * 设置Tile 是否隐藏
     * isToolBarHide 是否隐藏title bar 的布局
     * content 帧布局中添加的页面
     * title 标题
     *  isBackHide 是否隐藏左边的back 返回键
     *
     */

    fun setTitleVisibility(
        isToolBarHide: Boolean,
        content: View,
        title: String,
        isBackHide: Boolean
    ) {

        //内容部分显示
        findViewById<FrameLayout>(R.id.fl_contact).addView(content)

        // When isToolBarHide is true, rl_title is hidden and tvTitle and tvRight stay unassigned.
        if (!isToolBarHide) {
            findViewById<RelativeLayout>(R.id.rl_title).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_title).text = title

            tvTitle = findViewById(R.id.tv_title)
            tvRight = findViewById(R.id.tv_right)

            if (!isBackHide) {
                findViewById<ImageView>(R.id.iv_back).visibility= View.VISIBLE

                // The back button closes the keyboard before finishing the activity.
                findViewById<ImageView>(R.id.iv_back).setOnClickListener{
                    // 关闭键盘
                    EditTextUtils.closeInput(this@BaseMvpActivity)
                    finish()
                }
            } else {
                findViewById<ImageView>(R.id.iv_back).visibility= View.GONE
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_title).visibility = View.GONE
        }
    }

    // 设置标题栏颜色
    fun setTitleBack(backcolor: String, titlecolor: String) {
        // Both arguments go through Color.parseColor, so each must be a color string it accepts.
        findViewById<RelativeLayout>(R.id.rl_title).setBackgroundColor(Color.parseColor(backcolor))
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor(titlecolor))

    }

    /**
     * 创建文件夹
     */
    fun initFileDir() {

        // mkdir creates only the last path segment and its false result is ignored; APP_PATH is
        // made before DIR_IMG, so it already exists when DIR_IMG is made.
        var dir = File(ProjectConfig.APP_PATH)
        if (!dir.exists()) {
            dir.mkdir()
        }
        var imgDir = File(ProjectConfig.DIR_IMG)
        if (!imgDir.exists()) {
            imgDir.mkdir()
        }

    }


}
