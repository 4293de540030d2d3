// Stand-in for Tencent GDT com.qq.e.comm.util.AdError: code and message of a failed ad.
package com.qq.e.comm.util

class AdError(val errorCode: Int, val errorMsg: String?)
