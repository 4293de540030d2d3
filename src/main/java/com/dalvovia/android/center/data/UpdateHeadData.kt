/*
 * Response model whose nullable data carries one fileName string.
 */
package com.dalvovia.android.center.data

import com.dalvovia.baselibrary.CodeData

class UpdateHeadData : CodeData() {
    var data: DataBean? = null

    class DataBean {
        var fileName: String? = null
    }
}
