/*
 * Model extending CodeData whose nullable data carries an image URL String and two Int values,
 * ctype and isfirst.
 */
package com.dalvovia.android.game.data

import com.dalvovia.baselibrary.CodeData

class FirstRechargeBean : CodeData() {

    var data: DataBean? = null


    class DataBean {
        var imgurl: String? = null
        var ctype = 0
        var isfirst = 0
    }
}
