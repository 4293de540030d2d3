/*
 * Shows a paged list of record items fetched through MyCenterPresenter, with pull-to-refresh and
 * load-more. onCreate sets up the screen, then initView wires the list, the refresh layout and the
 * retry area before refresh sends the first request. Both requests carry a timestamp and an MD5
 * nonce, and each answer comes back through onGetTaskListSuccess or onGetTaskListFailure. Those
 * callbacks merge items into lists and pick one of four regions (loading, content, empty, error)
 * through setPageStatue. The presenter, not the activity, decides through isClearDataTaskList
 * whether a response replaces the list or extends it.
 */
package com.dalvovia.android.center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.center.adapter.TaskRecordAdapter
import com.dalvovia.android.center.data.TaskRecordData
import com.dalvovia.android.center.mvp.MyCenterContract
import com.dalvovia.android.center.mvp.MyCenterPresenter
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.NetUtils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.weight.refreshview.InformationBottomRefreshView
import com.dalvovia.android.weight.refreshview.InformationTopRefreshView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 此类作用：萌币明细列表
 */
class CustomeRecordActivity : BaseMvpActivity<MyCenterPresenter>(), MyCenterContract.TaskRecordView {
    /**
     * Built in initRecyclerView over lists and null before that, hence the safe call when
     * notifying.
     */
    private var taskRecordAdapter: TaskRecordAdapter? = null
    /**
     * Holds the items currently shown; the success callback clears or appends to it, and the page
     * state is chosen from its size.
     */
    private var lists: ArrayList<TaskRecordData.DataBean.ItemsBean> = arrayListOf()


    override fun setPresenter(): MyCenterPresenter {
        return MyCenterPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var view = View.inflate(this, R.layout.activity_custome_record, null)
        setTitleScreenFull(view, "萌币明细", "#FFF1DF", false)
        initView()
        refresh()
    }

    private fun initView() {
        // Only the loading view shows until the first response arrives.
        setPageStatue(View.VISIBLE, View.GONE, View.GONE, View.GONE)
        initRecyclerView()
        initRefresh()
        var tv_tip_one = findViewById<TextView>(R.id.tv_tip_one)
        tv_tip_one.text = "您当前没有萌币明细哦"
        // Tapping the error area retries only when a network is connected; otherwise it opens the
        // device settings through AppUtils.goSetting.
        findViewById<ConstraintLayout>(R.id.constraint_net_error).setOnClickListener {
            if (NetUtils.isNetworkConnected(this)) {
                refresh()
            } else {
                AppUtils.goSetting(this)
            }
        }
    }

    private fun initRecyclerView() {
        taskRecordAdapter = TaskRecordAdapter(lists, this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = taskRecordAdapter
    }

    private fun initRefresh() {
        // Pulling down reloads via refresh and pulling up pages via loadMore; the numbers given to
        // the header and footer views are passed as they stand.
        findViewById<SmartRefreshLayout>(R.id.tlrl).setOnRefreshListener {
            refresh()
        }
        findViewById<SmartRefreshLayout>(R.id.tlrl).setRefreshHeader(InformationTopRefreshView(this, 46))
        findViewById<SmartRefreshLayout>(R.id.tlrl).setOnLoadMoreListener {
            loadMore()
        }
        findViewById<SmartRefreshLayout>(R.id.tlrl).setRefreshFooter(InformationBottomRefreshView(this, 60))
    }

    /**
     * 此方法作用：刷新数据
     */
    private fun refresh() {
        var time = System.currentTimeMillis()
        // The nonce is an MD5 of app source, device id, user id, token, this timestamp, the
        // shortened RQ_JINBI_LIST path and the app key, joined in that order; the same time value
        // goes into both the digest and the request.
        var nonce = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + userid.toString() + token + time + StringUtils.subStringUrl(RequestCodeSet.RQ_JINBI_LIST) + ProjectConfig.APP_KEY)
        mBasePresenter!!.refreshTaskList(userid, token, time, nonce)
    }

    /**
     * 此方法作用：加载更多
     */
    private fun loadMore() {
        // Builds the same timestamp and nonce as refresh, and only the presenter call differs, so
        // both must change together if the signed fields change.
        var time = System.currentTimeMillis()
        var nonce = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + userid.toString() + token + time + StringUtils.subStringUrl(RequestCodeSet.RQ_JINBI_LIST) + ProjectConfig.APP_KEY)
        mBasePresenter!!.loadMoreTaskList(userid, token, time, nonce)
    }

    override fun onGetTaskListSuccess(obj: TaskRecordData) {
        var dataBean = obj.data!!
        var items = dataBean.items
        // Both indicators are stopped because this callback does not say whether it answers a
        // refresh or a load-more.
        findViewById<SmartRefreshLayout>(R.id.tlrl).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.tlrl).finishLoadMore()
        // When the presenter reports true, the new page replaces the old list; otherwise it is
        // appended, so 20 shown plus 10 loaded gives 30.
        if (mBasePresenter!!.isClearDataTaskList()) {
            lists.clear()
        }
        lists.addAll(items)
        taskRecordAdapter?.notifyDataSetChanged()
        // The state follows the merged list, so an empty first page shows the empty region while
        // an empty later page keeps the content visible.
        if (lists.size > 0) {
            setPageStatue(View.GONE, View.VISIBLE, View.GONE, View.GONE)
        } else {
            setPageStatue(View.GONE, View.GONE, View.VISIBLE, View.GONE)
        }
    }

    override fun onGetTaskListFailure(msg: String) {
        findViewById<SmartRefreshLayout>(R.id.tlrl).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.tlrl).finishLoadMore()
        // A failure with items already shown, such as a failed load-more, keeps the content; only
        // a failure with nothing loaded shows the error region, whose tap retries.
        if (lists.size > 0) {
            setPageStatue(View.GONE, View.VISIBLE, View.GONE, View.GONE)
        } else {
            setPageStatue(View.GONE, View.GONE, View.GONE, View.VISIBLE)
        }
    }

    /**
     * Callers pass View.VISIBLE for the one region to show and View.GONE for the others.
     */
    fun setPageStatue(loading: Int, content: Int, nocontent: Int, error: Int) {
        findViewById<View>(R.id.ll_net_loaidng).visibility = loading
        findViewById<SmartRefreshLayout>(R.id.tlrl).visibility = content
        findViewById<View>(R.id.no_contact).visibility = nocontent
        findViewById<View>(R.id.item_error).visibility = error
    }

    companion object {
        /**
         * A null activity is tolerated: the Intent is still built, but startActivity is skipped.
         */
        fun launch(activity: Activity?) {
            var intent: Intent = Intent(activity, CustomeRecordActivity::class.java)
            activity?.startActivity(intent)
        }
    }
}
