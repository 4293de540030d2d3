/*
 * Builds two OkHttp interceptors for the client. One logs each request and reply in full, and the
 * other adds device, app and channel headers to every outgoing request before passing it on.
 */
package com.dalvovia.android.retrofit

import android.content.Context
import android.os.Build

import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.LogUtils

import okhttp3.logging.HttpLoggingInterceptor

class InterceptorUtil {

    companion object {

        /**
         * Tag for the log lines; it is read at each log call, so changing it affects later
         * messages.
         */
        var TAG = "retrofit"

        /**
         * 设置请求日志打印拦截
         */
        fun LogInterceptor(): HttpLoggingInterceptor {
            //打印http请求的log日志
            return HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> LogUtils.d(TAG, "log: $message") }).setLevel(HttpLoggingInterceptor.Level.BODY)

        }

        /**
         * 设置请求头拦截
         *
         * @param context
         */
        fun ParamsInterceptor(context: Context): okhttp3.Interceptor {
            return okhttp3.Interceptor { chain ->
                val request = chain.request()
                val builder = request.newBuilder().method(request.method(), request.body()).url(request.url())
                // addHeader appends, so a header of the same name already on the request is kept
                // alongside this one.
                builder.addHeader("Connection", "keep-alive")
                builder.addHeader("ptype", ProjectConfig.APP_FROM)// 1 ios 2 安卓 3 wp 4 M端
                builder.addHeader("phonemodel", Build.MODEL)
                builder.addHeader("osversion", Build.VERSION.RELEASE)
                builder.addHeader("simtype", AppUtils.getSimType(context))
                builder.addHeader("simid", AppUtils.getImsID(context))
                builder.addHeader("deviceid", AppUtils.getDeviceId(context))
                builder.addHeader("appversion", "" + ProjectConfig.VERSION_NAME)
                builder.addHeader("appversionid", "" + ProjectConfig.VERSION_CODE)
                builder.addHeader("channelid", "" + ProjectConfig.CHANNEL_ID)
                builder.addHeader("ruserid", "" + ProjectConfig.RUSER_ID)
                // Height comes first, so a screen 1920 high and 1080 wide is sent as 1920X1080.
                builder.addHeader("resolution", "" + AppUtils.getHeigth(context) + "X" + AppUtils.getWidth(context))
                chain.proceed(builder.build())
            }


        }
    }
}
