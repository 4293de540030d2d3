/*
 * Shows the invited-friend list in a pull-to-refresh list. On its first lazy load it reads the
 * logged-in user's id and token, sets up the list and the refresh header, and asks InvitePreSenter
 * for the list with a signed request. The presenter answers through onGetInviteListSuc or
 * onGetInviteListFail. Both stop the refresh animation and switch between the list and the empty
 * view. The index argument picks the list type sent to the server and the clickStatue given to
 * each item.
 */
package com.dalvovia.android.invite.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.invite.adapter.InviteFriendAdapter
import com.dalvovia.android.invite.data.InviteFriendListBean
import com.dalvovia.android.invite.mvp.InviteContract
import com.dalvovia.android.invite.mvp.InvitePreSenter
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.weight.refreshview.InformationTopRefreshView
import com.dalvovia.baselibrary.LazyLoadFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_my_friend.*

/**
 *
 * 我的好友
 */
class MyFriendFragment : LazyLoadFragment<InvitePreSenter>(), InviteContract.InviteListView {

    private var token: String? = null
    private var userid: Long = 0
    // The adapter holds this same list. A successful load replaces its contents in place, so
    // notifyDataSetChanged alone redraws the list.
    private var list=ArrayList<InviteFriendListBean.DataBean.ItemsBean>()
    private var mInviteFriendAdapter: InviteFriendAdapter?=null
    // Read from the arguments in lazyLoad, defaulting to 1. It is sent as the request type. A
    // value of 1 gives each item clickStatue 0, and any other value gives 1.
    private  var index=1


    override fun setContentView(): Int {
        return R.layout.fragment_my_friend
    }

    override fun setPresenter(): InvitePreSenter {
        return InvitePreSenter(activity!!, this)
    }

    // Makes the setup run only once. The order matters: the credentials are read before the
    // request, the adapter and refresh listener exist before results arrive, and index is read
    // before the first getBaseData.
    private var isFirst = true
    override fun lazyLoad() {
        if (isFirst) {
            getParams()
            initRecyclerFriend()
            index = arguments!!.getInt("index", 1)
            initRefresh()
            getBaseData(index)
            isFirst = false
        }

    }

    private fun getParams() {
        val dataBean = BaseApplication.instance!!.longinData
        userid = dataBean!!.userid
        token = dataBean!!.token
    }


    private fun initRefresh() {
        smart_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getBaseData( index)
            }
        })
        smart_refresh.setRefreshHeader(InformationTopRefreshView(activity, 46));
    }


    fun initRecyclerFriend() {
        recycler_friend.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        recycler_friend.setNestedScrollingEnabled(false);

        mInviteFriendAdapter = object : InviteFriendAdapter(activity, list) {
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

            }
        }
        recycler_friend.setAdapter(mInviteFriendAdapter)

    }

    private fun getBaseData(type:Int) {
        val unix: Long = System.currentTimeMillis();
        // keyCode is the MD5 of the app source, device id, userid, token, the timestamp,
        // StringUtils.subStringUrl of the list request code and the app key, joined in that order.
        // The same unix value is sent with it.
        val keyCode = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + userid.toString() + token + unix + StringUtils.subStringUrl(RequestCodeSet.RQ_INVITE_FRIEND_LIST) + ProjectConfig.APP_KEY)
        mBasePresenter!!.getInviteList(userid, token, unix, keyCode,type)
    }


    override fun onGetInviteListSuc(obj: InviteFriendListBean) {
        smart_refresh.finishRefresh()
        // If data is null, nothing changes beyond ending the refresh. An empty or missing items
        // list shows the empty view instead.
        if (obj.data != null) {
            val items = obj.data!!.items
            if (items != null && items.size>0) {
                // 0 is View.VISIBLE, so the list is shown and the empty view is hidden.
                setPageStatue(0, View.GONE)
                list.clear()
                list.addAll(items)
                for (bean in list){
                    if(index==1){
                        bean.clickStatue=0
                    }else{
                        bean.clickStatue=1
                    }
                }
                mInviteFriendAdapter!!.notifyDataSetChanged()
            } else {
                setPageStatue(View.GONE, View.VISIBLE)
            }
        }

    }

    override fun onGetInviteListFail() {
        smart_refresh.finishRefresh()
        setPageStatue(View.GONE, View.VISIBLE)
    }

    // content sets the refresh layout's visibility and noContent sets the empty view's. The tip
    // text is set on every call.
    fun setPageStatue(content: Int, noContent: Int) {
        no_contact.visibility = noContent
        smart_refresh.visibility = content
        tv_tip_one.setText("暂无已激活好友~~")
    }

    companion object {
        /**
         * Stores index in the fragment arguments so it survives recreation. lazyLoad reads it back
         * under the same "index" key.
         */
        fun newInstance( index: Int): MyFriendFragment{
            val fragment = MyFriendFragment()
            val bundle = Bundle()
            bundle.putInt("index",index )
            fragment.arguments = bundle
            return fragment
        }
    }

}
