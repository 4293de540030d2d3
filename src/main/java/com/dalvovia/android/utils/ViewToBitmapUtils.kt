/*
 * Renders views off screen into bitmaps. getBitmap inflates the share card and fills its head
 * image and texts, plus a QR code of shareUrl made by RQCodeUtils. It then hands the unattached
 * view to layoutView, which measures, lays out and draws it at a fixed pixel size. The head image
 * is read from the file path stored in SP "shareheadurl", the kind of path
 * ImageUtil.glideDownLoadImage saves.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalvovia.android.R
import com.dalvovia.android.invite.data.ShareImageBean

object ViewToBitmapUtils {
    /**
     * doc 生成分享卡片 (R.layout.utils_share_card)：头像、昵称 (颜色 downColor)、说明、分享链接的二维码、邀请码。
     * type 1 = 邀请海报 (头像取已下载的 SP "shareheadurl")，2 = 激活卡片 (无已下载头像，用默认头像)。
     * 宽为屏幕宽，高为宽的 300/375。
     */
    fun getBitmap(activity: Activity, shareUrl: String, bean: ShareImageBean, type: Int): Bitmap? {
        val view = View.inflate(activity, R.layout.utils_share_card, null)
        val ivHead = view.findViewById<ImageView>(R.id.iv_share_head)
        val tvTitle = view.findViewById<TextView>(R.id.tv_share_title)
        val tvTip = view.findViewById<TextView>(R.id.tv_share_tip)
        val ivCode = view.findViewById<ImageView>(R.id.iv_share_code)
        val tvQrId = view.findViewById<TextView>(R.id.tv_share_qr_id)

        var head: Bitmap? = null
        if (type == 1) {
            // Only type 1 tries the downloaded file. A missing or undecodable file returns null
            // and falls through to the default head below.
            head = ImageUtil.getBitmap(SPUtil.getString("shareheadurl"))
        }
        if (head == null) {
            head = BitmapFactory.decodeResource(activity.resources, R.mipmap.img_default_head)
        }
        ivHead.setImageBitmap(head)

        tvTitle.text = bean.downTitle
        if (!bean.downColor.isNullOrEmpty()) {
            try {
                // parseColor throws IllegalArgumentException for a colour string it cannot read;
                // the title then keeps its layout colour.
                tvTitle.setTextColor(Color.parseColor(bean.downColor))
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        tvTip.text = bean.downTip

        val logo = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher)
        ivCode.setImageBitmap(RQCodeUtils.createCode(shareUrl, logo))
        tvQrId.text = "邀请码 " + bean.qrId

        val width = ScreenUtils.getWidth(activity)
        // Height keeps a 375:300 ratio, so a 1080-pixel screen gives 1080 * 300 / 375 = 864.
        return layoutView(view, width, width * 300 / 375)
    }

    /**
     * doc 按给定宽高 (px) 测量、布局控件并画成图片
     */
    fun layoutView(view: View, width: Int, height: Int): Bitmap? {
        // Zero or negative sizes return null before createBitmap, which rejects them.
        if (width <= 0 || height <= 0) {
            return null
        }
        // EXACTLY forces the given size whatever the layout asks for. The view has no parent, so
        // measure and layout must be called here before draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // Sized from the measured values, which equal width and height under the EXACTLY specs.
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
