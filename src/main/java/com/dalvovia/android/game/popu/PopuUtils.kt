/*
 * Shows a full-screen popup listing hurt records and loads more pages of them from the network.
 * showHurtList fills the shared list with the caller's first page and builds a new content view.
 * If no window is showing, it opens one with a slide-up and fade-in; if one is already showing, it
 * runs the slide-down close path instead. Pulling up in the SmartRefreshLayout calls getHurtList,
 * which signs a request, fetches the next page off the main thread and appends it to the same list
 * the adapter reads. All state lives in the companion object, so one window field and one page
 * counter serve every call.
 */
package com.dalvovia.android.game.popu

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.game.adapter.HurtListAdapter
import com.dalvovia.android.game.data.HurtListBean
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.LogUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.MarginUtils
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.weight.refreshview.InformationBottomRefreshView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PopuUtils {
    companion object {
        /**
         * The single shared window. Null means no popup exists, and the dismiss listener resets it
         * to null so the next showHurtList builds a new one.
         */
        var popupHurtMenue: PopupWindow? = null
        /**
         * Next page to request. It starts at 2 because the caller hands over the first page, and
         * it rises only after a non-empty page arrives.
         */
        private var pageindex: Int=2
        private var pagesize: Int=10
        /**
         * Backing list shared with the adapter. getHurtList appends to this same instance, so it
         * is cleared and refilled rather than replaced.
         */
        private  var list= ArrayList<HurtListBean.DataBean.ListBean>()
        fun showHurtList(
            activity: Activity,
            poplist: List<HurtListBean.DataBean.ListBean>,
            headview: View
        ) {
            // Resets paging for a fresh list, so the first load-more asks for page 2 even if an
            // earlier popup had paged further.
            pageindex=2
            list.clear()
            list.addAll(poplist)
            val contentView: View =
                activity.layoutInflater.inflate(R.layout.popu_hurt_list, null)
            val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_hurt)
            val closeImage = contentView.findViewById<ImageView>(R.id.iv_close)
            val layoutAll = contentView.findViewById<View>(R.id.layout_all)
            val rlContent = contentView.findViewById<RelativeLayout>(R.id.rl_content)
            val rlBottom =contentView.findViewById<RelativeLayout>(R.id.rl_bottom)
            val llContent =contentView.findViewById<LinearLayout>(R.id.ll_content)
            val smartRefresh =contentView.findViewById<SmartRefreshLayout>(R.id.smartrefresh)
            // Runs after layout. The top margin scales with screen height against a 667 reference;
            // for example, a 1334 px tall screen gives 1334*24/667 = 48 px.
            rlBottom.post(Runnable {
                MarginUtils.setMargin(llContent,0, ScreenUtils.getHeigth(activity)*24/667,0,0)
            })
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            val hurtListAdapter =
                HurtListAdapter(
                    activity,
                    list
                )
            recyclerView.adapter = hurtListAdapter;

            // Only pull-up loading is used, so the list grows while open but never reloads from
            // page 1.
            smartRefresh.setEnableRefresh(false)
            smartRefresh.setOnLoadMoreListener(OnLoadMoreListener {
                getHurtList(activity, hurtListAdapter, smartRefresh)
            })
            //添加自定义的底部加载部分，上拉时显示的部分
            smartRefresh.setRefreshFooter(
                InformationBottomRefreshView(activity, 50))


            // The window is built only when none exists. It is nulled once dismissed (by
            // EndAnimListener, the back key or an outside touch), so a call after a close builds a
            // fresh window around the newly inflated content.
            if (popupHurtMenue == null) {
                // Fills the whole screen and wraps the content view inflated in this call.
                popupHurtMenue = PopupWindow(
                    contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // 设置外部可点击
                val colorDrawable = ColorDrawable(Color.parseColor("#F8F8F8"))
                popupHurtMenue!!.setBackgroundDrawable(colorDrawable)
                // Focusable lets the window take key events, such as the back key.
                popupHurtMenue!!.isFocusable = true

                popupHurtMenue!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

                popupHurtMenue!!.setBackgroundDrawable(BitmapDrawable())
                popupHurtMenue!!.setOnDismissListener { popupHurtMenue = null }
            }
            // A window built just above is never showing, so this branch runs only when a window
            // from an earlier call is still open. It then takes the same slide-down and fade-out
            // path as the close button.
            if (popupHurtMenue!!.isShowing()) {
                val anim = createVerticalAnimation(
                    0f,
                    1f,
                    1000
                )
                rlContent.startAnimation(anim)
                layoutAll.startAnimation(setBackAnim(1f, 0f, 1000))
                anim.setAnimationListener(EndAnimListener(rlContent))
            } else {
                LogUtils.d("PopupWindow", "我弹出来了")
                // The background fades in over 500 ms while showPopupWindow slides the content up
                // over the same 500 ms.
                layoutAll.startAnimation(setBackAnim(0f, 1f, 500))
                showPopupWindow(rlContent, headview)
            }
            // Slides the content down by its own height and fades the background over 1000 ms. The
            // window is dismissed only when the slide ends, through EndAnimListener.
            closeImage.setOnClickListener {
                val anim = createVerticalAnimation(
                    0f,
                    1f,
                    1000
                )
                layoutAll.startAnimation(setBackAnim(1f, 0f, 1000))
                rlContent.startAnimation(anim)
                anim.setAnimationListener(EndAnimListener(rlContent))
            }
            // Taps on layoutAll that rlContent does not consume close the popup the same way as
            // the close button.
            layoutAll.setOnClickListener {
                val anim = createVerticalAnimation(
                    0f,
                    1f,
                    1000
                )
                layoutAll.startAnimation(setBackAnim(1f, 0f, 1000))
                rlContent.startAnimation(anim)
                anim.setAnimationListener(EndAnimListener(rlContent))
            }
            // 拦截内容区域的点击，避免触发外层的关闭
            rlContent.setOnClickListener { }
        }


        /**
         * 显示popupWindow窗口
         * @param mRootView 要显示动画的布局view
         */
        fun showPopupWindow(mRootView: View,headview: View?) {
            LogUtils.d("PopupWindow", "我弹出来了1")
            //设置动画
            val anim = createVerticalAnimation(
                1f,
                0f,
                500
            )
            // Needs popupHurtMenue to have been set by showHurtList first. The window is placed at
            // the top of headview's window with no offset.
            popupHurtMenue!!.showAtLocation(headview, Gravity.TOP,0,0)
            mRootView.startAnimation(anim)
            anim.setAnimationListener(object : AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) { //清除动画
                    mRootView.clearAnimation()
                }
            })
        }

        //显示和隐藏动画
        fun createVerticalAnimation(
            fromY: Float,
            toY: Float,
            duration: Long
        ): Animation {
            // Y offsets are fractions of the view's own height, and X stays 0. 1f means one full
            // height below the laid-out position, so 1→0 slides into place and 0→1 slides out
            // downward; for a 600 px view, 1f is 600 px.
            val anim: Animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY
            )
            anim.duration = duration
            // The decelerate interpolator moves fast at first and slows near the end.
            anim.interpolator = DecelerateInterpolator()
            return anim
        }

        //背景透明度动画
        fun setBackAnim(fromA: Float, toA: Float, duration: Long): Animation {
            // Alpha runs from 0 (transparent) to 1 (opaque). No interpolator is set, so the
            // platform default applies.
            val anim: Animation = AlphaAnimation(fromA, toA)
            anim.duration = duration
            return anim
        }

        /**
         * Attached to the slide-out animation; when it ends, the window is dismissed and the field
         * nulled. The null check skips this work if the window was already dismissed another way,
         * such as the back key, during the 1000 ms slide.
         */
        class EndAnimListener(val mRootView: View) : AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                if (popupHurtMenue != null) {
                    popupHurtMenue!!.dismiss()
                    mRootView.clearAnimation()
                    popupHurtMenue = null
                }
            }
        }
        fun getHurtList(activity: Activity,hurtListAdapter: HurtListAdapter,smartRefresh:SmartRefreshLayout) {
            // Needs a logged-in user: a missing application instance or login data throws here.
            val loginData = BaseApplication.getInstance()!!.getLonginData()!!
            val unix = System.currentTimeMillis()
            // The signature is the MD5 of these parts joined in this order, using the same
            // millisecond value sent as unix below. Changing the order or any part changes
            // keyCode.
            val keyCode = MD5Utils.string2MD5(
                ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.getInstance()!!) +
                        loginData.userid + loginData.token + unix + StringUtils.subStringUrl(
                    RequestCodeSet.RQ_BRAVE_HURT_LIST
                ) + ProjectConfig.APP_KEY
            )
            val map = HashMap<String, String>()
            map["userid"] = loginData.userid.toString()
            map["token"] = loginData.token!!
            map["unix"] = unix.toString()
            map["keyCode"] = keyCode!!
            // Read at call time, so it is the page after the last non-empty one received.
            map["pageindex"] = pageindex.toString()
            map["pagesize"] = pagesize.toString()
            // The request runs on the IO scheduler and the callbacks on the main thread, where the
            // adapter update and finishLoadMore run.
            RetrofitUtils.getInstance(activity)?.getHurtListData(RequestCodeSet.RQ_BRAVE_HURT_LIST, map)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(activity, object : AbstractNetCallback<HurtListBean> {
                    override fun onSuccees(data: HurtListBean) {
                        smartRefresh.finishLoadMore();
                        // A null data or list throws here, after the footer has already been
                        // stopped.
                        val listBean = data.data!!.list!!;
                        // An empty page leaves pageindex unchanged, so the next pull asks for the
                        // same page again.
                        if (listBean.size > 0) {
                            pageindex++;
                            list.addAll(listBean);
                            hurtListAdapter.notifyDataSetChanged()
                        }
                    }

                    @Throws(Exception::class)
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        // A failure only stops the footer; pageindex stays the same, so the next
                        // pull retries the same page.
                        smartRefresh.finishLoadMore();
                    }

                }));

        }
    }

}
