// Stand-in for Umeng U-Share com.umeng.socialize.PlatformConfig: keeps the WeChat app id/secret and
// the FileProvider authorities the app registers; no platform SDK sits behind them.
package com.umeng.socialize

object PlatformConfig {
    private var weixinAppId: String? = null
    private var weixinAppSecret: String? = null
    private var wxFileProvider: String? = null
    private var qqFileProvider: String? = null

    @JvmStatic
    fun setWeixin(appId: String?, appSecret: String?) {
        weixinAppId = appId
        weixinAppSecret = appSecret
    }

    @JvmStatic
    fun setWXFileProvider(authority: String?) {
        wxFileProvider = authority
    }

    @JvmStatic
    fun setQQFileProvider(authority: String?) {
        qqFileProvider = authority
    }
}
