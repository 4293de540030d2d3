/*
 * Fetches one page of red-envelope records for a view. getRedEnvelopesData packs the user id,
 * token, timestamp, key code and paging values into a string map and sends it through the shared
 * Retrofit service under RQ_RED_COUPON_FLOW. The request runs on the io scheduler and its result
 * arrives on the main thread. A BaseObserver wraps a callback that hands the parsed
 * RedEnvelopesListBean to the view on success, or shows a short toast and passes the error text to
 * the view on failure.
 */
package com.dalvovia.android.withdraw.mvp

import android.content.Context
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseApiService
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.withdraw.data.RedEnvelopesListBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class RedEnvelopesPreSenter(redEnvelopesView: RedEnvelopesContract.RedEnvelopesView,mContext: Context) :
    RedEnvelopesContract.PreSenter {
    
    private var context = mContext
    private var mRedEnvelopesView: RedEnvelopesContract.RedEnvelopesView? = redEnvelopesView
    private var apiService: BaseApiService? = RetrofitUtils.getInstance(mContext)
    
    override fun getRedEnvelopesData(
        userid: Long,
        token: String?,
        unix: Long,
        keyCode: String?,
        pagesize: Int,
        pageno: Int
    ) {
        val map = HashMap<String, String>()
        map["userid"] = userid.toString()
        // Kotlin's toString on a null String? gives the text "null", so the token and keycode
        // entries are always present in the map.
        map["token"] = token.toString()
        map["unix"] = unix.toString()
        map["keycode"] = keyCode.toString()
        map["pagesize"] = pagesize.toString()
        map["pageno"] = pageno.toString()
        
        val observable = apiService!!.getRedEnvelopesData(RequestCodeSet.RQ_RED_COUPON_FLOW, map)
        observable?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                BaseObserver(context, object : AbstractNetCallback<RedEnvelopesListBean> {
                    override fun onSuccees(obj: RedEnvelopesListBean) {
                        mRedEnvelopesView!!.onGetRedEnvelopesSuc(obj)
                    }
                    
                    // isNetWorkError is not read, so network errors and server errors take the
                    // same path.
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(context, errorMsg)
                        mRedEnvelopesView!!.onGetRedEnvelopesfail(errorMsg)
                    }
                    
                })
            )
    }
    
}
