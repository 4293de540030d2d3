/*
 * Response model for splash start-up data: data holds four nullable lists, for notice flags with a
 * QQ value, agreement text, version checks and login state.
 */
package com.dalvovia.android.splash.data

import com.dalvovia.baselibrary.CodeData

/**
 * 启动页基础数据
 */
class SplashBaseBean : CodeData() {

    var data: DataBean? = null

    class DataBean {
        var checked: List<CheckedBean>? = null
        var text: List<TextBean>? = null
        var versioncheck: List<VersioncheckBean>? = null
        var login: List<LoginBean>? = null

        class CheckedBean {
            /**
             * 0 继续 1 公告
             */
            var type: Int = 0
            var qq: String? = null
        }

        class TextBean {
            var agrurl: String? = null
            var content: String? = null
            var title: String? = null
        }

        class VersioncheckBean {
            var version: String? = null
            /**
             * Both the note list and each line in it may be null.
             */
            var note: List<String?>? = null
            /**
             * 0不升级 1非强制升级 2强制升级
             */
            var upgrade: Int = 0
            var url: String? = null
        }

        class LoginBean {
            /**
             * 0 已登录 10 去登录
             */
            var status: Int = 0
        }
    }
}
