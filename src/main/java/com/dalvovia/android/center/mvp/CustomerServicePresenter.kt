/*
 * Submits a question with contact details and photos to the server and passes the result to a
 * view. getOtherUpload builds a string map of the user id, token, timestamp and key code, plus the
 * question text, contact type and contact value. setPhotoParam then adds each photo as Base64 text
 * read by imageToBase64. The request runs on the IO scheduler, and its result reaches the view on
 * the main thread through onGetUploadSuc or onGetUploadFail. The Context passed to the constructor
 * must not be null.
 */
package com.dalvovia.android.center.mvp

import android.content.Context
import android.util.Base64

import com.dalvovia.android.center.data.CostomerImageBean
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseApiService
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.baselibrary.CodeData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.FileInputStream
import java.io.IOException

/**
 * 问题提交预处理
 */
class CustomerServicePresenter(problemUploadView:CustomerServiceContract.ProblemUploadView?,mContext:Context?):CustomerServiceContract.Presenter{

   private var context=mContext
   private var problemUploadView=problemUploadView
   private var apiService: BaseApiService? = RetrofitUtils.getInstance(mContext!!)

    override fun getOtherUpload(
        userid: Long,
        token: String?,
        unix: Long,
        keyCode: String?,
        question: String?,
        commkind: String?,
        commNum: String?,
        upPhotoList: ArrayList<CostomerImageBean>
    ) {
        val paramMap = HashMap<String, String>()

        paramMap["userid"] = userid.toString() + ""
        paramMap["token"] = token + ""
        paramMap["unix"] = unix.toString() + ""    //时间戳
        paramMap["keycode"] =keyCode + ""  //验证头

        // question, commkind and commNum must not be null, because the !! operator throws a
        // NullPointerException here before any request is sent.
        paramMap["description"] = question!!
        paramMap["contacttype"] = commkind!!
        paramMap["contact"] = commNum!!

        // The photos are read and encoded on the calling thread here, before the request is
        // subscribed on the IO scheduler, and their keys go into the same map as the text fields.
        setPhotoParam(paramMap, upPhotoList)


        apiService!!.getOtherUpload(RequestCodeSet.RQ_PROBLEM_UPLOAD, paramMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(BaseObserver(
                context, object : AbstractNetCallback<CodeData> {
                override fun onSuccees(obj: CodeData) {
                    // This presenter shows no toast, so the view decides how to report both
                    // outcomes.
                    problemUploadView!!.onGetUploadSuc(obj)

                }

                @Throws(Exception::class)
                override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                    problemUploadView!!.onGetUploadFail(errorMsg.toString())
                }

            })
            )
    }


    fun setPhotoParam(
        hashMap: HashMap<String, String>,
        upPhotoList: ArrayList<CostomerImageBean>
    ) {

        // Only indexes 0 to 2 are stored, as img1 to img3. Later entries are still read and
        // encoded but never added, and an unreadable image is left out. An empty list adds no image keys.
        val size = upPhotoList.size
        for (i in 0 until size) {
            val bean = upPhotoList[i]
            val imagePath = bean.imgUrl
            // A file that can't be read is skipped, but its index still counts. With three photos
            // where the second fails, only img1 and img3 are set.
            val encode = imageToBase64(imagePath.toString()) ?: continue
            if (i == 0) {
                hashMap["img1"] = encode
            } else if (i == 1) {
                hashMap["img2"] = encode
            } else if (i == 2) {
                hashMap["img3"] = encode
            }
        }

    }

    /**
     * Reads the whole file into memory and returns it as Base64 text. DEFAULT wraps lines at 76
     * characters. An IOException is printed, not rethrown, and gives null.
     */
    fun imageToBase64(path: String): String? {

        var data: ByteArray? = null
        try {
            FileInputStream(path).use { input ->
                data = ByteArray(input.available())
                input.read(data)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return Base64.encodeToString(data ?: return null, Base64.DEFAULT)


    }
}
