/*
 * Builds a crop intent for an image and writes bitmaps to JPEG files. The crop result comes back
 * either as a file at uritempFile or as the "data" bitmap, depending on AppUtils.isXiaoMi(), and a
 * bitmap can then be stored with save.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

import com.dalvovia.android.retrofit.ProjectConfig

import java.io.File
import java.io.FileOutputStream

object GetPictureUtil {
    /**
     * Where the crop writes its result on Xiaomi (their crop returns no "data" bitmap).
     */
    var uritempFile: Uri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + "small.jpg")

    /**
     * doc 裁剪图片 (1:1, 300x300)。小米输出到 uritempFile，其他机型结果在返回 intent 的 "data" 中。
     */
    fun cropImage(activity: Activity, uri: Uri?): Intent {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        // Lets the crop activity read the source URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 300)
        intent.putExtra("outputY", 300)
        if (AppUtils.isXiaoMi()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile)
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            intent.putExtra("return-data", false)
        } else {
            intent.putExtra("return-data", true)
        }
        return intent
    }

    /**
     * doc 把图片存为 jpg 文件；bitmap 为空时不写
     */
    fun save(path: String, bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        try {
            val file = File(path)
            // Creates the parent directories first so the stream can open.
            file.parentFile?.mkdirs()
            val out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            // Write errors are only printed; the caller is not told.
            e.printStackTrace()
        }
    }
}
