/*
 * Builds text parameter maps for the personal-center requests (a paged coin task list, third-party
 * unbinding and rebinding, and the news message list). It sends each map through the shared
 * BaseApiService on an IO thread and delivers the reply on the main thread to one of three view
 * interfaces. Each constructor stores the context and gets the API service from RetrofitUtils, but
 * sets only one view field, so an instance can serve only the requests that report to that view.
 * Task paging runs through refreshTaskList or loadMoreTaskList, which set pageNum and the flags
 * and call getAdvList; its callbacks then update those flags when the reply arrives.
 */
package com.dalvovia.android.center.mvp

import android.content.Context

import com.dalvovia.android.center.data.NewsCenterBean
import com.dalvovia.android.center.data.TaskRecordData
import com.dalvovia.android.center.data.UnBindData
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseApiService
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * 我的presenter
 */
class MyCenterPresenter : MyCenterContract.Presenter {

    /**
     * 绑定成功返回的view
     */
    constructor(mBindingSuccView: MyCenterContract.BindingSuccView, context: Context) {
        mContext = context
        bindingSuccView = mBindingSuccView
        apiService = RetrofitUtils.getInstance(context)
    }

    /**
     * 新闻中心
     */
    constructor(mNewsCenterView: MyCenterContract.NewsCenterView, context: Context) {
        mContext = context
        newsCenterView = mNewsCenterView
        apiService = RetrofitUtils.getInstance(context)
    }

    /**
     * 我的金币
     */
    constructor(mTaskRecordView: MyCenterContract.TaskRecordView, context: Context) {
        mContext = context
        taskRecordView = mTaskRecordView
        apiService = RetrofitUtils.getInstance(context)
    }

    private lateinit var mContext: Context
    private var apiService: BaseApiService? = null

    /**
     * Cleared just before getAdvList is sent and set again in both of its callbacks, so a refresh
     * or load-more called while a page is still loading is ignored.
     */
    private var taskRequest: Boolean = true//是否可发起任务数据请求，请求进行中为false
    private var pageNum = 1//当前页数
    private val pageSize = 20 //每页展示数量
    /**
     * Changed only by getAdvList's replies: a full page keeps it true, while a short page, an
     * empty page or any failure sets it false. That blocks loadMoreTaskList until a refresh brings
     * back a full page.
     */
    private var taskHasMore = true//是否有更多数据 下载到最后1页时，为false
    private var taskIsClearData = true//是否清空adapter数据

    /**
     * True when the current page was requested by refreshTaskList and false when it was requested
     * by loadMoreTaskList, so the task view can tell the two apart when a page arrives.
     */
    fun isClearDataTaskList(): Boolean {
        return taskIsClearData
    }

    //刷新第1页
    fun refreshTaskList(userid: Long, token: String?, unix: Long, keyCode: String?) {
        if (taskRequest) {
            pageNum = 1
            taskRequest = false
            taskIsClearData = true
            getAdvList(userid, token, unix, keyCode, pageNum, pageSize)
        }
    }

    //加载更多
    fun loadMoreTaskList(userid: Long, token: String?, unix: Long, keyCode: String?) {
        // Past the last page, or after a failure, no request is sent; the view hears it as an
        // empty page.
        if (!taskHasMore) return taskRecordView.onGetTaskListFailure("没有更多数据")
        if (taskRequest) {
            // pageNum is raised before the reply comes back, so a failed load-more leaves it
            // raised; only refreshTaskList puts it back to 1.
            pageNum += 1
            taskRequest = false
            taskIsClearData = false
            getAdvList(userid, token, unix, keyCode, pageNum, pageSize)
        }
    }

    // 我的金币
    override fun getAdvList(userid: Long, token: String?, unix: Long, keyCode: String?, pageno: Int, pagesize: Int) {
        // Every value is sent as text; a null token or keyCode becomes the string "null" through
        // the + "" concatenation.
        var map: MutableMap<String, String> = hashMapOf()
        map["userid"] = userid.toString() + ""
        map["token"] = token + ""
        map["unix"] = unix.toString() + ""
        map["keycode"] = keyCode + ""
        map["pageno"] = pageno.toString() + ""
        map["pagesize"] = pagesize.toString() + ""

        // subscribeOn runs the call on an IO thread and observeOn moves the callbacks to the main
        // thread, so the flag changes below happen on the main thread.
        apiService?.getAdvList(RequestCodeSet.RQ_JINBI_LIST, map)
                      ?.subscribeOn(Schedulers.io())
                      ?.observeOn(AndroidSchedulers.mainThread())
                      ?.subscribe(BaseObserver<TaskRecordData>(mContext, object : AbstractNetCallback<TaskRecordData> {

            override fun onSuccees(taskRecordData: TaskRecordData) {
                taskRequest = true
                val items = taskRecordData.data.items
                if (items.size > 0) {
                    val size = items.size
                    // A page as long as pageSize means there may be more pages. For example, 20
                    // items gives true, while 13 items gives false, so the next loadMoreTaskList
                    // stops without sending a request.
                    taskHasMore = pageSize <= size
                    taskRecordView.onGetTaskListSuccess(taskRecordData)
                } else {
                    taskHasMore = false
                    taskRecordView.onGetTaskListFailure("没有更多数据")
                }
            }

            override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                taskHasMore = false
                // taskRequest is restored on failure too; without it, one failed request would
                // block every later refresh and load-more.
                taskRequest = true
                taskRecordView.onGetTaskListFailure(errorMsg)
            }
        }))
    }

    /**
     * These fields are lateinit and only the one matching the constructor used is assigned;
     * reading any other throws UninitializedPropertyAccessException.
     */
    private lateinit var taskRecordView: MyCenterContract.TaskRecordView
    private lateinit var bindingSuccView: MyCenterContract.BindingSuccView
    private lateinit var newsCenterView: MyCenterContract.NewsCenterView

    // 解绑
    override fun unBindingThird(userid: Long, token: String?, unix: Long, keyCode: String?, loginType: Int, mobile: String?, code: String?) {
        val map: MutableMap<String, String> = HashMap()
        map["unix"] = unix.toString() + ""
        map["keycode"] = keyCode + ""
        map["loginType"] = loginType.toString() + ""
        map["userid"] = userid.toString() + ""
        // token, mobile and code must be non-null: !! throws a NullPointerException before the
        // request is sent.
        map["token"] = token!!
        map["mobileno"] = mobile!!
        map["code"] = code!!
        apiService?.unBindingThird(RequestCodeSet.RQ_THREE_UNBIND, map)
                  ?.subscribeOn(Schedulers.io())
                  ?.observeOn(AndroidSchedulers.mainThread())
                  ?.subscribe(BaseObserver(mContext, object : AbstractNetCallback<UnBindData> {

                       override fun onSuccees(obj: UnBindData) {
                           // Both outcomes go to bindingSuccView, so this call needs an instance
                           // built with the BindingSuccView constructor.
                           bindingSuccView.onUnBindingSuccess(obj)
                       }

                       override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                           bindingSuccView.onUnBindingFailure(errorMsg)
                       }
                   }))
    }

    // 重新绑定
    override fun reBindingThird(userid: Long, token: String?, unix: Long, keyCode: String?, loginType: Int, openid: String?, nickName: String?, sex: Int, province: String?, city: String?, country: String?, headImgurl: String?, privilege: String?, unionid: String?, accessToken: String?, expiresIn: String?) {
        val map: MutableMap<String, String> = HashMap()
        map["unix"] = unix.toString() + ""
        map["keycode"] = keyCode + ""
        map["loginType"] = loginType.toString() + ""
        map["openid"] = openid + ""
        map["nickName"] = nickName + ""
        map["sex"] = sex.toString() + ""
        map["province"] = province + ""
        map["city"] = city + ""
        map["country"] = country + ""
        map["headImgurl"] = headImgurl + ""
        map["privilege"] = privilege + ""
        map["unionid"] = unionid + ""
        map["accessToken"] = accessToken + ""
        map["expiresIn"] = expiresIn + ""
        map["userid"] = userid.toString() + ""
        // Only token is forced non-null here; the nullable profile fields are sent as the text
        // "null" when absent.
        map["token"] = token!!
        apiService?.reBindingThird(RequestCodeSet.RQ_THREE_BINDING, map)
                  ?.subscribeOn(Schedulers.io())
                  ?.observeOn(AndroidSchedulers.mainThread())
                  ?.subscribe(BaseObserver(mContext, object : AbstractNetCallback<UnBindData> {

                      override fun onSuccees(obj: UnBindData) {
                          // Rebinding reports through the view's three-login callbacks rather than
                          // the unbinding ones.
                          bindingSuccView.onThreeLoginSuccess(obj)
                      }

                      override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                          bindingSuccView.onThreeLoginFailure(errorMsg)
                      }
                  }))
    }

    //新闻中心消息列表
    override fun getMessageList(userid: Long, token: String?, unix: Long, keyCode: String?) {
        val map: MutableMap<String, String> = HashMap()
        map["unix"] = unix.toString() + ""
        map["keycode"] = keyCode + ""
        map["userid"] = userid.toString() + ""
        // token must be non-null, because !! throws before the request is sent.
        map["token"] = token!!
        apiService?.getMessageList(RequestCodeSet.RQ_NEWS_CENTER, map)
                  ?.subscribeOn(Schedulers.io())
                  ?.observeOn(AndroidSchedulers.mainThread())
                  ?.subscribe(BaseObserver(mContext, object : AbstractNetCallback<NewsCenterBean> {

                      override fun onSuccees(obj: NewsCenterBean) {
                          newsCenterView.onGetMessageListSuc(obj)
                      }

                      override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                          // The error text and the network-error flag are dropped; the news view
                          // is only told that loading failed.
                          newsCenterView.onGetMessageListFail()
                      }
                  }))
    }
}
