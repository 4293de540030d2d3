package com.dalvovia.baselibrary

/**
 * Base for response beans. msg can be read as null, but it can only be set non-null.
 */
open class CodeData {
    var status: Int = 0
    private var msg: String? = null

    fun getMsg(): String? = msg

    fun setMsg(msg: String) {
        this.msg = msg
    }
}
