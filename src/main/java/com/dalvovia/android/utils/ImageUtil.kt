/*
 * Bitmap helpers built on android.graphics, plus file and Glide download support. getBitmap
 * decodes only after fileIsExists confirms the path, and returns null instead of throwing.
 * drawBitmapToBitmap and getRoundedCornerBitmap draw into a new ARGB_8888 bitmap and never draw on
 * their inputs. glideDownLoadImage and saveImageToGallery both write into ProjectConfig.DIR_IMG
 * and create it first. The download runs on its own thread and records the saved path with SPUtil
 * only after the copy succeeds.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils

import com.bumptech.glide.Glide
import com.dalvovia.android.retrofit.ProjectConfig

import java.io.File
import java.io.FileOutputStream

object ImageUtil {
    /**
     * doc 文件是否存在
     */
    fun fileIsExists(path: String?): Boolean {
        // Null and empty paths both return false before a File is built, which also keeps the
        // path!! below from throwing.
        if (TextUtils.isEmpty(path)) {
            return false
        }
        return File(path!!).exists()
    }

    /**
     * doc 从文件读取图片，失败为 null
     */
    fun getBitmap(path: String?): Bitmap? {
        if (!fileIsExists(path)) {
            return null
        }
        return try {
            // decodeFile returns null for a file it cannot decode; the catch covers decoders that
            // throw instead.
            BitmapFactory.decodeFile(path)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * doc 合并图片：overlay 按背景宽度等比缩放后画在背景的 top 处，返回新图
     */
    fun drawBitmapToBitmap(context: Context, background: Bitmap, overlay: Bitmap?, top: Int): Bitmap {
        // copy with mutable set to true is needed because a Canvas can only draw into a mutable
        // bitmap.
        val result = background.copy(Bitmap.Config.ARGB_8888, true)
        if (overlay != null) {
            val canvas = Canvas(result)
            // Keeps the overlay's aspect ratio at the background's width, and multiplying before
            // dividing limits integer rounding. Example: a 540x200 overlay on a 1080-wide
            // background gives 200*1080/540 = 400, so it fills rows top to top+400.
            val height = overlay.height * result.width / overlay.width
            canvas.drawBitmap(overlay, null, Rect(0, top, result.width, top + height), Paint(Paint.ANTI_ALIAS_FLAG))
        }
        return result
    }

    /**
     * doc 后台下载图片到 ProjectConfig.DIR_IMG，成功后把路径存到 SP 的 spKey
     */
    fun glideDownLoadImage(activity: Activity, spKey: String, url: String?, stamp: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val context = activity.applicationContext
        // Glide's submit().get() blocks until the file is ready, so it runs on a separate thread.
        // The application context keeps that thread from holding the activity.
        Thread {
            try {
                val cache = Glide.with(context).asFile().load(url).submit().get()
                val dir = File(ProjectConfig.DIR_IMG)
                dir.mkdirs()
                // The name joins spKey and stamp, so spKey "a" with stamp "7" gives a_7.jpg. A new
                // stamp gives a new file; the same stamp overwrites, because copyTo is called with
                // overwrite true.
                val file = File(dir, spKey + "_" + stamp + ".jpg")
                cache.copyTo(file, true)
                // Stored last, so the key only ever points at a file that was fully copied.
                SPUtil.saveString(spKey, file.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * doc 保存图片到相册 (ProjectConfig.DIR_IMG 下并通知图库)，成功返回 true
     */
    fun saveImageToGallery(activity: Activity, bmp: Bitmap): Boolean {
        try {
            val dir = File(ProjectConfig.DIR_IMG)
            dir.mkdirs()
            // Millisecond timestamp names keep successive saves from replacing each other.
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val file = File(dir, fileName)
            val out = FileOutputStream(file)
            // Quality 100 is the highest JPEG setting. The stream is flushed and closed before the
            // result is checked.
            val saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            if (!saved) {
                return false
            }
            // A failed MediaStore insert is only logged; the file is already on disk, so the
            // method still returns true.
            try {
                MediaStore.Images.Media.insertImage(activity.contentResolver, file.absolutePath, fileName, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Asks the media scanner to index the new file so that galleries list it.
            activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * doc 圆角图片
     */
    fun getRoundedCornerBitmap(bmp: Bitmap, roundPx: Float): Bitmap {
        val output = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = Rect(0, 0, bmp.width, bmp.height)
        // The round rect is drawn first as an opaque mask. SRC_IN then keeps bitmap pixels only
        // where that mask has alpha, so the corners outside the radius stay transparent. Reversing
        // the two draws would lose the rounding.
        canvas.drawRoundRect(RectF(rect), roundPx, roundPx, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bmp, rect, rect, paint)
        return output
    }
}
