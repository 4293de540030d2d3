/*
 * Feeds a RecyclerView from a list of WithdrawlistBean, inflating item_ad_scroll for each row and
 * filling it with the bean's head image through GlideUtils and its title text.
 */
package com.dalvovia.android.center.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.utils.GlideUtils
import com.dalvovia.android.withdraw.data.WithDrawBaseData.DataBean.WithdrawlistBean

/**
 * 广告滚动
 */
class AdScrollAdapter(
    private var activity: Activity?,
    private var list: ArrayList<WithdrawlistBean>
) :
    RecyclerView.Adapter<AdScrollAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with no parent, so the row view is not attached here; RecyclerView attaches it
        // itself.
        val view: View = View.inflate(activity, R.layout.item_ad_scroll, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position comes from RecyclerView and stays below getItemCount, which is list.size.
        val bean: WithdrawlistBean = list[position]
        // A bean with no headimg shows the default head image, which is also used for placeholder,
        // error and fallback.
        GlideUtils.loadUrl(
            bean.headimg ?: "",
            holder.itemView.findViewById(R.id.iv_head),
            R.mipmap.img_default_head,
            R.mipmap.img_default_head,
            R.mipmap.img_default_head,
            9
        )
        // A null title leaves the TextView empty, since TextView treats null text as an empty
        // string.
        holder.itemView.findViewById<TextView>(R.id.tv_content).text = bean.title
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
