/*
 * Glide transformation that gives each corner its own pixel radius. transform passes the radii to
 * TransformationUtils.roundedCorners. equals, hashCode and updateDiskCacheKey cover the same four
 * values plus the class ID, so two instances match in Glide's caches only when every radius
 * matches.
 */
package com.dalvovia.android.utils.gilde

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide 圆角：每个角单独的半径 (px)，顺序 左上、右上、左下、右下。
 */
class RoundBitmapTransformation(
    private val leftTop: Int,
    private val rightTop: Int,
    private val leftBottom: Int,
    private val rightBottom: Int
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // roundedCorners takes top-left, top-right, bottom-right, bottom-left, so the last two are
        // passed in the opposite order from the constructor.
        return TransformationUtils.roundedCorners(pool, toTransform,
                leftTop.toFloat(), rightTop.toFloat(), rightBottom.toFloat(), leftBottom.toFloat())
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundBitmapTransformation && other.leftTop == leftTop && other.rightTop == rightTop
                && other.leftBottom == leftBottom && other.rightBottom == rightBottom
    }

    override fun hashCode(): Int {
        // A fold with multiplier 31 over the four radii, in the same order that equals checks
        // them.
        return ((((ID.hashCode() * 31 + leftTop) * 31 + rightTop) * 31 + leftBottom) * 31) + rightBottom
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // 16 bytes holding four ints in constructor order, so a change to any radius alters the
        // disk cache key.
        messageDigest.update(ByteBuffer.allocate(16).putInt(leftTop).putInt(rightTop)
                .putInt(leftBottom).putInt(rightBottom).array())
    }

    companion object {
        private const val ID = "com.dalvovia.android.utils.gilde.RoundBitmapTransformation"
        private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
