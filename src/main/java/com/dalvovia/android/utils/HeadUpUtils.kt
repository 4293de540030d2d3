/*
 * Lets the user choose a new head image from the camera or the gallery after checking camera and
 * storage permissions. The camera writes to the fixed imageUri, while the gallery returns the
 * chosen image's URI in the result intent.
 */
package com.dalvovia.android.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.dalvovia.android.retrofit.ProjectConfig

import java.io.File

/**
 * 更换头像：拍照 (requestCode 7，照片写到 imageUri) 或相册 (requestCode 8)。
 * The results are handled in the caller's onActivityResult.
 */
object HeadUpUtils {
    var filename: String = ""

    /**
     * Fixed file name, so each photo overwrites the last temp.jpg.
     */
    var imageUri: Uri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + "temp.jpg")

    private val PERMISSIONS = arrayOf(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * doc 有相机和存储权限时弹出选择；否则先申请权限 (授权后再点一次)
     */
    fun initPermission(activity: Activity) {
        // Only the permissions not yet granted are requested.
        val denied = PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isNotEmpty()) {
            // This 7 reaches onRequestPermissionsResult, separate from the camera's
            // onActivityResult code 7.
            ActivityCompat.requestPermissions(activity, denied.toTypedArray(), 7)
            return
        }
        AlertDialog.Builder(activity)
                .setItems(arrayOf("拍照", "从相册选择")) { dialog, which ->
                    dialog.dismiss()
                    // which follows the item order: 0 is 拍照 and 1 is 从相册选择.
                    if (which == 0) {
                        takePhoto(activity)
                    } else {
                        pickPhoto(activity)
                    }
                }
                .setNegativeButton("取消", null)
                .show()
    }

    private fun takePhoto(activity: Activity) {
        // Creates the image directory so the camera can write its output there.
        File(ProjectConfig.DIR_IMG).mkdirs()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // EXTRA_OUTPUT makes the camera save the full image to imageUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        activity.startActivityForResult(intent, 7)
    }

    private fun pickPhoto(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, 8)
    }
}
