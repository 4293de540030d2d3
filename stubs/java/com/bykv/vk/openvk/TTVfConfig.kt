// Stand-in for Pangle (com.bykv.vk.openvk) TTVfConfig and its Builder: the SDK settings the app passes
// to TTVfSdk.init, kept as given.
package com.bykv.vk.openvk

class TTVfConfig private constructor(builder: Builder) {
    val appId = builder.appId
    val appName = builder.appName
    val useTextureView = builder.useTextureView
    val titleBarTheme = builder.titleBarTheme
    val allowShowNotify = builder.allowShowNotify
    val allowShowPageWhenScreenLock = builder.allowShowPageWhenScreenLock
    val debug = builder.debug
    val directDownloadNetworkType = builder.directDownloadNetworkType
    val supportMultiProcess = builder.supportMultiProcess

    class Builder {
        internal var appId: String? = null
        internal var appName: String? = null
        internal var useTextureView = false
        internal var titleBarTheme = 0
        internal var allowShowNotify = true
        internal var allowShowPageWhenScreenLock = false
        internal var debug = false
        internal var directDownloadNetworkType = IntArray(0)
        internal var supportMultiProcess = false

        fun appId(appId: String?) = apply { this.appId = appId }
        fun appName(appName: String?) = apply { this.appName = appName }
        fun useTextureView(use: Boolean) = apply { useTextureView = use }
        fun titleBarTheme(theme: Int) = apply { titleBarTheme = theme }
        fun allowShowNotify(allow: Boolean) = apply { allowShowNotify = allow }
        fun allowShowPageWhenScreenLock(allow: Boolean) = apply { allowShowPageWhenScreenLock = allow }
        fun debug(debug: Boolean) = apply { this.debug = debug }
        fun directDownloadNetworkType(vararg types: Int) = apply { directDownloadNetworkType = types }
        fun supportMultiProcess(support: Boolean) = apply { supportMultiProcess = support }
        fun build() = TTVfConfig(this)
    }
}
