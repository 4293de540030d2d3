/*
 * Declares the red-envelope list contract: a view that receives either the parsed list or an error
 * message, and a presenter that requests one page by user, token, timestamp, key and paging.
 */
package com.dalvovia.android.withdraw.mvp

import com.dalvovia.android.withdraw.data.RedEnvelopesListBean
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView

interface RedEnvelopesContract {

    interface RedEnvelopesView : BaseView {
        fun onGetRedEnvelopesSuc(obj: RedEnvelopesListBean);
        fun onGetRedEnvelopesfail(errorMsg: String);
    }

    interface PreSenter : BasePresenter {
        fun  getRedEnvelopesData(userid: Long, token: String?, unix: Long, keyCode: String?, pagesize:Int, pageno: Int);
    }

}
