/*
 * Holds app-wide settings in a companion object; any caller can change the var fields at runtime,
 * and the version, channel and APP_FROM values go out as request headers.
 */
package com.dalvovia.android.retrofit

import android.os.Environment

import java.io.File

class ProjectConfig {
    companion object {
        var isDebug = false
        val DEFAULT_TIMEOUT = 15L
        /**
         * Sent as the ptype header on every request.
         */
        val APP_FROM = "2"
        var APP_KEY = "YOUR_APP_KEY"

        val CHANNEL_ID = 18
        val RUSER_ID = 0

        var VERSION_NAME = "2.0.1"
        var VERSION_CODE = 8

        var SP_LOGIN_KEY="sp_loginData"

        var musicStatue = ""
        var backMusicStatue = ""
        var COMM_QQ = ""//客服qq
        var PRIVACY = "/Page/Help/Agreement.html"//隐私政策
        var MAIN_H5_URL = "http://app.example/Page/Manor/index.aspx"//主页url


        /**
         * 网络资源
         */
        var  BASE_URL= "https://app.example"

        //临时文件夹目录
        var DIR_IMG = Environment.getExternalStorageDirectory().path + File.separator + "mqzy" + File.separator + "image"
        //app临时目录
        var APP_PATH = Environment.getExternalStorageDirectory().path + File.separator + "mqzy"
    }
}
