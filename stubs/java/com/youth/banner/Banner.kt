// Stand-in for youth Banner 1.4 com.youth.banner.Banner: a FrameLayout around a ViewPager. start()
// creates one ImageView per image given to setImages (through the ImageLoader's createImageView), asks
// the loader to display the image in it, and turns the pages every delayTime ms while the banner is on
// screen. A click on a page reports its position through the OnBannerListener. The indicator gravity
// is kept; no indicator is drawn.
package com.youth.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

open class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val viewPager = ViewPager(context)
    private var images: List<Any?> = emptyList()
    private var imageLoader: ImageLoader? = null
    private var delayTime = 2000
    private var indicatorGravity = BannerConfig.CENTER
    private var listener: OnBannerListener? = null
    private var pages: List<ImageView> = emptyList()
    private val turnPage = object : Runnable {
        override fun run() {
            if (pages.size > 1) {
                // From the last page this jumps straight back to page 0, unlike youth Banner,
                // which pads the pages so that its loop keeps scrolling forward.
                viewPager.currentItem = (viewPager.currentItem + 1) % pages.size
                postDelayed(this, delayTime.toLong())
            }
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setImages(imageUrls: List<*>?): Banner {
        images = imageUrls?.toList() ?: emptyList()
        return this
    }

    fun setImageLoader(imageLoader: ImageLoader?): Banner {
        this.imageLoader = imageLoader
        return this
    }

    fun setDelayTime(delayTime: Int): Banner {
        this.delayTime = delayTime
        return this
    }

    fun setIndicatorGravity(type: Int): Banner {
        indicatorGravity = type
        return this
    }

    fun setOnBannerListener(listener: OnBannerListener?): Banner {
        this.listener = listener
        return this
    }

    fun start(): Banner {
        val loader = imageLoader
        pages = images.mapIndexed { position, path ->
            val imageView = loader?.createImageView(context) ?: ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setOnClickListener { listener?.OnBannerClick(position) }
            // A null image entry reaches the loader as an empty string here, unlike youth Banner,
            // which hands the list entry on as it is.
            loader?.displayImage(context, path ?: "", imageView)
            imageView
        }
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(pages[position])
                return pages[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        removeCallbacks(turnPage)
        if (isAttachedToWindow) postDelayed(turnPage, delayTime.toLong())
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(turnPage)
        postDelayed(turnPage, delayTime.toLong())
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turnPage)
        super.onDetachedFromWindow()
    }
}
