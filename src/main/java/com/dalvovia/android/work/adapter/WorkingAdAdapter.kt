/*
 * Fills each ad row with data from its bean: the image through GlideUtils, the name, a
 * "+"-prefixed formatted amount, a fixed start label and a tip icon for fast-award entries. On
 * every bind, setViewSize resizes the row's content container so three items share the screen
 * width after a 70dp margin. It needs a non-null Activity to do this.
 */
package com.dalvovia.android.work.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.utils.GlideUtils
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.work.data.WorkingBaseBean

class WorkingAdAdapter(
    private val context: Activity?,
    private val list: MutableList<WorkingBaseBean.DataBean.CpalistBean>?
) : RecyclerView.Adapter<WorkingAdAdapter.ViewHoler>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHoler {
        return ViewHoler(View.inflate(context, R.layout.item_working_ad, null))
    }

    override fun getItemCount(): Int {
        // Throws if the adapter was built with a null list. An empty list shows no rows.
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHoler, position: Int) {
        val rl_content: RelativeLayout = holder.itemView.findViewById(R.id.rl_content)
        // The width is set again on each bind, so a recycled holder always takes the current
        // computed width.
        setViewSize(rl_content)

        val bean = list!![position]
        val imgurl = bean.imgurl
        GlideUtils.loadUrl(imgurl, holder.itemView.findViewById(R.id.iv_head), 0, 0, 0, 10)

        holder.itemView.findViewById<TextView>(R.id.tv_title).text = bean.adname
        holder.itemView.findViewById<TextView>(R.id.tv_money).text =
            "+" + StringUtils.formatNum(bean.dismoney)
        holder.itemView.findViewById<TextView>(R.id.tv_start).text = "开始任务"

        // Both branches set the visibility, so a recycled row never keeps the tip from an earlier
        // bean. Any value other than 1 hides it.
        if (bean.isfastaward == 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_tip).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_tip).visibility = View.GONE
        }

        holder.itemView.findViewById<RelativeLayout>(R.id.rl_content).setOnClickListener {
        }
    }

    /** Sizes the item to a third of the screen width minus a 70dp margin. */
    private fun setViewSize(llParent: RelativeLayout) {
        val with = ScreenUtils.getWidth(context!!)
        // For example, a 1080px width with a 210px margin gives (1080 - 210) / 3 = 290px. Integer
        // division drops any remainder.
        val itemWidth = (with - ScreenUtils.dip2px(context!!, 70)) / 3
        // The cast throws unless rl_content's parent in item_working_ad is a RelativeLayout.
        val params = llParent.layoutParams as RelativeLayout.LayoutParams
        params.width = itemWidth
        llParent.layoutParams = params
    }

    class ViewHoler(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
