/*
 * Response model for task records: the CodeData base fields plus data.items, each holding golds,
 * fname and itime.
 */
package com.dalvovia.android.center.data

import com.dalvovia.baselibrary.CodeData

class TaskRecordData : CodeData() {
    var data: DataBean = DataBean()

    class DataBean {
        var items: List<ItemsBean> = ArrayList()

        class ItemsBean {
            var golds: Long? = null
            var fname: String? = null
            var itime: String? = null
        }
    }
}
