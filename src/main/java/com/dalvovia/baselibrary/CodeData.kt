/*
 * Base for response beans: a numeric status and an optional message set through setMsg.
 */
package com.dalvovia.baselibrary

open class CodeData {
    var status: Int = 0
    var msg: String? = null
        private set

    fun setMsg(msg: String) {
        this.msg = msg
    }
}
