/*
 * Loads the user's profile data and binds another account id, reporting both to a MineView. Both
 * methods build the same four fields (user id, token, timestamp, key code) as strings. They send
 * them through the API service created from the constructor's Context and handle the result on the
 * main thread. getMyBaseData routes by the returned status. getComBind shows the server message
 * and notifies the view on success, and only shows a toast on failure.
 */
package com.dalvovia.android.center.mvp

import android.content.Context

import com.dalvovia.android.center.data.MineBaseBean
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseApiService
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.baselibrary.CodeData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MinePerSenter (mineView:MineContract.MineView?,mContext:Context?):MineContract.Presenter{
  private var context=mContext
  private var mineView=mineView
  private var apiService: BaseApiService? = RetrofitUtils.getInstance(mContext!!)

    override fun getMyBaseData(userid: Long, token: String?, unix: Long, keyCode: String?) {
        val paramMap = HashMap<String, String>()
        paramMap["userid"] = userid.toString() + ""
        paramMap["token"] = token + ""
        paramMap["unix"] = unix.toString() + ""    //时间戳
        paramMap["keycode"] =keyCode + ""  //验证头

        apiService?.getMyBaseData(RequestCodeSet.MY_CENTER_INDEX, paramMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(BaseObserver(
                context, object : AbstractNetCallback<MineBaseBean> {
                override fun onSuccees(obj: MineBaseBean) {
                    // A status of 0 counts as success. Any other value, even in a response that
                    // reached onSuccees, goes to onMyBaseFail, so the view gets the same call for
                    // a server-side rejection and for a request failure.
                    if (obj.status == 0) {
                        mineView!!.onMyBaseSuc(obj)
                    } else {
                        mineView!!.onMyBaseFail()
                    }
                }

                @Throws(Exception::class)
                override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                    ToastUtils.toastShortShow(context, errorMsg.toString())
                    // The error text is only shown in a toast before onMyBaseFail is called, so
                    // the view receives no message text.
                    mineView!!.onMyBaseFail()

                }
            })
            )
    }

    override fun getComBind(
        userid: Long,
        token: String?,
        unix: Long,
        keyCode: String?,
        comuserid: String
    ) {
        val paramMap = HashMap<String, String>()

        paramMap["userid"] = userid.toString() + ""
        paramMap["token"] = token + ""
        paramMap["unix"] = unix.toString() + ""    //时间戳
        paramMap["keycode"] =keyCode + ""  //验证头
        // comuserid is non-null by its type, so appending "" leaves it unchanged and can never
        // produce the text "null" as it can for token.
        paramMap["comuserid"] =comuserid+""

        apiService?.getComBind(RequestCodeSet.RQ_COM_BIND, paramMap)
             ?.subscribeOn(Schedulers.io())
             ?.observeOn(AndroidSchedulers.mainThread())
             ?.subscribe(BaseObserver(
                 context,object : AbstractNetCallback<CodeData> {
                 override fun onSuccees(obj: CodeData) {
                     ToastUtils.toastShortShow(context, "" + obj.msg.toString())
                     mineView!!.onGetComBindSuc()


                 }

                 @Throws(Exception::class)
                 override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                     // A failed bind only shows a toast and does not call the view, so the view
                     // gets no callback when binding fails.
                     ToastUtils.toastShortShow(context, errorMsg.toString())

                 }

             })
             )




    }
}
