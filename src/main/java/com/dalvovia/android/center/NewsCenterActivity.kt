/*
 * Shows the user's message list fetched through MyCenterPresenter, with pull-to-refresh but no
 * paging. onCreate shows the loading region and builds the list and refresh layout, then getData
 * sends a request signed with a timestamp and an MD5 nonce. Responses arrive in
 * onGetMessageListSuc or onGetMessageListFail, which choose one of three regions through
 * setPageStatue and stop the refresh indicator. Certain result codes from a child activity are
 * passed back to this screen's caller, and the screen then closes.
 */
package com.dalvovia.android.center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.center.adapter.NewsCenterAdapter
import com.dalvovia.android.center.data.NewsCenterBean
import com.dalvovia.android.center.mvp.MyCenterContract
import com.dalvovia.android.center.mvp.MyCenterPresenter
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.weight.refreshview.InformationTopRefreshView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 此类作用：消息中心列表
 */
class NewsCenterActivity : BaseMvpActivity<MyCenterPresenter>(), MyCenterContract.NewsCenterView {
   /**
    * Declared lateinit, so initRecyclerView must run before any callback touches it; onCreate
    * calls it before getData.
    */
   private lateinit  var newsCenterAdapter: NewsCenterAdapter
    /**
     * Given to the adapter and replaced in full only when a response brings a non-empty list.
     */
    private var list: ArrayList<NewsCenterBean.DataBean.MsglistBean> = arrayListOf()
    companion object{
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, NewsCenterActivity::class.java))
        }
    }
    override fun setPresenter(): MyCenterPresenter {
        return MyCenterPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var inflate = View.inflate(this, R.layout.activity_new_center, null)
        setTitleScreenFull(inflate, "消息通知", "#FFF1DF", false)
        findViewById<TextView>(R.id.tv_tip_one).text = "还没有收到消息哦～"
        // Only the loading view shows until the first response arrives.
        setPageStatue(View.VISIBLE, View.GONE, View.GONE)
        initRecyclerView()
        initRefresh()
        getData()
    }

    fun initRefresh(){
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener {
            getData()
        }
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setRefreshHeader(InformationTopRefreshView(this, 46))
    }

    private fun initRecyclerView() {
        var linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recycler_view).setNestedScrollingEnabled(false)
        newsCenterAdapter = NewsCenterAdapter(this, list)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = newsCenterAdapter
    }

    private fun getData() {
        var time = System.currentTimeMillis()
        // Uses the same signed field order as the record list, but over the RQ_NEWS_CENTER path;
        // time goes into both the digest and the request.
        var nonce = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + userid.toString() + token + time + StringUtils.subStringUrl(RequestCodeSet.RQ_NEWS_CENTER) + ProjectConfig.APP_KEY)
        mBasePresenter!!.getMessageList(userid, token, time, nonce)
    }

    override fun onGetMessageListSuc(obj: NewsCenterBean) {
        var dataBean = obj.data!!
        var list_n = dataBean.msglist
        // An empty or null msglist leaves the previous items untouched, so 5 shown followed by an
        // empty reply still shows the 5; only a non-empty reply replaces them.
        if (list_n != null && list_n.size > 0) {
            list.clear()
            list.addAll(list_n)
            newsCenterAdapter.notifyDataSetChanged()
        }
        if (list.size > 0) {
            setPageStatue(View.GONE, View.VISIBLE, View.GONE)
        } else {
            setPageStatue(View.GONE, View.GONE, View.VISIBLE)
        }
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
    }

    /**
     * With only three regions, a failure with nothing loaded shows the empty region rather than an
     * error view.
     */
    override fun onGetMessageListFail() {
        if (list.size > 0) {
            setPageStatue(View.GONE, View.VISIBLE, View.GONE)
        } else {
            setPageStatue(View.GONE, View.GONE, View.VISIBLE)
        }
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any of these five codes is forwarded unchanged to this activity's caller and the screen
        // closes; other codes leave it open.
        if (resultCode == 3000 || resultCode == 4000 || resultCode == 5000 || resultCode == 6000
            || resultCode == 7000
        ) {
            setResult(resultCode)
            this.finish()
        }
    }

    /**
     * Takes View.VISIBLE for the one region to show and View.GONE for the rest; unlike the record
     * screen, there is no error region here.
     */
    fun setPageStatue(loading: Int, content: Int, nocontent: Int) {
        findViewById<View>(R.id.ll_net_loaidng).visibility = loading
        findViewById<LinearLayout>(R.id.ll_content).visibility = content
        findViewById<View>(R.id.no_contact).visibility = nocontent
    }

}
