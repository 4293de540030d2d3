/*
 * Declares the contract for submitting a customer service question: the presenter sends the
 * question, contact details and a list of photos, and the view receives either the server's
 * CodeData or an error message string.
 */
package com.dalvovia.android.center.mvp

import com.dalvovia.android.center.data.CostomerImageBean
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView
import com.dalvovia.baselibrary.CodeData

/**
 * 问题提交MVP
 */
interface CustomerServiceContract {

    interface  Presenter : BasePresenter {

        fun getOtherUpload(
            userid: Long,
            token: String?,
            unix: Long,
            keyCode: String?,
            question: String?,
            commkind: String?,
            commNum: String?,
            upPhotoList: ArrayList<CostomerImageBean>
        )
    }

    interface ProblemUploadView : BaseView{
        fun onGetUploadSuc(obj: CodeData)
        fun onGetUploadFail(msg: String)
    }




}
