/*
 * Holds one attack-mode option as Int title and imgbtn values plus multiple and select; the three
 * constructors let callers omit multiple and select, which then keep 0 and false.
 */
package com.dalvovia.android.game.data

class AttackModeBean {
    var title = 0
    var imgbtn = 0
    var multiple = 0
    var select = false

    constructor(title: Int, imgbtn: Int) {
        this.title = title
        this.imgbtn = imgbtn
    }

    constructor(title: Int, imgbtn: Int, select: Boolean) {
        this.title = title
        this.imgbtn = imgbtn
        this.select = select
    }

    constructor(title: Int, imgbtn: Int, multiple: Int, select: Boolean) {
        this.title = title
        this.imgbtn = imgbtn
        this.multiple = multiple
        this.select = select
    }

}
