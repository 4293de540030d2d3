/*
 * Callback contract for a network request's start, success, failure, end and completion;
 * implementers must supply only onSuccees and onFailure.
 */
package com.dalvovia.android.retrofit

/**
 *
 * 功能描述：Retrofit请求回调抽象接口
 *
 */
interface AbstractNetCallback<T> {
    /**
     * 请求开始
     */
    fun onRequestStart() {}

    /**
     * 请求接口返回正确数据
     */
    fun onSuccees(t: T)

    /**
     * 请求异常
     */
    @Throws(Exception::class)
    fun onFailure(e: String, isNetWorkError: Boolean)

    /**
     * 请求结束
     */
    fun onRequestEnd() {}


    fun onComplete() {}


}
