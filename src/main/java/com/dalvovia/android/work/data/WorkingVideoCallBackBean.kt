/*
 * Response of the getVideoCallBack request: the CodeData status and message, plus an optional data
 * block with award golds, energy and note as text.
 */
package com.dalvovia.android.work.data

import com.dalvovia.baselibrary.CodeData

class WorkingVideoCallBackBean : CodeData() {

    var data: DataBean? = null

    class DataBean {
        var awardgolds: String? = null
        var awardenergy: String? = null
        var awardnote: String? = null
    }
}
