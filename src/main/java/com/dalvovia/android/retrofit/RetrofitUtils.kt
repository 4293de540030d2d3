/*
 * Builds the BaseApiService client: an OkHttp client with one shared timeout and two interceptors,
 * a Gson converter and an RxJava2 call adapter, combined on ProjectConfig.BASE_URL. getInstance
 * chains the other two methods, so each call creates a new OkHttpClient, Gson and Retrofit.
 */
package com.dalvovia.android.retrofit

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 描述：RetrofitUtils  动态代理
 */
class RetrofitUtils{
   companion object {
       fun getOkHttpClientBuilder(context: Context): OkHttpClient.Builder {
           // Interceptors run in the order they are added, so LogInterceptor is outermost: it sees
           // the request before ParamsInterceptor acts on it and the response after.
           val httpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
                   .readTimeout(ProjectConfig.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                   .connectTimeout(ProjectConfig.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                   .writeTimeout(ProjectConfig.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                   .addInterceptor(InterceptorUtil.LogInterceptor())
                   .addInterceptor(InterceptorUtil.ParamsInterceptor(context))
           return httpClientBuilder
       }

       fun getRetrofitBuilder(context: Context): Retrofit.Builder {
           val gson: Gson = GsonBuilder()
                   .setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls() //序列化null
                   .create()
           val client: OkHttpClient = getOkHttpClientBuilder(context).build()
           return Retrofit.Builder()
                   .client(client)
                   .addConverterFactory(GsonConverterFactory.create(gson))
                   .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                   .baseUrl(ProjectConfig.BASE_URL)
       }

       /**
        * 功能:外部用此方法来获取实例
        */
       fun getInstance(context: Context): BaseApiService {
           return getRetrofitBuilder(context).build()
               .create(BaseApiService::class.java)
       }
   }
}
