/*
 * Runs a coin-spending attack game. The player picks a skill, a cost per hit and a count. Each
 * attack shows the reduced balance at once, plays the attacker and coin animations, and sends a
 * signed request through the presenter. The request reply (onSetHurtingSuc) and the end of the
 * coin float (startCoinAnim) can arrive in either order, and whichever comes second calls
 * startNoDialog. That shows the damage and hands over to onHurtShown, which updates the HP bar and
 * may start the next auto-battle round. The flags isClickEnable, isGetDataResult, attackStatue and
 * coinAnimEnded gate input across a round. Recharge runs through AliPayUtils, and the handler
 * reloads base data after a payment.
 */
package com.dalvovia.android.game

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.center.MineActivity
import com.dalvovia.android.dialog.brave.DialogUtils
import com.dalvovia.android.game.adapter.AttackCountAdapter
import com.dalvovia.android.game.adapter.AttackModeAdapter
import com.dalvovia.android.game.animation.AnimListener
import com.dalvovia.android.game.animation.startProgressAnim
import com.dalvovia.android.game.animation.startTextAnimal
import com.dalvovia.android.game.animation.startTranslate
import com.dalvovia.android.game.data.AttackModeBean
import com.dalvovia.android.game.data.BraveMenBean
import com.dalvovia.android.game.data.FirstRechargeBean
import com.dalvovia.android.game.data.HurtListBean
import com.dalvovia.android.game.data.HurtingBean
import com.dalvovia.android.game.data.OrderNewData
import com.dalvovia.android.game.data.RechargeListBean
import com.dalvovia.android.game.mvp.BraveMenContract
import com.dalvovia.android.game.mvp.BraveMenPreSenter
import com.dalvovia.android.game.popu.PopuUtils
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AliPayUtils
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.BraveMenUtils
import com.dalvovia.android.utils.BuryingPointUtils
import com.dalvovia.android.utils.GlideUtils
import com.dalvovia.android.utils.LogUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.web.BannerH5Activity
import com.dalvovia.android.weight.StrokeTextView
import com.dalvovia.baselibrary.MyDialog

import java.util.Timer

import pl.droidsonroids.gif.GifImageView

class BraveMenActivity : BaseMvpActivity<BraveMenPreSenter>(), BraveMenContract.BraveMenView, View.OnClickListener {


    /**
     * True while auto battle is on. Manual attacker taps, skill picks, cost buttons and count
     * picks are all ignored while it is set.
     */
    private var attackStatue: Boolean = false
    /**
     * Four count options, built by initRecyclerAttacCount. At most one is selected at a time, and
     * the selected one sets selectMultiple.
     */
    var listcount = ArrayList<AttackModeBean>()
    private var baseData: BraveMenBean.DataBean? = null
    /**
     * The balance as the server last reported it, used for the affordability check. It changes
     * only on base data and hurting replies, not when clickHurt lowers the displayed text.
     */
    private var totalGold = 0L
    /**
     * Cost per hit, kept as text and parsed with toLong wherever it is used. The cost buttons set
     * it to a value from mapSingleAttack, and onStart restores it from SPUtil.
     */
    private var singleAttackValue = "100"
    /**
     * Hit count multiplier; it is 1 whenever no count option is selected.
     */
    private var selectMultiple = 1
    /**
     * One-based skill index. It is sent to the server as atype, and startAnim receives it minus
     * one.
     */
    private var selectHurtType = 1
    private var attackCountAdapter: AttackCountAdapter? = null
    /**
     * Bar position before the current round, in units where 10000 means full HP. For example,
     * lastmhp 2500 of mhp 10000 gives 2500.
     */
    private var lastProgress = 0
    /**
     * Bar position after the current round, in the same units, taken from the latest reply.
     */
    private var currentProgress = 0
    /**
     * False from the moment setHurting sends a request until the reply or the failure callback
     * arrives.
     */
    private var isClickEnable = true
    /**
     * Dialog flag from the first dialog entry of the latest reply. A value of 1 makes
     * startNoDialog show the result in a dialog when auto battle is off.
     */
    private var hurtDialog = 0
    /**
     * True from a successful reply until onHurtShown, so no new attack starts while the result
     * animations run.
     */
    private var isGetDataResult = false
    /**
     * Taken from the reply's dialog entry; a value of 1 makes onHurtShown show the red-envelope
     * dialog with redNum.
     */
    private var uplevel = 0
    /**
     * Taken from the reply's info entry; it chooses where startProgress starts the bar animation.
     */
    private var isuplevel = 0
    private var mediaPlayer: MediaPlayer? = null
    private var mediaBackPlayer: MediaPlayer? = null
    /**
     * First info entry of the latest hurting reply. It is kept between rounds so the next
     * setHurting can start the bar from it.
     */
    private var dataResult: HurtingBean.DataBean.InfoBean? = null
    private var rechargeinfo: List<RechargeListBean.DataBean.InfoBean>? = null
    var firstRechargtBean: FirstRechargeBean.DataBean? = null
    private var redNum: String? = null
    private var helpurl: String? = null
    /**
     * Set by createOrderNew just before SDK_PAY_FLAG is posted; the handler reads it with !!.
     */
    private var out_trade_no: String? = null
    private val SDK_PAY_FLAG: Int = 1
    /**
     * Prefix for android.resource URIs; startPlay appends a raw resource id to it.
     */
    private var musicPath: String = "android.resource://com.dalvovia.android/"
    private var timer: Timer? = null
    private var isGuide = false
    /**
     * Cleared in startAnim and set when the coin float ends. This lets onSetHurtingSuc tell
     * whether the float is still running.
     */
    private var coinAnimEnded = false

    var firstDialog: MyDialog? = null

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the activity. An SDK_PAY_FLAG message asks AliPayUtils for the order status, and
     * its callback reloads base data so the balance and level refresh.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == SDK_PAY_FLAG) {
                AliPayUtils.getPayStatu(this@BraveMenActivity, out_trade_no!!, object : AliPayUtils.ResultCallBack {
                    override fun callBack() {
                        getData()
                    }
                })
            }
        }
    }


    companion object {
        /**
         * Starts this screen from any activity with a plain explicit intent.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, BraveMenActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun setPresenter(): BraveMenPreSenter {
        // Passes this activity as both arguments, so presenter results come back to the on…Suc and
        // on…Fail methods below.
        return BraveMenPreSenter(this, this)
    }

    /**
     * The views, listeners and both lists are set up before the three requests go out, so the
     * callbacks find populated views. The guide check is delayed one second. The "brave_guide"
     * flag is saved before showGuide runs, so the guide shows only while that stored flag is
     * false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(this, R.layout.activity_brave_men, null)
        setScreenFull(view, "")



        initView()
        initClick()
        initRecyclerAttackMode()
        initRecyclerAttacCount()

        getData()
        getRechargeList()
        getFirstRecharge()

        Handler().postDelayed(Runnable {
            val guide = SPUtil.getBoolean("brave_guide", false)
            if (!guide) {
                SPUtil.saveBoolean("brave_guide", true)
                showGuide()
            }
        }, 1000)

    }

    private fun initView() {
        // The width is zero until layout, so the resize runs in post, after the layout pass. For
        // example, a 300 px centre area gives a 200 px square head.
        findViewById<ConstraintLayout>(R.id.constraint_center).post {
            //按中间区域宽度调整头像大小
            val centerWidth = findViewById<ConstraintLayout>(R.id.constraint_center).width
            val cicleWidth = (centerWidth * 2) / 3
            val params = findViewById<ImageView>(R.id.iv_slide_head).layoutParams
            params.width = cicleWidth
            params.height = cicleWidth
            findViewById<ImageView>(R.id.iv_slide_head).layoutParams = params
        }



        // The red tip is shown for five seconds and then removed from layout.
        Handler().postDelayed(Runnable {
            findViewById<ImageView>(R.id.iv_red_tip).visibility = View.GONE
        }, 5000)




    }

    /**
     * Builds the four skills with the first one pre-selected. Picking a skill is itself an attack.
     * It marks only that item selected, stores position + 1 in selectHurtType and calls clickHurt.
     * The selection changes even if clickHurt then finds too few coins.
     */
    private fun initRecyclerAttackMode() {
        val attackModeList = ArrayList<AttackModeBean>()
        attackModeList.clear()
        attackModeList.add(AttackModeBean(R.mipmap.img_general_workers, R.mipmap.img_general_workers_press, true))
        attackModeList.add(AttackModeBean(R.mipmap.img_jump_chop, R.mipmap.img_jump_chop_press, false))
        attackModeList.add(AttackModeBean(R.mipmap.img_thump, R.mipmap.img_thump_press, false))
        attackModeList.add(AttackModeBean(R.mipmap.img_critical_hit, R.mipmap.img_critical_hit_press, false))
        findViewById<RecyclerView>(R.id.recycler_attack_mode).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycler_attack_mode).setNestedScrollingEnabled(false)
        val attackModeAdapter = AttackModeAdapter(this, attackModeList)
        findViewById<RecyclerView>(R.id.recycler_attack_mode).adapter = attackModeAdapter
        attackModeAdapter.setOnItemPlayListener(object : AttackModeAdapter.OnItemPlayListener {
            override fun onPlay(position: Int) {
                // Both gates must be open: a request must not be in flight, and the previous
                // round's animations must have finished.
                if (isClickEnable && !isGetDataResult) {
                    if (attackStatue) {
                        return
                    }
                    for ((index, attackModeBean: AttackModeBean) in attackModeList.withIndex()) {
                        if (index == position) {
                            attackModeList[index].select = true
                        } else {
                            attackModeList[index].select = false
                        }
                    }
                    attackModeAdapter.notifyDataSetChanged()

                    // For example, tapping position 2 sets type 3. startAnim(2) then plays sound
                    // "3" and the server receives atype 3.
                    selectHurtType = position + 1
                    clickHurt()
                    // Passes codes 703 to 706, one per skill position.
                    BuryingPointUtils.buryingPoit(this@BraveMenActivity, 703 + position)
                }
            }
        })
    }

    /**
     * The cost is singleAttackValue times selectMultiple. For example, 500 × 30 = 15000, which
     * needs totalGold of at least 15000. On a shortfall it shows a toast, offers recharge through
     * setFirstCharge(0) and switches auto battle off. Otherwise the animation and the request
     * start together, and the server balance later replaces the locally reduced text in
     * setAnimEndData.
     */
    fun clickHurt() {
        LogUtils.d("BraveMenActivity", "选择的数据:技能类型:$selectHurtType--单次消耗:$singleAttackValue--攻击次数:$selectMultiple")
        if (isClickEnable && !isGetDataResult) {
            if (singleAttackValue.toLong() * selectMultiple > totalGold) {
                ToastUtils.toastShortShow(
                    this@BraveMenActivity,
                    "当前萌币不足，无法发动攻击"
                )
                setFirstCharge(0)

                attackStatue = false
                setAttackStatue()
                return
            }

            // Only the label changes here; totalGold waits for onSetHurtingSuc.
            findViewById<TextView>(R.id.tv_account_coin).text =
                BraveMenUtils.setReduce(totalGold, singleAttackValue.toLong() * selectMultiple)
            startAnim(selectHurtType - 1)
            setHurting(selectHurtType, singleAttackValue, selectMultiple)
        }
    }

    /**
     * Builds the 10, 30, 60 and 100 count options with none selected. A tap toggles the tapped
     * option and clears the others, so tapping the selected option again leaves nothing selected.
     */
    private fun initRecyclerAttacCount() {
        listcount.clear()
        listcount.add(AttackModeBean(R.mipmap.img_attack_10, R.mipmap.img_attack_red_10, 10, false))
        listcount.add(AttackModeBean(R.mipmap.img_attack_30, R.mipmap.img_attack_red_30, 30, false))
        listcount.add(AttackModeBean(R.mipmap.img_attack_60, R.mipmap.img_attack_red_60, 60, false))
        listcount.add(AttackModeBean(R.mipmap.img_attack_100, R.mipmap.img_attack_red_100, 100, false))
        findViewById<RecyclerView>(R.id.recycler_attack_count).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycler_attack_count).setNestedScrollingEnabled(false)
        attackCountAdapter = AttackCountAdapter(this, listcount)
        findViewById<RecyclerView>(R.id.recycler_attack_count).adapter = attackCountAdapter
        attackCountAdapter!!.setOnItemCountListener(object : AttackCountAdapter.OnItemCountListener {
            override fun onClick(position: Int) {
                if (attackStatue) {
                    return
                }
                for ((index, attackModeBean: AttackModeBean) in listcount.withIndex()) {
                    if (index == position) {
                        attackModeBean.select = !attackModeBean.select
                    } else {
                        attackModeBean.select = false
                    }
                }
                attackCountAdapter!!.notifyDataSetChanged()
                // Passes codes 707 to 710, one per count position.
                BuryingPointUtils.buryingPoit(this@BraveMenActivity, 707 + position)
                // Takes the first selected option's multiple. If nothing is selected, every pass
                // sets 1. For example, tapping 60 gives 60, and tapping 60 again gives 1.
                for ((index, attackModeBean: AttackModeBean) in listcount.withIndex()) {
                    if (attackModeBean.select) {
                        selectMultiple = attackModeBean.multiple
                        break
                    } else {
                        selectMultiple = 1
                    }
                }


            }
        })
    }

    /**
     * Index into mapSingleAttack for the current cost, kept in step by the add and delete buttons
     * and by onStart.
     */
    private var seleckSingleAttackKey: Int = 0
    /**
     * The six cost steps. Keys run from 0 to 5, and the add and delete buttons wrap at both ends.
     */
    private val mapSingleAttack: MutableMap<Int, String> = mutableMapOf(
        0 to "100", 1 to "500", 2 to "2000", 3 to "10000", 4 to "50000", 5 to "100000"
    )

    private fun initClick() {
        findViewById<ImageView>(R.id.iv_attack_add).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_attack_add_del).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_intro).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_injury_records).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_abrave_head_add).setOnClickListener(this)
        findViewById<GifImageView>(R.id.gif_red).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_head).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_skill_intro).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.constant_attack_left).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.constant_attack_right).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_attack_statue).setOnClickListener(this)
    }

    /**
     * Dispatches every registered view. While auto battle is on, the cost buttons and both
     * attacker taps return early.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_injury_records -> {//获取伤害记录
                getHurtList()
                BuryingPointUtils.buryingPoit(this@BraveMenActivity, 711)
            }

            R.id.iv_attack_add -> {//增加补刀伤害消耗
                if (attackStatue) {
                    return
                }
                // Wraps forward, so adding past 100000 comes back to 100.
                seleckSingleAttackKey++
                if (seleckSingleAttackKey > 5) {
                    seleckSingleAttackKey = 0
                }
                singleAttackValue = mapSingleAttack[seleckSingleAttackKey].toString()
                findViewById<TextView>(R.id.tv_add_content).text = StringUtils.formatNum(singleAttackValue.toLong())
            }

            R.id.iv_attack_add_del -> {//减少补刀伤害消耗
                if (attackStatue) {
                    return
                }
                // Wraps backward, so going below 100 comes back to 100000.
                seleckSingleAttackKey--
                if (seleckSingleAttackKey < 0) {
                    seleckSingleAttackKey = 5
                }
                singleAttackValue = mapSingleAttack[seleckSingleAttackKey].toString()
                findViewById<TextView>(R.id.tv_add_content).text = StringUtils.formatNum(singleAttackValue.toLong())
            }

            R.id.iv_intro -> {//帮助
                // The help page opens only after base data has supplied a non-empty helpurl; the
                // event code is passed either way.
                if (!helpurl.isNullOrEmpty()) {
                    BannerH5Activity.launch(this@BraveMenActivity, helpurl, 1000)
                }
                BuryingPointUtils.buryingPoit(this@BraveMenActivity, 713)
            }
            R.id.iv_finish -> {//退出

                BuryingPointUtils.buryingPoit(this@BraveMenActivity, 714)
                finish()
            }
            R.id.gif_red -> { //玩法说明
                BraveExplainActivity.launch(this)
                BuryingPointUtils.buryingPoit(this@BraveMenActivity, 712)
            }
            R.id.iv_abrave_head_add -> {//充值
                setFirstCharge(1)
                BuryingPointUtils.buryingPoit(this@BraveMenActivity, 698)
            }


            R.id.rl_head -> {//用户信息
                MineActivity.launch(this, "0")
            }
            R.id.iv_skill_intro -> {//技能说明
                DialogUtils.showFlowDialog(this)
                BuryingPointUtils.buryingPoit(this@BraveMenActivity, 702)
            }
            R.id.ll_attack_statue -> {//开启自动战斗
                // Checks the cost before toggling. On a shortfall, auto battle keeps its state and
                // is only redrawn. Turning it on while a round is still animating does nothing in
                // clickHurt, but onHurtShown will still chain the next round.
                if (singleAttackValue.toLong() * selectMultiple > totalGold) {
                    ToastUtils.toastShortShow(
                        this@BraveMenActivity,
                        "当前萌币不足，无法发动攻击"
                    )
                    setFirstCharge(0)
                    setAttackStatue()
                    return
                }
                attackStatue = !attackStatue
                setAttackStatue()
                if (attackStatue) {
                    clickHurt()
                    BuryingPointUtils.buryingPoit(this@BraveMenActivity, 701)
                }
            }
            // showGuide triggers this branch through performClick, so the guide runs a real attack
            // round.
            R.id.constant_attack_left -> {//左侧勇者——连续点击
                if (attackStatue) {
                    return
                }
                clickHurt()
                BuryingPointUtils.buryingPoit(this@BraveMenActivity, 699)
            }
            R.id.constant_attack_right -> {//右侧勇者——连续点击
                if (attackStatue) {
                    return
                }
                clickHurt()
                BuryingPointUtils.buryingPoit(this@BraveMenActivity, 700)
            }
        }
    }

    /**
     * A statue of 1 comes from the top-up button and 0 from a shortfall. When first-recharge data
     * has isfirst 1, FirstChargeRunnable is posted: with statue 1 after 50 ms, following the
     * recharge dialog, and with statue 0 at once and with no recharge dialog. Otherwise the
     * recharge dialog opens only once the recharge list has loaded.
     */
    fun setFirstCharge(statue: Int) {
        if (firstRechargtBean != null && firstRechargtBean!!.isfirst == 1) {
            var delay: Long = 0
            if (1 == statue) {
                delay = 50
                showRechargeDialog()
            }
            Handler().postDelayed(FirstChargeRunnable(this), delay)
        } else {
            if (rechargeinfo != null) {
                showRechargeDialog()
            }
        }
    }

    /**
     * Requires rechargeinfo to have been loaded by getRechargeList. The tier the user picks is
     * passed to createOrderNew as ctype.
     */
    private fun showRechargeDialog() {
        DialogUtils.showRecharge(this@BraveMenActivity, rechargeinfo!!,
            object : DialogUtils.RechargeCallBack {
                override fun call(ctype: Int) {
                    createOrderNew(ctype)
                }
            }
        )
    }

    /**
     * Redraws the toggle from attackStatue. The left and right indicator views swap visibility,
     * and the attacking image is shown only while auto battle is on.
     */
    private fun setAttackStatue() {
        if (!attackStatue) {
            findViewById<LinearLayout>(R.id.ll_attack_statue)
                .setBackgroundResource(R.drawable.shape_attack_statue_unback)
            findViewById<View>(R.id.view_attack_statue_left).visibility = View.VISIBLE
            findViewById<View>(R.id.view_attack_statue_right).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_attack_statue).text = "开启自动战斗"
            findViewById<ImageView>(R.id.iv_attacking).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_attack_statue)
                .setBackgroundResource(R.drawable.shape_attack_statue_back)
            findViewById<View>(R.id.view_attack_statue_left).visibility = View.INVISIBLE
            findViewById<View>(R.id.view_attack_statue_right).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_attack_statue).text = "关闭自动战斗"
            findViewById<ImageView>(R.id.iv_attacking).visibility = View.VISIBLE
        }
    }

    /**
     * Called by whichever of the coin-float end and the hurting reply comes second, so dataResult
     * is already set. Every branch ends in onHurtShown.
     */
    fun startNoDialog() {
        // The server's dialog flag shows the round's result in a dialog instead, unless auto
        // battle is on.
        // A successnum of 0 shows the miss image; anything else shows the damage text built from
        // getgolds. Both floats rise by half the right attacker's height.
        if (hurtDialog == 1 && !attackStatue) {
            // The dialog's start callback plays sound "10". Its closing callback plays "6" and
            // then finishes the round.
            DialogUtils.showHurtResultDialog(this, dataResult!!, object : DialogUtils.CallBack {
                override fun start() {
                    startPlay("10")
                }

                override fun call() {
                    startPlay("6")
                    onHurtShown()
                }
            })
        } else if (dataResult!!.successnum == 0) {
            startTextAnimal(
                findViewById<ImageView>(R.id.iv_hurt_float_miss),
                findViewById<ConstraintLayout>(R.id.constant_attack_right).height / 2f,
                object : AnimListener {
                    override fun start() {}
                    override fun end() {
                        onHurtShown()
                    }
                })
        } else {
            findViewById<StrokeTextView>(R.id.stroke_hurt_result).text = "-${dataResult!!.getgolds}伤害"
            startTextAnimal(
                findViewById<StrokeTextView>(R.id.stroke_hurt_result),
                findViewById<ConstraintLayout>(R.id.constant_attack_right).height / 2f,
                object : AnimListener {
                    override fun start() {}
                    override fun end() {
                        onHurtShown()
                    }
                })
        }
    }

    /**
     * Last step of an attack round, reached only after both the coin float and the damage float
     * (or the hurt-result dialog) finish. A level-up shows the red-envelope dialog. Clearing
     * isGetDataResult here, not when the response arrives, keeps attacks blocked until the
     * animations end. In guide mode the closing guide replaces the next auto attack.
     * Otherwise, if auto battle is still on, the next round starts, so turning auto off takes
     * effect after the current round.
     */
    private fun onHurtShown() {
        setAnimEndData()
        startProgress()
        isGetDataResult = false
        if (uplevel == 1) {
            DialogUtils.showRedEnvelopes(this, redNum)
        }
        if (isGuide) {
            showLastGuide()
        } else if (attackStatue) {
            clickHurt()
        }
    }

    /**
     * Clearing coinAnimEnded before this round's animation stops a flag left over from the
     * previous round from starting the damage float early. When the left attacker's slide ends,
     * the skill sound plays and the coin float starts. The float shows only the per-hit cost: 500
     * × 30 still shows "-500".
     */
    fun startAnim(position: Int) {
        val leftView = findViewById<ConstraintLayout>(R.id.constant_attack_left)
        coinAnimEnded = false
        startTranslate(leftView, object : AnimListener {
            override fun start() {}
            override fun end() {
                startPlay((position + 1).toString())
                startCoinAnim("-$singleAttackValue")
            }
        })
    }

    /**
     * Runs in post so the right attacker has a measured height. The float rises by half that
     * height, as the damage float does.
     */
    fun startCoinAnim(type: String) {
        val rightView = findViewById<ConstraintLayout>(R.id.constant_attack_right)
        rightView.post {
            val coinView = findViewById<TextView>(R.id.tv_attack_coin)
            coinView.text = type
            startTextAnimal(coinView, rightView.height / 2f, object : AnimListener {
                override fun start() {}
                override fun end() {
                    // The damage float only follows once this round's result is stored. When
                    // onSetHurtingSuc arrives after this animation ends, it starts the float.
                    coinAnimEnded = true
                    if (isGetDataResult) {
                        startNoDialog()
                    }
                }
            })
        }
    }


    /**
     * Swaps the locally reduced balance for the server's balance text and shows the gain and
     * title. It does nothing before the first reply.
     */
    fun setAnimEndData() {
        if (dataResult != null) {
            findViewById<TextView>(R.id.tv_account_coin).text = dataResult!!.usergolds_str
            findViewById<TextView>(R.id.tv_attack_result).text = dataResult!!.getgolds
            findViewById<TextView>(R.id.stroke_level).text = dataResult!!.mtitle
        }
    }

    /**
     * Signs the request by passing app id, device id, user id, token, timestamp, the cut request
     * code and app key to MD5Utils.string2MD5. The other requests in this activity sign the same
     * way. The result arrives in onGetBraveMenSuc.
     */
    fun getData() {
        val currentTimeMillis = System.currentTimeMillis()
        val s = MD5Utils.string2MD5(
            ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + getUserid().toString() + getToken() +
                    currentTimeMillis + StringUtils.subStringUrl(RequestCodeSet.RQ_BRAVE_MAIN_BASE) + ProjectConfig.APP_KEY
        )
        mBasePresenter!!.getBaseData(getUserid(), getToken(), currentTimeMillis, s)
    }

    /**
     * 勇者基础数据返回成功
     */
    override fun onGetBraveMenSuc(obj: BraveMenBean) {
        // Seeds the balance, help link, head, level and HP bar. The bar value is lastmhp × 10000 /
        // mhp in whole numbers, so lastmhp 3000 of mhp 12000 gives 2500.
        baseData = obj.data
        totalGold = baseData!!.golds!!.toLong()
        helpurl = baseData!!.helpurl
        findViewById<TextView>(R.id.tv_account_coin).text = baseData!!.usergolds_str
        GlideUtils.loadUrl(baseData!!.headimg!!, findViewById<ImageView>(R.id.iv_head), 0, 0, 0, 14)
        findViewById<TextView>(R.id.tv_head_level).text = "Lv.${baseData!!.clevel}"
        findViewById<TextView>(R.id.stroke_level).text = baseData!!.mtitle
        findViewById<ProgressBar>(R.id.progress_bar).progress = (baseData!!.lastmhp * 10000 / baseData!!.mhp).toInt()
        findViewById<TextView>(R.id.tv_hp).text = "${baseData!!.lastmhp}/${baseData!!.mhp}"
        findViewById<TextView>(R.id.tv_progress).text = baseData!!.percentage
    }

    /**
     * Takes the bar's start point from the previous reply when there is one, otherwise from base
     * data, so each round animates from where the last one ended. It then closes isClickEnable and
     * sends the signed attack request with the skill, cost and count.
     */
    fun setHurting(atype: Int, amoney: String, pnum: Int) {
        if (dataResult != null) {
            lastProgress = (dataResult!!.lastmhp * 10000 / dataResult!!.mhp).toInt()
        } else {
            lastProgress = (baseData!!.lastmhp * 10000 / baseData!!.mhp).toInt()
        }
        isClickEnable = false


        val currentTimeMillis = System.currentTimeMillis()
        val s = MD5Utils.string2MD5(
            ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + getUserid().toString() + getToken() +
                    currentTimeMillis + StringUtils.subStringUrl(RequestCodeSet.RQ_BRAVE_SET_HURTING) + ProjectConfig.APP_KEY
        )
        mBasePresenter!!.setHurting(getUserid(), getToken(), currentTimeMillis, s, atype, amoney, pnum)
    }

    /**
     * Reopens isClickEnable but sets isGetDataResult, so attacks stay blocked until the animations
     * finish. Only the first info entry and the first dialog entry are read. When either list is
     * empty, the values from earlier rounds stay in place.
     */
    override fun onSetHurtingSuc(obj: HurtingBean) {
        isClickEnable = true
        isGetDataResult = true
        val data = obj.data
        if (data != null) {
            val info = data.info
            if (info != null && info.size > 0) {
                dataResult = info[0]
                // From here on, the affordability check in clickHurt uses the server's balance.
                totalGold = dataResult!!.usergolds!!.toLong()
                isuplevel = dataResult!!.isuplevel
                if (dataResult != null) {
                    findViewById<TextView>(R.id.tv_head_level).text = "Lv." + dataResult!!.clevel
                    currentProgress = (dataResult!!.lastmhp * 10000 / dataResult!!.mhp).toInt()
                }
            }
            val dialog = data.dialog
            if (dialog != null && dialog.size > 0) {
                hurtDialog = dialog[0].dialog
                uplevel = dialog[0].uplevel
                redNum = dialog[0].redcoupons
            }
        }
        // If the coin float has already ended, its listener found no result, so the damage float
        // starts here.
        if (coinAnimEnded) startNoDialog()
    }

    /**
     * Clears both gates and switches auto battle off, so a failed request never chains another
     * round. The network error dialog then runs OnSetHurtingFailCallBack.
     */
    override fun onSetHurtingFail() {
        isClickEnable = true
        isGetDataResult = false
        attackStatue = false
        setAttackStatue()
        BuryingPointUtils.buryingPoit(this@BraveMenActivity, 715)
        com.dalvovia.android.dialog.main.DialogUtils.showNetError(
            this,
            "确认",
            OnSetHurtingFailCallBack()
        )
    }

    /**
     * Needs dataResult, because it is only reached through onHurtShown. An isuplevel of 0 animates
     * from lastProgress to currentProgress. An isuplevel of 1 starts from 10000, the full-bar
     * value in the same units. Any other value updates only the texts.
     */
    fun startProgress() {

        findViewById<TextView>(R.id.tv_hp).text = "${dataResult!!.lastmhp}/${dataResult!!.mhp}"
        findViewById<TextView>(R.id.tv_progress).text = dataResult!!.percentage
        if (isuplevel == 0) {
            findViewById<ProgressBar>(R.id.progress_bar).startProgressAnim(lastProgress, currentProgress)
        } else if (isuplevel == 1) {
            findViewById<ProgressBar>(R.id.progress_bar).startProgressAnim(1000 * 10, currentProgress)
        }

    }

    /**
     * Sends the signed record request with 1 and 10 as its last two arguments. The list comes back
     * to onGetHurtListSuc.
     */
    fun getHurtList() {
        val currentTimeMillis = System.currentTimeMillis()
        val s = MD5Utils.string2MD5(
            ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + getUserid().toString() + getToken() +
                    currentTimeMillis + StringUtils.subStringUrl(RequestCodeSet.RQ_BRAVE_HURT_LIST) + ProjectConfig.APP_KEY
        )
        mBasePresenter!!.getHurtListData(getUserid(), getToken(), currentTimeMillis, s, 1, 10)
    }

    override fun onGetHurtListSuc(obj: HurtListBean) {
        // The list is shown in a popup anchored to ll_parent. onDestroy dismisses that popup
        // through PopuUtils.popupHurtMenue.
        val list: List<HurtListBean.DataBean.ListBean> = obj.data!!.list!!
        PopuUtils.showHurtList(
            this@BraveMenActivity,
            list,
            findViewById<LinearLayout>(R.id.ll_parent)
        )
    }


    override fun onGetHurtListFail() {
        ToastUtils.toastShortShow(this, "网络异常")
    }

    /**
     * Restores the last saved cost, defaulting to the current one. The key and label update only
     * when the saved value matches one of the six map values. Background music then starts.
     */
    override fun onStart() {
        super.onStart()
        var currentSin = SPUtil.getString("brave_last_select_coin", singleAttackValue)
        if (!currentSin.isNullOrEmpty()) {
            singleAttackValue = currentSin
            for ((key, value) in mapSingleAttack.entries) {
                if (value.equals(singleAttackValue)) {
                    seleckSingleAttackKey = key
                    findViewById<TextView>(R.id.tv_add_content).text = StringUtils.formatNum(singleAttackValue.toLong())
                }
            }
        }
        startBackMusic()
    }

    /**
     * Saves the cost for the next onStart and releases the background player, so startBackMusic
     * creates a fresh one.
     */
    override fun onStop() {
        super.onStop()
        SPUtil.saveString("brave_last_select_coin", singleAttackValue)
        stopBackPlay()
    }

    /**
     * The reply fills rechargeinfo, which showRechargeDialog and setFirstCharge need before any
     * recharge dialog can open.
     */
    fun getRechargeList() {
        val currentTimeMillis = System.currentTimeMillis()
        val s = MD5Utils.string2MD5(
            ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + getUserid().toString() + getToken() +
                    currentTimeMillis + StringUtils.subStringUrl(RequestCodeSet.RQ_RECHARGE_LIST) + ProjectConfig.APP_KEY
        )

        AliPayUtils.getRechargeList(
            this@BraveMenActivity,
            getUserid(),
            getToken(),
            currentTimeMillis,
            s,
            object : AliPayUtils.RechargeListCallBack {
                override fun callBack(rechargeListBean: RechargeListBean) {
                    val data = rechargeListBean.data
                    rechargeinfo = data!!.info
                }
            })
    }

    fun getFirstRecharge() {
        val currentTimeMillis = System.currentTimeMillis()
        val s = MD5Utils.string2MD5(
            ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + getUserid().toString() + getToken() +
                    currentTimeMillis + StringUtils.subStringUrl(RequestCodeSet.RQ_FIRST_RECHARGE) + ProjectConfig.APP_KEY
        )

        mBasePresenter!!.getFirstRecharge(getUserid(), getToken(), currentTimeMillis, s)
    }

    /**
     * A reply without data keeps the previous firstRechargtBean.
     */
    override fun onGetFirstRechargtSuc(obj: FirstRechargeBean) {
        val data = obj.data
        if (data != null) {
            firstRechargtBean = data
        }
    }

    /**
     * When the server answers with type "1", it stores out_trade_no and, if orderInfo is
     * non-empty, posts SDK_PAY_FLAG so the handler checks the payment status. Any other type shows
     * the server's title and message in a result dialog.
     */
    fun createOrderNew(ctype: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        val s = MD5Utils.string2MD5(
            ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + getUserid().toString() + getToken() +
                    currentTimeMillis + StringUtils.subStringUrl(RequestCodeSet.RQ_CREATE_ORDER) + ProjectConfig.APP_KEY
        )
        AliPayUtils.createOrderNew(
            this@BraveMenActivity,
            getUserid(),
            getToken(),
            currentTimeMillis,
            s,
            ctype,
            object : AliPayUtils.OrderCallBack {
                override fun callBack(orderNewData: OrderNewData) {
                    val data = orderNewData.data
                    if (data != null) {
                        if ("1".equals(data.type)) {
                            var orderInfo = data.orderInfo
                            out_trade_no = data.out_trade_no
                            if (!orderInfo.isNullOrEmpty()) {
                                handler.sendEmptyMessage(SDK_PAY_FLAG)
                            }
                        } else {
                            com.dalvovia.android.dialog.comm.DialogUtils.showAlipayResult(
                                this@BraveMenActivity,
                                0,
                                data.title!!,
                                data.message!!
                            )
                        }
                    }
                }
            })
    }


    /**
     * Plays only when ProjectConfig.backMusicStatue is "1". An existing player is reused;
     * otherwise one is created from the raw resource.
     */
    fun startBackMusic() {
        if ("1".equals(ProjectConfig.backMusicStatue)) {
            if (mediaBackPlayer == null) {
                mediaBackPlayer = MediaPlayer.create(this@BraveMenActivity, R.raw.brave_men_back)
            }
            mediaBackPlayer!!.isLooping = true
            // MediaPlayer.create hands back a prepared player, so it starts at once.
            mediaBackPlayer!!.start()
        }

    }

    /**
     * Plays only when ProjectConfig.musicStatue is "1". One player is reused, and reset clears it
     * before each new source, so a new sound cuts off the one still playing.
     */
    fun startPlay(type: String) {
        if ("1".equals(ProjectConfig.musicStatue)) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            mediaPlayer!!.reset()
            // 攻击音效对应的 raw 资源 id
            when (type) {
                "1" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623950"))
                "2" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623938"))
                "3" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623940"))
                "4" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623944"))
                "5" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623946"))
                "6" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623945"))
                "7" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623949"))
                "8" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623941"))
                "9" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623939"))
                "10" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623951"))
                "11" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623947"))
                "12" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623948"))
                "13" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623942"))
                "14" -> mediaPlayer!!.setDataSource(this@BraveMenActivity, Uri.parse(musicPath + "2131623943"))
            }
            mediaPlayer!!.prepareAsync()
            // Playback begins once the asynchronous prepare completes, so preparing does not block
            // the UI thread.
            mediaPlayer!!.setOnPreparedListener { mp -> mp.start() }

        }
    }


    /**
     * Dismisses the hurt-record popup and firstDialog and releases both players. The players are
     * set to null afterwards, so the release happens only once.
     */
    override fun onDestroy() {
        super.onDestroy()
        PopuUtils.popupHurtMenue?.dismiss()
        if (mediaBackPlayer != null) {
            mediaBackPlayer!!.stop()
            mediaBackPlayer!!.release()
            mediaBackPlayer = null
        }
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        if (firstDialog != null) {
            firstDialog!!.dismiss()
        }
    }

    /**
     * A failed stop is only logged, so release and the reset to null still run. startBackMusic
     * then builds a new player.
     */
    fun stopBackPlay() {
        if (mediaBackPlayer != null) {
            try {
                mediaBackPlayer!!.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mediaBackPlayer!!.release()
            mediaBackPlayer = null
        }
    }


    /**
     * When the first guide dialog closes, isGuide is set and a click on the left attacker runs a
     * real round. onHurtShown then sees isGuide and shows the last guide instead of chaining.
     */
    fun showGuide() {
        DialogUtils.showBraveGudie1(this, object : DialogUtils.DialogCall {
            override fun call() {
                isGuide = true
                findViewById<ConstraintLayout>(R.id.constant_attack_left).performClick()
            }
        })
    }

    /**
     * Clears isGuide before showing the dialog, so later rounds follow the normal path. The
     * dialog's callback reopens both gates, and it receives this round's dataResult.
     */
    fun showLastGuide() {
        isGuide = false
        DialogUtils.showBraveGudie4(this, dataResult, object : DialogUtils.DialogCall {
            override fun call() {
                isClickEnable = true
                isGetDataResult = false
            }
        })
    }

}
