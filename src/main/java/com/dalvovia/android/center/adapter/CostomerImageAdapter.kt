/*
 * Binds CostomerImageBean entries as tiles sized from the screen width: a bean of type 1 shows the
 * ll_un_contact view, and any other type shows fl_contact with imgUrl loaded through GlideUtils.
 * getItemCount hides the last entry when the list holds exactly four. Taps on fl_contact,
 * ll_un_contact and iv_delete go with the row position to three separate listeners, each of which
 * may be set directly or through its setter and may stay null.
 */
package com.dalvovia.android.center.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.center.data.CostomerImageBean
import com.dalvovia.android.utils.GlideUtils
import com.dalvovia.android.utils.ScreenUtils

/**
 * 带删除的图片
 */
class CostomerImageAdapter(private var activity: Activity?, private var list: ArrayList<CostomerImageBean>?) :
    RecyclerView.Adapter<CostomerImageAdapter.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    var onImageClickListener: OnImageClickListener? = null
    var onShowImageClickListener: OnShowImageClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = View.inflate(activity, R.layout.item_costomer_unselect, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Exactly four entries report three rows, so the fourth is never bound: size 4 gives 3,
        // size 3 gives 3 and size 5 gives 5. The list must be non-null, or the !! throws.
        return if (list!!.size == 4) list!!.size - 1 else list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean: CostomerImageBean = list!![position]
        val type = bean.type
        // A null imgUrl becomes the string "null" through Kotlin's nullable toString.
        val path: String = bean.imgUrl.toString()
        val ll_parent: LinearLayout = holder.itemView.findViewById(R.id.ll_parent)
        setImageSize(ll_parent)
        // Both views are set on each branch because holders are reused and would otherwise keep
        // the previous row's visibility.
        if (1 == type) {
            holder.itemView.findViewById<View>(R.id.fl_contact).setVisibility(View.GONE)
            holder.itemView.findViewById<View>(R.id.ll_un_contact).setVisibility(View.VISIBLE)
        } else {
            holder.itemView.findViewById<View>(R.id.ll_un_contact).setVisibility(View.GONE)
            holder.itemView.findViewById<View>(R.id.fl_contact).setVisibility(View.VISIBLE)
            GlideUtils.loadUrl(
                path,
                holder.itemView.findViewById(R.id.iv_contact),
                0,
                0,
                0,
                0
            )
        }
        // Listeners are read when the tap happens, so one set after binding is still used; a null
        // listener makes the tap do nothing.
        holder.itemView.findViewById<View>(R.id.fl_contact).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onShowImageClickListener != null) {
                    onShowImageClickListener!!.itemImageClick (position)
                }
            }
        })
        holder.itemView.findViewById<View>(R.id.ll_un_contact).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onItemClickListener != null) {
                    onItemClickListener!!.itemClick(position)
                }
            }
        })
        holder.itemView.findViewById<View>(R.id.iv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onImageClickListener != null) {
                    onImageClickListener!!.itemImageClick(position)
                }
            }
        })
    }

    private fun setImageSize(ll_parent: LinearLayout) {
        // Width is the screen width minus ScreenUtils.dip2px(activity, 30), and height is a third
        // of that by integer division: if those give 1080 and 90, the tile is 990 by 330. activity
        // must be non-null.
        val imgWidth: Int = ScreenUtils.getWidth(activity!!) - ScreenUtils.dip2px(activity!!, 30)
        val imgHeight = imgWidth / 3
        // ll_parent must sit in a RelativeLayout, otherwise this cast throws ClassCastException.
        val params_costomer_contact: RelativeLayout.LayoutParams =
            ll_parent.getLayoutParams() as RelativeLayout.LayoutParams
        params_costomer_contact.width = imgWidth
        params_costomer_contact.height = imgHeight
        ll_parent.setLayoutParams(params_costomer_contact)
    }

    interface OnItemClickListener {
        fun itemClick(position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Same method shape as OnShowImageClickListener, but a separate type, so the iv_delete and
     * fl_contact taps can go to different receivers.
     */
    interface OnImageClickListener {
        fun itemImageClick(position: Int)
    }

    interface OnShowImageClickListener {
        fun itemImageClick(position: Int)
    }

    fun setImageItemClickListener(onImageClickListener: OnImageClickListener?) {
        this.onImageClickListener = onImageClickListener
    }

    fun setShowImageItemClickListener(onImageClickListener: OnShowImageClickListener?) {
        this.onShowImageClickListener = onImageClickListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
