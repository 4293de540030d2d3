/*
 * Lets the banner library load each item with Glide. path goes straight to Glide's load, so any
 * model Glide accepts, such as a URL string, works.
 */
package com.dalvovia.android.weight.banner

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/**
 * 轮播图用 Glide 加载图片地址
 */
class GlideImageWorkBannerLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
