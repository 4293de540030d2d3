/*
 * Full-screen activity that lists explanation entries. onCreate asks the presenter for the data
 * with a signed request. On success the list goes into an ExplainBeanViewModule LiveData, and its
 * observer copies it into the list the adapter reads. The order in onCreate matters: the observer
 * and the adapter must exist before getData can lead to a result.
 */
package com.dalvovia.android.game

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.game.adapter.BraveExplainAdapter
import com.dalvovia.android.game.data.ExplainBean
import com.dalvovia.android.game.mvp.BraveMenContract
import com.dalvovia.android.game.mvp.BraveMenPreSenter
import com.dalvovia.android.game.viewmodule.ExplainBeanViewModule
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.MarginUtils
import com.dalvovia.android.utils.StringUtils

import kotlinx.android.synthetic.main.activity_bravenav_explain.*

class BraveExplainActivity : BaseMvpActivity<BraveMenPreSenter>(), BraveMenContract.ExplainView, View.OnClickListener {
    private var braveExplainAdapter: BraveExplainAdapter? = null
    // The adapter holds this same instance, so it is changed in place and never reassigned.
    private var list = mutableListOf<ExplainBean.DataBean.ListBean>()
    private var explainBeanViewModule: ExplainBeanViewModule? = null

    override fun setPresenter(): BraveMenPreSenter {
        return BraveMenPreSenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var view = View.inflate(this, R.layout.activity_bravenav_explain, null)
        setScreenFull(view, "")
        observe()
        initRecycler()
        initView()

        getData()

    }


    private fun observe() {
        explainBeanViewModule = ViewModelProvider(this).get(ExplainBeanViewModule::class.java)
        // The observer uses the adapter with !!. It is safe that initRecycler runs after observe,
        // because LiveData delivers only once the activity is started, after onCreate.
        explainBeanViewModule!!.explainBean.observe(this, Observer {
            list.clear()
            list.addAll(it)
            braveExplainAdapter!!.notifyDataSetChanged()
        })
    }

    private fun initView() {

        iv_close.setOnClickListener(this)

        iv_top.post {
            // Centres the title on the bottom edge of iv_top: a bottom at 300 px and an 80 px
            // title give a 260 px top margin.
            MarginUtils.setMargin(iv_title, 0, iv_top.bottom - iv_title.height / 2, 0, 0)
        }
    }

    private fun initRecycler() {
        reycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Disabling nested scrolling lets an outer scroll container drive the list.
        reycler_view.isNestedScrollingEnabled = false
        braveExplainAdapter = BraveExplainAdapter(this, list)
        reycler_view.adapter = braveExplainAdapter

    }

    fun getData() {
        var nowTime = System.currentTimeMillis()
        // Request signature: app source, device, user, token, time, request path and app key
        var md5 = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + userid.toString() + token + nowTime + StringUtils.subStringUrl(RequestCodeSet.RQ_EXPLAIN) + ProjectConfig.APP_KEY)

        mBasePresenter!!.getExplainData(userid, token, nowTime, md5)
    }

    override fun onGetExplainSuc(obj: ExplainBean) {
        var data = obj.data
        if (data != null) {
            // A missing data field leaves the current list untouched.
            explainBeanViewModule!!.set(data.list!!)
        }
    }

    // On failure the list keeps whatever it showed before.
    override fun onGetExplainFail() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }
        }
    }

    companion object {
        /**
         * Starts the activity with no extras, since all data is fetched in onCreate.
         */
        public fun launch(activity: Activity) {
            val intent = Intent(activity, BraveExplainActivity::class.java)
            activity.startActivity(intent)

        }
    }
}
