/*
 * Builds a QR code bitmap with ZXing and stamps a logo in its centre. The encoder's bit matrix is
 * turned pixel by pixel into black and white and copied into an ARGB_8888 bitmap. The logo is then
 * drawn over the middle fifth.
 */
package com.dalvovia.android.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

import java.util.HashMap

object RQCodeUtils {
    /**
     * Only the size requested from the encoder; the bitmap size is read back from the matrix.
     */
    private const val QR_SIZE = 500

    /**
     * doc 生成二维码，logo 画在中间 (边长为二维码的1/5)。
     * 容错级别 H，遮住中间部分仍可识别。
     */
    fun createCode(content: String?, logo: Bitmap): Bitmap {
        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        hints[EncodeHintType.ERROR_CORRECTION] = "H" // ErrorCorrectionLevel.H (read by name)
        hints[EncodeHintType.MARGIN] = 1
        // Null content is passed on as an empty string, and MARGIN 1 asks for a one-module quiet
        // zone.
        val matrix = QRCodeWriter().encode(content ?: "", BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints)
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // Row-major index: pixel (x, y) lands at y * width + x. Set modules become black
                // and the rest white.
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

        // Example for a 500-pixel code: logoSize is 100 and left and top are 200, so the logo
        // covers 200..300 on both axes. The null source rect scales the whole logo into that
        // square.
        val logoSize = width / 5
        val left = (width - logoSize) / 2
        val top = (height - logoSize) / 2
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(logo, null, Rect(left, top, left + logoSize, top + logoSize), null)
        return bitmap
    }
}
