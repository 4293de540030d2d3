/*
 * Shows the user's withdrawal records as a paged list inside a SmartRefreshLayout, loaded through
 * MyWithDrawPreSenter. onCreate inflates the layout with only the loading view visible and sends
 * the page-1 request at once; only then does it create the list and adapter and attach the refresh
 * and load-more listeners. Each request carries an MD5 signature over app, device, user, time and
 * endpoint values. The presenter reports back through onGetDrawRecordDataSuc or
 * onGetDrawRecordDatafail, and both read isRefresh to pick the page handling and the animation to
 * finish.
 */
package com.dalvovia.android.withdraw

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.weight.refreshview.InformationBottomRefreshView
import com.dalvovia.android.weight.refreshview.InformationTopRefreshView
import com.dalvovia.android.withdraw.adapter.WithDrawRecordAdapter
import com.dalvovia.android.withdraw.data.ChallengeMoneyData
import com.dalvovia.android.withdraw.mvp.MyWithDrawContract
import com.dalvovia.android.withdraw.mvp.MyWithDrawPreSenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.ArrayList

class WithDrawRecordActivity : BaseMvpActivity<MyWithDrawPreSenter>(), MyWithDrawContract.DrawRecordView {
    override fun setPresenter(): MyWithDrawPreSenter {
        return MyWithDrawPreSenter(this, this)
    }

    /**
     * Created in initRecycleView and given to WithDrawRecordAdapter as the same object, so changes
     * made in the callbacks appear in the adapter.
     */
    private var list: ArrayList<ChallengeMoneyData.DataBean.ItemsBean>? = null
    /**
     * Number of the page last asked for. Its value is kept in step with the results by the success
     * and failure callbacks.
     */
    private var pageno: Int = 0
    private var recordAdapter: WithDrawRecordAdapter? = null
    private val pagesize = 20
    /**
     * True for the onCreate request and for pull-to-refresh, false for load-more; the callbacks
     * decide clear-or-append from it.
     */
    private var isRefresh = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDatabinding()
        initRequestData()
        initRecycleView()
        initTwinkLingRefresh()
    }

    /**
     * 设置标题、加载状态与空数据提示
     */
    private fun setDatabinding() {
        setTitleScreenFull(View.inflate(this, R.layout.activity_with_draw_record, null), "提现记录", "#FFF1DF", false)
        // Only the loading indicator is visible until the first callback switches to the list or
        // to the empty view.
        setPageStatue(View.GONE, View.GONE, View.VISIBLE)
        val tvTipOne: TextView = findViewById(R.id.tv_tip_one)

        tvTipOne.text = "暂无提现记录~"
    }

    /**
     * 初使化recycleView
     */
    private fun initRecycleView() {
        list = ArrayList<ChallengeMoneyData.DataBean.ItemsBean>()
        recordAdapter = WithDrawRecordAdapter(this, list!!)
        findViewById<RecyclerView>(R.id.withdraw_record_rlv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.withdraw_record_rlv).adapter = recordAdapter
    }

    /**
     * 初始化刷新
     */
    private fun initTwinkLingRefresh() {
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            isRefresh = true
            initRequestData()
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setRefreshHeader(InformationTopRefreshView(this, 46))

        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            isRefresh = false
            initRequestData()
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setRefreshFooter(InformationBottomRefreshView(this, 60))
    }

    /**
     * Example: after pages 1 to 3 have loaded, pageno is 3; load-more sends 4, and refresh resets
     * it to 1.
     */
    private fun initRequestData() {
        if (isRefresh)
            pageno = 1
        else
            pageno += 1
        val currentTimeMillis = System.currentTimeMillis()

        // The !! throws when no login data is stored; the user id and token copied here are read
        // back through getUserid() and getToken().
        BaseApplication.instance!!.longinData!!.let {
            userid = it.userid
            token = it.token.toString()
        }

        // Same signing order as the other list screens, but over the trimmed withdrawal endpoint
        // path; currentTimeMillis is both hashed and sent.
        val generate = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + getUserid() + getToken() + currentTimeMillis + StringUtils.subStringUrl(RequestCodeSet.RQ_CHANGE_MONEY) + ProjectConfig.APP_KEY)

        mBasePresenter!!.getDrawRecordData(getUserid(), getToken(), currentTimeMillis, generate, pagesize, pageno)
    }

    /**
     * On refresh, existing rows are cleared before new ones are added. On load-more they are
     * appended. A null or empty items list adds no rows.
     */
    override fun onGetDrawRecordDataSuc(obj: ChallengeMoneyData) {
        if (isRefresh) {
            list!!.clear()
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
        }

        val items = obj.data!!.items
        if (items != null && items.isNotEmpty()) {
            list!!.addAll(items)
        }
        // Runs even when nothing was added, so a refresh that cleared every row still updates the
        // displayed list.
        recordAdapter!!.notifyDataSetChanged()

        // The choice depends on the total row count, not on this page, so an empty load-more still
        // leaves the earlier rows visible.
        if (list!!.size > 0) {
            setPageStatue(View.VISIBLE, View.GONE, View.GONE)
        } else {
            setPageStatue(View.GONE, View.VISIBLE, View.GONE)
        }
    }

    override fun onGetDrawRecordDatafail(errorMsg: String) {
        if (isRefresh) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
            // Steps back from the failed page number, so a retried load-more asks for that page
            // again rather than skipping it.
            pageno--
        }

        if (list!!.size > 0) {
            setPageStatue(View.VISIBLE, View.GONE, View.GONE)
        } else {
            setPageStatue(View.GONE, View.VISIBLE, View.GONE)
        }
    }


    /**
     * Arguments are View visibility values for the list container, the empty-record view and the
     * loading view, in that order.
     */
    private fun setPageStatue(content: Int, error: Int, loading: Int) {
        findViewById<SmartRefreshLayout>(R.id.srl).visibility = content
        findViewById<View>(R.id.no_contact).visibility = error
        findViewById<View>(R.id.ll_net_loaidng).visibility = loading
    }

    companion object {
        /**
         * Starts this activity from the caller, with no extras.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, WithDrawRecordActivity::class.java)
            activity.startActivity(intent)
        }
    }

}
