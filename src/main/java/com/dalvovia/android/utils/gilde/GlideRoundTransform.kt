/*
 * Glide transformation that rounds all four corners with TransformationUtils, converting the dp
 * radius to pixels once at construction. equals, hashCode and updateDiskCacheKey depend only on
 * the class ID and radiusPx. Instances with the same pixel radius therefore share memory and disk
 * cache entries, and a different radius gets separate ones.
 */
package com.dalvovia.android.utils.gilde

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide 圆角：四个角同为 radius dp。
 */
class GlideRoundTransform(context: Context, radius: Int) : BitmapTransformation() {
    /**
     * dp to px with rounding to nearest; for example, 8 dp at density 3 gives 24.5, which
     * truncates to 24.
     */
    private val radiusPx: Int = (radius * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx)
    }

    override fun equals(other: Any?): Boolean {
        return other is GlideRoundTransform && other.radiusPx == radiusPx
    }

    override fun hashCode(): Int {
        return ID.hashCode() * 31 + radiusPx
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Four big-endian bytes of the radius follow the ID, so the disk key changes with the
        // radius.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array())
    }

    companion object {
        private const val ID = "com.dalvovia.android.utils.gilde.GlideRoundTransform"
        private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
