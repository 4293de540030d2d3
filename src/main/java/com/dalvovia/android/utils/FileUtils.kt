/*
 * Turns a file or directory size into text: directories are summed recursively, and formetFileSize
 * picks B, KB, MB or GB in steps of 1024.
 */
package com.dalvovia.android.utils

import java.io.File
import java.text.DecimalFormat

object FileUtils {
    /**
     * doc 文件或文件夹大小，自动选单位 (B/KB/MB/GB)
     */
    fun getAutoFileOrFilesSize(filePath: String): String {
        val file = File(filePath)
        val blockSize = if (file.isDirectory) getFileSizes(file) else getFileSize(file)
        return formetFileSize(blockSize)
    }

    private fun getFileSize(file: File): Long {
        // A file that does not exist counts as 0.
        return if (file.exists()) file.length() else 0
    }

    private fun getFileSizes(dir: File): Long {
        var size: Long = 0
        // A null listing counts as 0 bytes.
        val files = dir.listFiles() ?: return 0
        for (f in files) {
            size += if (f.isDirectory) getFileSizes(f) else getFileSize(f)
        }
        return size
    }

    private fun formetFileSize(size: Long): String {
        // Two decimals are kept: 1536 bytes gives "1.50KB" and 1048576 gives "1.00MB".
        val df = DecimalFormat("#.00")
        return when {
            size == 0L -> "0B"
            size < 1024 -> size.toString() + "B"
            size < 1048576 -> df.format(size.toDouble() / 1024) + "KB"
            size < 1073741824 -> df.format(size.toDouble() / 1048576) + "MB"
            else -> df.format(size.toDouble() / 1073741824) + "GB"
        }
    }
}
