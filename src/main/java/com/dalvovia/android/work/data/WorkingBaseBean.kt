/*
 * Response holder for the work centre, built on CodeData. Its data holds the user's earnings and
 * energy, a task list with a countdown state per task, banners that open a web page or a native
 * page, and a CPA list. It has no logic, and all fields have defaults. The lists are nullable, so
 * an absent list stays null.
 */
package com.dalvovia.android.work.data

import com.dalvovia.baselibrary.CodeData

/**
 * 打工中心基础数据
 */
class WorkingBaseBean : CodeData() {

    var data: DataBean? = null

    class DataBean {
        var userinfo: List<UserinfoBean>? = null
        var tasklist: List<TasklistBean>? = null
        var banner: List<BannerBean>? = null
        var cpalist: List<CpalistBean>? = null

        class UserinfoBean {
            var golds: Long = 0 //收益
            var energy: Int = 0 //能量
            var note: String? = null
        }

        class TasklistBean {
            var ctype: Int = 0 //1:视频任务 3:三方任务
            var click: String? = null
            var pid: String? = null
            var key: String? = null
            var imgurl: String? = null
            var title: String? = null
            var description: String? = null
            var awardgolds: String? = null
            var status: Int = 0 //0:倒计时 1:进行中 2:不可操作
            var distime: Int = 0 //倒计时秒数
            var buttonname: String? = null
        }

        class BannerBean {
            var imgurl: String? = null
            var ctype: Int = 0 //1:网页 99:原生页面
            var click: String? = null
        }

        class CpalistBean {
            /**
             * Unlike the other image URLs, this one defaults to an empty string instead of null.
             */
            var imgurl: String = ""
            var adname: String? = null
            var dismoney: Long = 0
            var isfastaward: Int = 0
        }
    }
}
