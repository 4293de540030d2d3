/*
 * The result of confirming a withdrawal; data starts as an empty DataBean with type 0.
 */
package com.dalvovia.android.withdraw.data

import com.dalvovia.baselibrary.CodeData

/**
 * 确认提现结果
 */
class DrawResultBean : CodeData() {

    var data: DataBean = DataBean()

    class DataBean {
        var type: Int = 0 //1:新版成功弹窗
        var title: String? = null
        var content: String? = null
    }
}
