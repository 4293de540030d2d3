/*
 * Builds and shows the full-window dialogs of the brave game screen: a hurt result summary, a
 * red-envelope detail, a recharge grid, a skill cover-flow and the brave guide dialogs. Each
 * companion function inflates its layout, wraps it in MyDialog, shows it, and then stretches the
 * window through its attributes. Sizes and margins that depend on measured views are set inside
 * post blocks, because heights and positions read before layout would be zero. Results go back to
 * callers through the CallBack, RechargeCallBack and DialogCall interfaces. The guide functions
 * that take views from the calling screen size their overlay pieces to match those views.
 */
package com.dalvovia.android.dialog.brave

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.game.adapter.DialogIndicatorAdapter
import com.dalvovia.android.game.adapter.RechargeAdapter
import com.dalvovia.android.game.data.BannerIndicatorData
import com.dalvovia.android.game.data.HurtingBean
import com.dalvovia.android.game.data.RechargeListBean
import com.dalvovia.android.utils.AnimtionUtils
import com.dalvovia.android.utils.BuryingPointUtils
import com.dalvovia.android.utils.MarginUtils
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.weight.flow.CoverFlowViewPager
import com.dalvovia.android.weight.flow.OnPageSelectListener
import com.dalvovia.baselibrary.MyDialog

/**
 * Has no instance state; every function sits in the companion object, so callers use
 * DialogUtils.showX(...) without creating an instance.
 */
class DialogUtils {
    /**
     * The two private lists below live here and are shared by every call to showFlowDialog.
     */
    companion object {
        /***
         * 轻点勇者武器弹窗
         */
        fun showHurtResultDialog(
            activity: Activity,
            data: HurtingBean.DataBean.InfoBean,
            callBack: CallBack
        ) {
            //这里的view我们实例化为外部dialog_hurt_result.xml定义好的视图
            var view = View.inflate(activity, R.layout.dialog_hurt_result, null)
            var dialog =
                MyDialog(activity, 0, 0, view, R.style.circle_dialog_transaction)
            // Back-key cancel is off, so this dialog closes only through rlSure or the
            // three-second timer below.
            dialog.setCancelable(false)
            dialog.show()
            // start() runs once the dialog has been shown and before any close path exists, so the
            // caller is told about the visible dialog first.
            callBack.start()
            dialog.setCanceledOnTouchOutside(false)
            val manager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // attributes is nullable; if the dialog has no window, the safe calls skip the resize
            // and the layout keeps its style size.
            var params = dialog.window?.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.height = WindowManager.LayoutParams.MATCH_PARENT
            //设置窗口的大小
            dialog.window?.attributes = params

            //下边距
            val constraintContent = view.findViewById<ConstraintLayout>(R.id.constant_content)
            val ivTitle = view.findViewById<ImageView>(R.id.iv_title)

            val llTitle = view.findViewById<LinearLayout>(R.id.ll_title)
            val llFirst = view.findViewById<LinearLayout>(R.id.ll_first)
            val llSecond = view.findViewById<LinearLayout>(R.id.ll_second)

            // Deferred until ivTitle has been laid out, because its height is zero before that;
            // for example, a 200 px title gives a 100 px top margin to both constraintContent and
            // llTitle.
            ivTitle.post {
                MarginUtils.setMargin(constraintContent, 0, ivTitle.height / 2, 0, 0)
                MarginUtils.setMargin(llTitle, 0, ivTitle.height / 2, 0, 0)
                // The side margins scale with the reported screen width, and integer division
                // truncates: on a width of 1080, left = 1080*50/375 = 144 and right = 1080*40/375
                // = 115; on a height of 1920, top = 1920*10/667 = 28.
                MarginUtils.setMargin(
                    llFirst,
                    ScreenUtils.getWidth(activity) * 50 / 375,
                    ScreenUtils.getHeigth(activity) * 10 / 667,
                    ScreenUtils.getWidth(activity) * 40 / 375,
                    0
                )
                MarginUtils.setMargin(
                    llSecond,
                    ScreenUtils.getWidth(activity) * 50 / 375,
                    ScreenUtils.getHeigth(activity) * 10 / 667,
                    ScreenUtils.getWidth(activity) * 40 / 375,
                    0
                )


            }

            val tvGetTotal = view.findViewById<TextView>(R.id.tv_get_total)
            val tvHurtSucess = view.findViewById<TextView>(R.id.tv_hurt_sucess)
            val tvHurtMiss = view.findViewById<TextView>(R.id.tv_hurt_miss)
            val tvSpendCoin = view.findViewById<TextView>(R.id.tv_spend_coin)
            val tvGetCoin = view.findViewById<TextView>(R.id.tv_get_coin)
            val rlContent = view.findViewById<RelativeLayout>(R.id.rl_content)
            val rlSure = view.findViewById<RelativeLayout>(R.id.rl_sure)

            // The same getgolds_str value fills both the total and the coin field.
            tvGetTotal.text = data.getgolds_str.toString()
            tvGetCoin.text = data.getgolds_str.toString()
            // The counts carry the 次 suffix, so a successnum of 3 shows as "3次".
            tvHurtSucess.text = "${data.successnum}次"
            tvHurtMiss.text = "${data.missnum}次"
            tvSpendCoin.text = data.spendmoney
            // 拦截内容区域的点击
            rlContent.setOnClickListener {

            }
            //点击事件
            rlSure.setOnClickListener {
                // Dismiss comes before call(), so isShowing is already false when the timer fires
                // and call() is not repeated.
                dialog.dismiss()
                callBack.call()
            }
            // The Handler uses the activity's main looper, so the timeout runs on the UI thread
            // where the dialog can be dismissed.
            var handler = Handler(activity.mainLooper)
            handler.postDelayed(Runnable() {
                // The isShowing guard keeps call() to a single run: if rlSure already closed the
                // dialog, the timeout does nothing.
                if (dialog.isShowing) {
                    dialog.dismiss()
                    callBack.call()
                }

            }, 3 * 1000)

        }

        /***
         * 拆红包详情
         */
        fun showRedEnvelopes(activity: Activity,redNum:String?) {
            //这里的view我们实例化为外部dialog_red_envelopes.xml定义好的视图
            var view = View.inflate(activity, R.layout.dialog_red_envelopes, null)
            var dialog =
                MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(false)
            if (!dialog.isShowing) {
                dialog.show()
            }
            dialog.setCanceledOnTouchOutside(false)

            val manager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            var params = dialog.window?.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.height = WindowManager.LayoutParams.MATCH_PARENT
            //设置窗口的大小
            dialog.window?.attributes = params

            val ivOk = view.findViewById<ImageView>(R.id.iv_ok)
            val rlContent = view.findViewById<RelativeLayout>(R.id.rl_content)
            val ivRedEnvelope = view.findViewById<ImageView>(R.id.iv_red_envelope)
            val constantTop = view.findViewById<ConstraintLayout>(R.id.constant_top)
            val constantBottom = view.findViewById<ConstraintLayout>(R.id.constant_bottom)
            val tvRedEnvelopeNum = view.findViewById<TextView>(R.id.tv_red_envelope_num)

            // The cast needs ivRedEnvelope's parent in dialog_red_envelopes to be a LinearLayout;
            // any other parent type throws ClassCastException.
            val ivRedEnvelopeParams = ivRedEnvelope.layoutParams as LinearLayout.LayoutParams
            // The icon is square at 33/375 of the width: 1080*33/375 = 95 px for both sides.
            ivRedEnvelopeParams.width = ScreenUtils.getWidth(activity) * 33 / 375
            ivRedEnvelopeParams.height = ScreenUtils.getWidth(activity) * 33 / 375
            ivRedEnvelope.layoutParams = ivRedEnvelopeParams
            // Equal side margins on rlContent, for example 1080*21/375 = 60 px on each side.
            MarginUtils.setMargin(
                rlContent,
                ScreenUtils.getWidth(activity) * 21 / 375,
                0,
                ScreenUtils.getWidth(activity) * 21 / 375,
                0
            )

            // Waits for constantBottom to be measured, then places ivOk at the combined height of
            // the top and bottom blocks minus the dip2px value for 15. With a top of 600, a bottom
            // of 400 and 45 px for 15, the top margin is 955, so ivOk overlaps the bottom block.
            constantBottom.post {
                MarginUtils.setMargin(
                    ivOk,
                    0,
                    constantTop.height + constantBottom.height - ScreenUtils.dip2px(15, activity),
                    0,
                    0
                )
            }

            // redNum is parsed as HTML, so markup inside it styles the displayed number.
            tvRedEnvelopeNum.text = Html.fromHtml(redNum)

            //点击事件
            ivOk.setOnClickListener {
                // ivOk is the only close path; this dialog reports nothing back to the caller.
                dialog.dismiss()
            }


        }
        /**
         * Entry i is paired with listImage[i] and with the highlight strings picked for index i in
         * showFlowDialog; that loop reads indexes 0..3, so both lists need at least four entries.
         */
        private var listContent = mutableListOf(
            "普通攻击，造成少量伤害。拥有53%的命中率，根据单次攻击消耗的萌币可造成约2倍的伤害",
            "跳起发动攻击，造成一定量的伤害。拥有27%的命中率，根据单次攻击消耗的萌币可造成约3.6倍的伤害。",
            "蓄力发动重击，斩向敌人，造成大量的伤害。拥有19%的命中率，根据单次攻击消耗的萌币可造成约5.2倍的伤害。",
            "爆气发动大招，实现对敌人的暴击，造成巨量的伤害。拥有3.5%的命中率，根据单次攻击消耗的萌币以及暴击产生的效果，可造成约13倍~1000倍的伤害。"

        )
        /**
         * Index-aligned with listContent; showFlowDialog sets the image at index i on skill page
         * i.
         */
        private var listImage = mutableListOf(
            R.mipmap.img_general_workers,
            R.mipmap.img_jump_chop,
            R.mipmap.img_thump,
            R.mipmap.img_critical_hit
        )

        /**
         * 充值弹框
         */
        fun showRecharge(activity: Activity, info: List<RechargeListBean.DataBean.InfoBean>,callback:RechargeCallBack): MyDialog {
            //这里的view我们实例化为外部layout.xml定义好的视图
            var view = View.inflate(activity, R.layout.dialog_recharge, null)
            var dialog =  MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            //获取当前Activity所在的窗体
            val m1 = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            //获取对话框当前的参值
            val rl = dialog.window
            val p = rl?.attributes

            p?.width = WindowManager.LayoutParams.MATCH_PARENT
            p?.height = WindowManager.LayoutParams.MATCH_PARENT
            //设置窗口的大小
            rl?.attributes = p
            //下边距
            val iv_close = view.findViewById<ImageView>(R.id.iv_close)
            val rl_content = view.findViewById<RelativeLayout>(R.id.rl_content)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            // Three columns, so nine items fill three rows.
            recyclerView.layoutManager = GridLayoutManager(activity, 3)
            // Turns off nested scrolling dispatch from the recharge grid.
            recyclerView.isNestedScrollingEnabled = false

            val adapter = RechargeAdapter(activity,info!!)
            recyclerView.adapter = adapter
            // The margins are applied after rl_content has been laid out; on a width of 1080,
            // rl_content gets 80 px per side, and the grid gets 43 px per side and 69 px at the
            // bottom.
            rl_content.post {
                MarginUtils.setMargin(
                    rl_content,
                    ScreenUtils.getWidth(activity) * 28 / 375,
                    0,
                    ScreenUtils.getWidth(activity) * 28 / 375,
                    0
                )

                MarginUtils.setMargin(
                    recyclerView,
                    ScreenUtils.getWidth(activity) * 15 / 375,
                    0,
                    ScreenUtils.getWidth(activity) * 15 / 375,
                    ScreenUtils.getWidth(activity) * 24 / 375
                )
                MarginUtils.setMargin(
                    iv_close,
                    0,
                    ScreenUtils.getHeigth(activity) * 11 / 667,
                    ScreenUtils.getWidth(activity) * 23 / 375,
                    0
                )
            }

            // Closing through iv_close does not call the callback; only an item click reaches it.
            iv_close.setOnClickListener {
                dialog.dismiss()
            }

            //点击事件
            adapter.setOnItemClick(object : RechargeAdapter.OnItemClick {
                // The caller receives the item's ctype, while position only drives the tracking
                // event.
                override fun click(position: Int, ctype: Int) {

                    callback.call(ctype)
                    // Positions map to event ids by adding 692: position 0 gives 692 and position
                    // 5 gives 697. Position 6 and up would give 698 or more, so no event is sent
                    // for them.
                    var eventId = position+692
                    if(eventId<=697){
                        BuryingPointUtils.buryingPoit(activity,eventId)
                    }
                }

            })

            // The dialog is returned so the caller can keep it and dismiss it later, since item
            // clicks do not close it here.
            return dialog
        }


        fun showFlowDialog(activity: Activity) {
            //这里的view我们实例化为外部dialog_flow_skill.xml定义好的视图
            var view = View.inflate(activity, R.layout.dialog_flow_skill, null)
            var dialog =
                MyDialog(activity, 0, 0, view, R.style.circle_dialog)
            // The back key closes this dialog, but taps outside the content do not.
            dialog.setCancelable(true)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)

            //获取当前Activity所在的窗体
            var m1 = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            //调用getDefaultDisplay获取窗体屏幕对象
            val display = m1.defaultDisplay
            //获取屏幕宽度
            val width = display.width
            //获取对话框当前的参值
            val rl = dialog.window
            val p = rl?.attributes
            p?.width = width
            // The !! throws if the dialog has no window, unlike the safe calls used in the other
            // functions.
            rl!!.setAttributes(p)

            val cfvp = view.findViewById<CoverFlowViewPager>(R.id.cfvp)
            val indicator = view.findViewById<RecyclerView>(R.id.indicator)
            val viewList: MutableList<View> = mutableListOf()
            val indicatorList: MutableList<BannerIndicatorData> = mutableListOf()
            // Builds exactly four pages, one per skill, each reading index i from listContent and
            // listImage.
            for (i in 0..3) {
                val itemView = View.inflate(activity, R.layout.item_skill, null)
                val ivSkill = itemView.findViewById<ImageView>(R.id.iv_skill)
                val tvContent = itemView.findViewById<TextView>(R.id.tv_content)
                val llRight = itemView.findViewById<LinearLayout>(R.id.ll_right)
                // Only the last page hides llRight; pages 0 to 2 show it.
                if (i == 3) {
                    llRight.visibility = View.GONE
                } else {
                    llRight.visibility = View.VISIBLE
                }
                // Only the first indicator starts selected, matching the cover-flow's first page.
                var bean = if (i == 0) BannerIndicatorData(true) else BannerIndicatorData(false)
                indicatorList.add(bean)

                // one and two must appear exactly inside listContent[i] so they can be highlighted
                // in #FE6040. For example, index 0 pairs "53%" and "2倍" with the first entry,
                // which contains both strings.
                var one = ""
                var two = ""
                if (i == 0) {
                    one = "53%"
                    two = "2倍"
                } else if (i == 1) {
                    one = "27%"
                    two = "3.6倍"
                } else if (i == 2) {
                    one = "19%"
                    two = "5.2倍"
                } else if (i == 3) {
                    one = "3.5%"
                    two = "13倍~1000倍"
                }
                StringUtils.matcherDoubleSearchTitle(
                    tvContent,
                    "#FE6040",
                    listContent.get(i),
                    one,
                    one.length,
                    two,
                    two.length
                );


                ivSkill.setImageResource(listImage.get(i))
                viewList.add(itemView)

            }

            // listSize is 4, so the indicator grid has four spans and all four dots fit in one
            // row.
            val listSize = viewList.size

            indicator.layoutManager = GridLayoutManager(activity, listSize, RecyclerView.VERTICAL, false)
            indicator.isNestedScrollingEnabled = false


            val adapter = DialogIndicatorAdapter(activity, indicatorList)
            indicator.adapter = adapter
            // The Click given with the pages closes the dialog when its onClick fires.
            cfvp.setViewList(viewList, object : CoverFlowViewPager.Click {
                override fun onClick() {
                    dialog.dismiss()
                }
            })

            // Keeps the dots in step with the pager: position 2 sets the flags to false, false,
            // true, false, and then the whole adapter is refreshed.
            cfvp.setOnPageSelectListener(object : OnPageSelectListener {
                override fun select(position: Int) {
                    for (i in 0..indicatorList.size - 1) {
                        indicatorList[i].select = (position == i)
                    }
                    adapter.notifyDataSetChanged()
                }

                override fun itemClick(position: Int) {

                }

            })
        }

        /**
         * 第一步弹框
         * @param activity
         * @param callback
         */
        fun showBraveGudie1(activity: Activity,callback:DialogCall) {
            //这里的view我们实例化为外部dialog_brave_guide_1.xml定义好的视图
            var view = View.inflate(activity, R.layout.dialog_brave_guide_1, null)
            var dialog =
                MyDialog(activity, 0, 0, view, R.style.circle_dialog_transaction)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            var params = dialog.window?.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.height = WindowManager.LayoutParams.MATCH_PARENT
            //设置窗口的大小
            dialog.window!!.attributes = params
            val rlSure = view.findViewById<RelativeLayout>(R.id.rl_sure)
            val constraintContent = view.findViewById<ConstraintLayout>(R.id.constraint_content)
            val constraintContentFourth = view.findViewById<ConstraintLayout>(R.id.constraint_content_fourth)
            // dialog_brave_guide_1 holds two content blocks; this first step shows
            // constraintContent and hides the fourth-step block that showBraveGudie4 uses.
            constraintContent.visibility = View.VISIBLE
            constraintContentFourth.visibility = View.GONE

            AnimtionUtils.enterAnim(activity,constraintContent)

            rlSure.setOnClickListener {
                // The entry animation is cleared before dismissal, and callback.call() runs only
                // after the dialog is gone.
                constraintContent.clearAnimation()
                dialog.dismiss()
                callback.call()
            }

        }

        fun showBraveGudie2(
            activity: Activity,
            constraintCenter: View,
            llProgress: View,
            recyclerAttackMode: View,
            recyclerAttackCount: View,
            constantBottom: View,
            llParent: View,
            callback:DialogCall

        ) {
            //这里的view我们实例化为外部dialog_brave_guide_2.xml定义好的视图
            var view = View.inflate(activity, R.layout.dialog_brave_guide_2, null)
            // Steps 2, 3 and 5 use transparent_dialog_full, so the overlay pieces sized below line
            // up over the game screen's own views.
            var dialog =
                MyDialog(activity, 0, 0, view, R.style.transparent_dialog_full)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            var params = dialog.window!!.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
//        设置窗口的大小
            dialog.window!!.attributes = params



            val viewTop = view.findViewById<View>(R.id.view_top)
            val ivCenterTop = view.findViewById<ImageView>(R.id.iv_center_top)
            val llCenterTop = view.findViewById<LinearLayout>(R.id.ll_center_top)

            val llBottom = view.findViewById<LinearLayout>(R.id.ll_bottom)
            val ivBottomCenter = view.findViewById<ImageView>(R.id.iv_bottom_center)

            val llBottomBottom = view.findViewById<LinearLayout>(R.id.ll_bottom_bottom)
            val ivBottomBottom = view.findViewById<ImageView>(R.id.iv_bottom_bottom)

            val llStrokBottom = view.findViewById<LinearLayout>(R.id.ll_strok_bottom)
            val rlSure = view.findViewById<RelativeLayout>(R.id.rl_sure)


            // The passed views belong to the calling screen. Posting on constraintCenter defers
            // the sizing until after layout, so the top, height, width and bottom values read
            // below are not zero.
            constraintCenter.post(Runnable() {
                run {

                    val topParams = viewTop.layoutParams as LinearLayout.LayoutParams
                    // getTop is relative to the parent, so llProgress.top plus
                    // constraintCenter.top gives llProgress's offset when llProgress sits directly
                    // in constraintCenter. The status-bar height and the dip2px value for 5 are
                    // then subtracted: 40 + 300 - 72 - 15 = 253.
                    topParams.height =
                        (llProgress.getTop() + constraintCenter.top) - ScreenUtils.getStatusHeight(
                            activity
                        ) - ScreenUtils.dip2px(5, activity)
                    viewTop.setLayoutParams(topParams)

                    val centerTopParams = llCenterTop.layoutParams as LinearLayout.LayoutParams
                    // Each highlight frame is the target view's size plus the dip2px value for 10,
                    // so it extends past llProgress in both height and width.
                    centerTopParams.height =  llProgress.height+ScreenUtils.dip2px(10, activity)
                    llCenterTop.setLayoutParams(centerTopParams)

                    val ivCenterTopParams = ivCenterTop.layoutParams as LinearLayout.LayoutParams
                    ivCenterTopParams.height = llProgress.height+ScreenUtils.dip2px(10, activity)
                    ivCenterTopParams.width = llProgress.width+ScreenUtils.dip2px(10, activity)
                    ivCenterTop.setLayoutParams(ivCenterTopParams)


                    val bottomParams = llBottom.layoutParams as LinearLayout.LayoutParams
                    // Same frame rule for the attack-mode list: its height and width plus the
                    // dip2px value for 10.
                    bottomParams.height = recyclerAttackMode.height+ScreenUtils.dip2px(10, activity)
                    llBottom.setLayoutParams(bottomParams)

                    val bottomCenterParams = ivBottomCenter.layoutParams as LinearLayout.LayoutParams
                    bottomCenterParams.height = recyclerAttackMode.height+ScreenUtils.dip2px(10, activity)
                    bottomCenterParams.width = recyclerAttackMode.width +ScreenUtils.dip2px(10, activity)
                    ivBottomCenter.setLayoutParams(bottomCenterParams)


                    val bottomBottomParams = llBottomBottom.layoutParams as LinearLayout.LayoutParams
                    bottomBottomParams.height = recyclerAttackCount.height+ScreenUtils.dip2px(10, activity)
                    llBottomBottom.setLayoutParams(bottomBottomParams)

                    val ivBottomBottomParams = ivBottomBottom.layoutParams as LinearLayout.LayoutParams
                    ivBottomBottomParams.height= recyclerAttackCount.height+ScreenUtils.dip2px(10, activity)
                    // The width follows recyclerAttackMode rather than recyclerAttackCount, so
                    // both bottom frames share one width.
                    ivBottomBottomParams.width  = recyclerAttackMode.width +ScreenUtils.dip2px(10, activity)
                    ivBottomBottom.setLayoutParams(ivBottomBottomParams)

                    val strokBottomParams = llStrokBottom.layoutParams as LinearLayout.LayoutParams
                    // Covers the distance from constantBottom's bottom edge to llParent's bottom
                    // edge, plus the dip2px value for 23: 2000 - 1900 + 69 = 169.
                    strokBottomParams.height = (llParent.bottom-constantBottom.bottom)+ ScreenUtils.dip2px(23, activity)
                    llStrokBottom.setLayoutParams(strokBottomParams)


                }
            })

            //点击事件
            rlSure.setOnClickListener {
                // rl_sure is the only way out, since cancel and outside taps are both off.
                dialog.dismiss()
                callback.call()
            }

        }








        fun showBraveGudie3(
            activity: Activity,
            recyclerAttackMode: View,
            llAttackCount:View,
            constantBottom:View,
            llParent:View,
            callback:DialogCall

        ) {
            //这里的view我们实例化为外部layout.xml定义好的视图
            var view = View.inflate(activity, R.layout.dialog_brave_guide_3, null)
            var dialog =
                MyDialog(activity, 0, 0, view, R.style.transparent_dialog_full)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            var params = dialog.window?.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.height = WindowManager.LayoutParams.MATCH_PARENT
            //设置窗口的大小
            dialog.window!!.attributes = params
            //下边距
            val ivCenter = view.findViewById<ImageView>(R.id.iv_center)
            val viewBottom = view.findViewById<View>(R.id.view_bottom)
            val viewLeft = view.findViewById<View>(R.id.view_left)
            val ivHand = view.findViewById<ImageView>(R.id.iv_hand)


            // The sizing waits for constantBottom to be laid out so the bottom and height values
            // of the passed views are real.
            constantBottom.post {
                val bottomParams = viewBottom.layoutParams as LinearLayout.LayoutParams
                // Adds two gaps: llParent.bottom - constantBottom.bottom, and llAttackCount.bottom
                // + 28dp - recyclerAttackMode.bottom. Example: (2000-1900) + (1800+84-1700) = 284.
                bottomParams.height = llParent.bottom-constantBottom.bottom+(llAttackCount.bottom + ScreenUtils.dip2px(28, activity) - recyclerAttackMode.bottom)
                viewBottom.setLayoutParams(bottomParams)

                val leftParams = viewLeft.layoutParams as LinearLayout.LayoutParams
                // viewLeft matches the attack list's height at the dip2px width for 19, and
                // ivCenter is a square with the list's height as its side.
                leftParams.height = recyclerAttackMode.height
                leftParams.width =  ScreenUtils.dip2px(19, activity)
                viewLeft.setLayoutParams(leftParams)

                val centerParams = ivCenter.layoutParams as LinearLayout.LayoutParams
                centerParams.height = recyclerAttackMode.height
                centerParams.width = recyclerAttackMode.height
                ivCenter.setLayoutParams(centerParams)

                val handParams = ivHand.layoutParams as RelativeLayout.LayoutParams
                // Shifts the hand past viewLeft and three fifths into ivCenter: with 57 for 19 and
                // a height of 150, the margin is 57 + 90 = 147.
                handParams.leftMargin =  ScreenUtils.dip2px(19, activity)+(recyclerAttackMode.height*3/5)
                ivHand.setLayoutParams(handParams)


            }
             // The variable is captured by the click listener; it stays null until the post below
             // runs, and ?.cancel() then skips the cancel.
             var handAnim: ObjectAnimator? = null
             // Posted so ivHand has a size before startHandAnim sets the pivot from its width and
             // height.
             ivHand.post{
                 handAnim = startHandAnim(ivHand)
             }

            //点击事件
            ivCenter.setOnClickListener {
                // The ObjectAnimator repeats forever, so it is cancelled explicitly;
                // clearAnimation only clears a view Animation, not this animator.
                handAnim?.cancel()
                ivHand.clearAnimation()
                dialog.dismiss()
                callback.call()
            }
        }

        /**
         * 第四个引导
         */
        fun showBraveGudie4(activity: Activity, dataResult: HurtingBean.DataBean.InfoBean?,callback: DialogCall) {
            //这里的view我们实例化为外部layout.xml定义好的视图
            var view = View.inflate(activity, R.layout.dialog_brave_guide_1, null)
            var dialog =
                MyDialog(activity, 0, 0, view, R.style.circle_dialog_transaction)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            var p = dialog.window?.attributes
            p?.width = WindowManager.LayoutParams.MATCH_PARENT
            p?.height = WindowManager.LayoutParams.MATCH_PARENT
            //设置窗口的大小
            dialog.window!!.attributes = p
            //下边距
            val rlSure = view.findViewById<RelativeLayout>(R.id.rl_sure)
            val tvFourth = view.findViewById<TextView>(R.id.tv_fourth)

            val constraintContent = view.findViewById<ConstraintLayout>(R.id.constraint_content)
            val constraintContentFourth = view.findViewById<ConstraintLayout>(R.id.constraint_content_fourth)
            // Reuses the step-one layout with its visibilities reversed, showing only the
            // fourth-step block.
            constraintContent.visibility = View.GONE
            constraintContentFourth.visibility = View.VISIBLE
            // The margins are written into tvFourth's existing params object and scale with the
            // screen size: 1080 wide and 1920 high give left 345, top 207 and right 92.
            var rlLayoutParams = tvFourth.layoutParams as RelativeLayout.LayoutParams
            rlLayoutParams.leftMargin=  ScreenUtils.getWidth(activity) * 120 / 375
            rlLayoutParams.topMargin=  ScreenUtils.getHeigth(activity) * 72 / 667
            rlLayoutParams.rightMargin=  ScreenUtils.getWidth(activity) * 32 / 375

            // dataResult must not be null; the !! throws otherwise, even though the parameter is
            // nullable.
            var text = "你的技能命中怪兽，造成${dataResult!!.getgolds}伤害，怪兽掉落了${dataResult.getgolds}萌币。怪兽会根据每次造成的伤害掉落相应的萌币"
            // Both highlight strings are built from the same getgolds value as the text, so they
            // always occur in it: a value of 50 highlights "50伤害" and "50萌币" in #FFC600.
            StringUtils.matcherDoubleSearchTitle(tvFourth,"#FFC600",text,"${dataResult.getgolds}伤害","${dataResult.getgolds}伤害".length,"${dataResult.getgolds}萌币","${dataResult.getgolds}萌币".length)
            AnimtionUtils.enterAnim(activity,constraintContentFourth)


            rlSure.setOnClickListener {
                constraintContentFourth.clearAnimation()
                dialog.dismiss()
                callback.call()
            }
        }

        fun showBraveGudie5(activity: Activity, constantBottom:View) {
            //这里的view我们实例化为外部layout.xml定义好的视图
            var view = View.inflate(activity, R.layout.dialog_brave_guide_5, null)
            var dialog =
                MyDialog(activity, 0, 0, view, R.style.transparent_dialog_full)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            var param = dialog.window?.attributes
            param?.width = WindowManager.LayoutParams.MATCH_PARENT
            param?.height = WindowManager.LayoutParams.MATCH_PARENT
            //设置窗口的大小
            dialog.window!!.attributes = param
            val llTop = view.findViewById<View>(R.id.ll_top)
            val llClose = view.findViewById<LinearLayout>(R.id.ll_close)
            val ivBtn = view.findViewById<ImageView>(R.id.iv_btn_status)

            // The heart animation starts before the layout pass and runs until llClose clears it.
            AnimtionUtils.startHeart(activity,ivBtn,1.0F,1.1F,1.0F,1.1F,1200,600)
            constantBottom.post {
                val params = llTop.layoutParams as LinearLayout.LayoutParams
                // llTop reaches from below the status bar down to constantBottom's top, plus the
                // dip2px value for 12: 1700 - 72 + 36 = 1664.
                params.height = (constantBottom.top-ScreenUtils.getStatusHeight(activity))+ ScreenUtils.dip2px(12, activity)
                llTop.setLayoutParams(params)
            }



            //点击事件
            llClose.setOnClickListener {
                ivBtn.clearAnimation()

                dialog.dismiss()
            }
        }


        /**
         * Swings the view from 0 to 15 degrees and back every 500 ms, with no end. The pivot is
         * the bottom-right corner, so a view with no size yet would pivot at its top-left. The
         * animator is returned because only cancel() stops it.
         */
        private fun startHandAnim(view: View): ObjectAnimator {
            val handAnim = ObjectAnimator.ofFloat(view, "rotation", 0F, 15F, 0f)
            view.pivotY = view.height.toFloat()
            view.pivotX = view.width.toFloat()
            handAnim.duration = 500
            handAnim.repeatCount = ObjectAnimator.INFINITE
            handAnim.interpolator = LinearInterpolator()
            handAnim.start()
            return handAnim
        }


    }

    /**
     * Used by showHurtResultDialog: start() runs after the dialog is shown, and call() runs once
     * when rlSure or the timeout closes it.
     */
    interface CallBack {
        fun start()
        fun call()
    }
    /**
     * call receives the ctype of the clicked recharge item, not its grid position.
     */
    interface RechargeCallBack {
        fun call(position: Int)

    }
    /**
     * Called by the guide steps after their confirm control has dismissed the dialog, so the
     * caller can go on to the next step.
     */
    interface DialogCall {

        fun call()

    }
}
