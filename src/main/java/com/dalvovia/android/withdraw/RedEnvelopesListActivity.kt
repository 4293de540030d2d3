/*
 * Shows the user's red-envelope records as a paged list inside a SmartRefreshLayout, loaded
 * through RedEnvelopesPreSenter. onCreate inflates the layout with only the loading view visible,
 * links the adapter to the row list, attaches the pull-to-refresh and load-more listeners, then
 * requests page 1. Each request is signed with an MD5 hash and passed to the presenter, which
 * answers through onGetRedEnvelopesSuc or onGetRedEnvelopesfail. The isRefresh flag, set before
 * each request, tells those callbacks whether to replace or append rows and which animation to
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
import com.dalvovia.android.withdraw.adapter.RedEnvelopesAdapter
import com.dalvovia.android.withdraw.data.RedEnvelopesListBean
import com.dalvovia.android.withdraw.mvp.RedEnvelopesContract
import com.dalvovia.android.withdraw.mvp.RedEnvelopesPreSenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 红包列表
 */
class RedEnvelopesListActivity : BaseMvpActivity<RedEnvelopesPreSenter>(), RedEnvelopesContract.RedEnvelopesView {
    override fun setPresenter(): RedEnvelopesPreSenter {
        return RedEnvelopesPreSenter(this, this)
    }

    /**
     * The adapter holds this same list object, so clearing or adding to it in place changes the
     * rows the adapter shows.
     */
    private var list: MutableList<RedEnvelopesListBean.DataBean.ItemsBean>? = null
    /**
     * Page last requested: reset to 1 on refresh, incremented on load-more, and decremented again
     * when a load-more fails.
     */
    private var pageno: Int = 0
    private var redEnvelopesAdapter: RedEnvelopesAdapter? = null
    private val pagesize = 20
    /**
     * Starts true, so the first request from onCreate is handled as a refresh; each listener sets
     * it before its request.
     */
    private var isRefresh = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDatabinding()
        initRecycleView()
        initRefresh()
        initRequestData()
    }

    /**
     * 设置标题、加载状态与空数据提示
     */
    private fun setDatabinding() {
        setTitleScreenFull(View.inflate(this, R.layout.activity_red_envelopes, null), "红包劵明细", "#FFF1DF", false)
        setPageStatue(View.GONE, View.GONE, View.VISIBLE)
        val tvTipOne: TextView = findViewById(R.id.tv_tip_one)

        tvTipOne.text = "暂无红包记录~"
    }

    private fun initRecycleView() {
        list = mutableListOf()
        redEnvelopesAdapter = RedEnvelopesAdapter(this, list!!)
        findViewById<RecyclerView>(R.id.withdraw_record_rlv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.withdraw_record_rlv).adapter = redEnvelopesAdapter
    }

    /**
     * 初始化刷新
     */
    private fun initRefresh() {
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
     * Example: once pages 1 and 2 have loaded, pageno is 2; load-more requests page 3, and
     * pull-to-refresh goes back to page 1.
     */
    private fun initRequestData() {
        if (isRefresh)
            pageno = 1
        else
            pageno += 1
        val currentTimeMillis = System.currentTimeMillis()

        // Needs saved login data, since the !! throws if it is null; the inherited user id and
        // token are set here before the signature reads them.
        BaseApplication.instance!!.longinData!!.let {
            userid = it.userid
            token = it.token.toString()
        }

        // The hash uses the same currentTimeMillis that is sent with the request, together with
        // the device id and the trimmed red-coupon endpoint path.
        val generate = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + getUserid() + getToken() + currentTimeMillis + StringUtils.subStringUrl(RequestCodeSet.RQ_RED_COUPON_FLOW) + ProjectConfig.APP_KEY)

        mBasePresenter!!.getRedEnvelopesData(getUserid(), getToken(), currentTimeMillis, generate, pagesize, pageno)
    }

    override fun onGetRedEnvelopesSuc(obj: RedEnvelopesListBean) {
        if (isRefresh) {
            list!!.clear()
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
        }

        val items = obj.data!!.items
        // A null or empty page adds nothing, so a load-more past the last page leaves the rows as
        // they were.
        if (items != null && items.isNotEmpty()) {
            list!!.addAll(items)
            redEnvelopesAdapter!!.notifyDataSetChanged()
        }

        // Shows the list when it has any rows, otherwise the empty view with the tip text set in
        // setDatabinding.
        if (list!!.size > 0) {
            setPageStatue(View.VISIBLE, View.GONE, View.GONE)
        } else {
            setPageStatue(View.GONE, View.VISIBLE, View.GONE)
        }
    }

    override fun onGetRedEnvelopesfail(errorMsg: String) {
        if (isRefresh) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
            // Undoes the increment from initRequestData, so the next load-more requests the same
            // page again.
            pageno--
        }

        if (list!!.size > 0) {
            setPageStatue(View.VISIBLE, View.GONE, View.GONE)
        } else {
            setPageStatue(View.GONE, View.VISIBLE, View.GONE)
        }
    }


    /**
     * Takes three View visibility constants, for the list container, the empty view and the
     * loading view, in that order.
     */
    private fun setPageStatue(content: Int, error: Int, loading: Int) {
        findViewById<SmartRefreshLayout>(R.id.srl).visibility = content
        findViewById<View>(R.id.no_contact).visibility = error
        findViewById<View>(R.id.ll_net_loaidng).visibility = loading
    }

    companion object {
        /**
         * Opens this screen from the given activity, with no extras.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, RedEnvelopesListActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
