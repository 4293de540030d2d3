/*
 * Shows a list of entries in a RecyclerView, one item_hurt_list row per ListBean in the list
 * passed to the constructor. onCreateViewHolder inflates an empty row, and onBindViewHolder fills
 * it from the bean at that position: title, image, time, cost and the hit or miss state, plus an
 * optional tip that appears only when actnum has text.
 */
package com.dalvovia.android.game.adapter

import android.app.Activity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.game.data.HurtListBean
import com.dalvovia.android.utils.GlideUtils

class HurtListAdapter(activity: Activity, poplist: List<HurtListBean.DataBean.ListBean>) :
        RecyclerView.Adapter<HurtListAdapter.ViewHolder>() {
    private var activity: Activity = activity
    private var list: List<HurtListBean.DataBean.ListBean>? = poplist
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching to RecyclerView.
        val view: View = LayoutInflater.from(activity).inflate(R.layout.item_hurt_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list!!.size;
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list!!.get(position)
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = bean.actname

        // The !! throws when a bean has no imgurl, so every entry needs one.
        GlideUtils.loadUrl(bean.imgurl!!, holder.itemView.findViewById(R.id.iv_head), 0, 0, 0, 0)
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = bean.itime
        // actgolds is parsed as HTML, so any markup in it shows as styled text.
        holder.itemView.findViewById<TextView>(R.id.tv_consume_coin).text = Html.fromHtml(bean.actgolds)
        val text = bean.getgolds
        // A null or empty getgolds counts as a miss, and the iv_miss image takes the place of
        // tv_hurt. Both branches set visibility because a recycled row keeps whatever the previous
        // bean left.
        if (text.isNullOrEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.iv_miss).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_hurt).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_miss).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_hurt).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_hurt).text = Html.fromHtml(text)
        }

        val actnum = bean.actnum;
        if(actnum.isNullOrEmpty()){
            holder.itemView.findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
        }
        else{
            holder.itemView.findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_tip).text = actnum
        }

    }


    /**
     * Holds no view references, so every bind looks its views up again with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
