/*
 * Lists message-center entries, each MsglistBean supplying a title, a time and an HTML message
 * body. Tapping a row passes its clickinto value to AppUtils.goNextPager only when that value is
 * non-empty. Otherwise the tap does nothing. The list is nullable but force-unwrapped, so a null
 * list makes getItemCount throw.
 */
package com.dalvovia.android.center.adapter

import android.app.Activity
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.center.data.NewsCenterBean
import com.dalvovia.android.utils.AppUtils

class NewsCenterAdapter(private var activity: Activity, private var list: ArrayList<NewsCenterBean.DataBean.MsglistBean>?) : RecyclerView.Adapter<NewsCenterAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(activity, R.layout.item_news_center, null)
        val viewHolder = ViewHolder(view)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val msgListBean = list!!.get(position)
        val content = msgListBean.message.toString()
        val time = msgListBean.itime.toString()
        val title = msgListBean.title.toString()
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = title
        // Html.fromHtml interprets tags in the message, so markup shows as formatting instead of
        // literal text.
        holder.itemView.findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(content)
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = time
        // The listener captures this row's bean, so rebinding a recycled holder replaces it with
        // the new row's target.
        holder.itemView.setOnClickListener {
            if (!TextUtils.isEmpty(msgListBean.clickinto)) {
                AppUtils.goNextPager(activity, msgListBean.clickinto)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
