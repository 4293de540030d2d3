/*
 * Shows task reward records, one row per ItemsBean with its fname, itime and golds amount. The
 * amount's sign picks both prefix and colour. Zero or more gets a "+" and a fixed orange-red,
 * while negatives use the loss colour resource and rely on formatNum for the minus. Both the list
 * and the context are nullable yet force-unwrapped, so each must be non-null when the RecyclerView
 * binds or counts.
 */
package com.dalvovia.android.center.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.center.data.TaskRecordData
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.StringUtils

class TaskRecordAdapter(private var lists: List<TaskRecordData.DataBean.ItemsBean>?, private var context: Context?) :
    RecyclerView.Adapter<TaskRecordAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(context, R.layout.item_task_record, null)
        val vh = ViewHolder(view)
        return vh
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemsBean = lists!![position]
        val price = itemsBean.golds


        holder.itemView.findViewById<TextView>(R.id.tv_title).setText(itemsBean.fname)
        holder.itemView.findViewById<TextView>(R.id.tv_time).setText(itemsBean.itime)

        // Zero counts as a gain, so golds 0 shows "+" before formatNum(0), while golds -5 shows
        // formatNum(-5) alone. A null golds throws here.
        if (price!! >= 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#FE6040"))
            holder.itemView.findViewById<TextView>(R.id.tv_price).text =
                "+" + StringUtils.formatNum(price)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(context!!.resources.getColor(R.color.loss))
            holder.itemView.findViewById<TextView>(R.id.tv_price).text =
                StringUtils.formatNum(price)
        }

        // This runs after either branch, so it acts on whichever text and colour were just set.
        AppUtils.setTextCustomeSize(context!!, holder.itemView.findViewById(R.id.tv_price))
    }

    override fun getItemCount(): Int {
        return lists!!.size
    }

    class ViewHolder(iteView: View) : RecyclerView.ViewHolder(iteView) {

    }
}
