/*
 * An AppCompatImageView that loads a URL through Glide, crops it to a circle and shows the default
 * head image while loading.
 */
package com.dalvovia.android.center.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalvovia.android.R

/**
 * 圆形头像
 */
class UserHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    fun setHead(url: String?) {
        val options = RequestOptions.circleCropTransform()
            .placeholder(R.mipmap.img_default_head)
            .fallback(R.mipmap.img_default_head)
            .error(R.mipmap.img_default_head)
        Glide.with(context).load(url).apply(options).into(this)
    }
}
