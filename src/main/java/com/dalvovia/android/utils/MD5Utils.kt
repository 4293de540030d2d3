/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as hex.
 */
package com.dalvovia.android.utils

import java.security.MessageDigest

object MD5Utils {
    /**
     * doc MD5 (UTF-8), 32 lower-case hex digits
     */
    fun string2MD5(inStr: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        val bytes = md5.digest(inStr.toByteArray(Charsets.UTF_8))
        val hexValue = StringBuilder()
        for (b in bytes) {
            val value = b.toInt() and 0xff
            // Integer.toHexString drops leading zeros, so values below 16 get a "0" first. Byte 10
            // gives "0a", and byte -1 masks to 255 and gives "ff", so each byte always takes two
            // digits.
            if (value < 16) {
                hexValue.append("0")
            }
            hexValue.append(Integer.toHexString(value))
        }
        return hexValue.toString()
    }
}
