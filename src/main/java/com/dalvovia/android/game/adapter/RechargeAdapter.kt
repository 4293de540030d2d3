/*
 * Shows recharge options in a RecyclerView, one item_recharge row per InfoBean: the price on a
 * button, the name, a main image and an optional tip image. Tapping the price button passes the
 * row's position and the bean's ctype to an OnItemClick listener registered through
 * setOnItemClick. If no listener is set, taps do nothing.
 */
package com.dalvovia.android.game.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.game.data.RechargeListBean
import com.dalvovia.android.utils.GlideUtils

class RechargeAdapter(activity:Activity, info: List<RechargeListBean.DataBean.InfoBean>) :RecyclerView.Adapter<RechargeAdapter.Viewholder>(){
    var activity = activity
    var info = info
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_recharge, parent, false)
        return Viewholder(view)
    }

    override fun getItemCount(): Int {
       return info.size
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        val infoBean = info.get(position);
        holder.itemView.findViewById<TextView>(R.id.tv_btn).text = infoBean.price;
        holder.itemView.findViewById<TextView>(R.id.tv_coin).text = infoBean.cname
        val imgurl = infoBean.imgurl
        // The !! throws when imgurl is null, so every option needs an image URL.
        GlideUtils.loadUrl(imgurl!!, holder.itemView.findViewById<ImageView>(R.id.iv_content), 0, 0, 0, 0)

        val tipsimg = infoBean.tipsimg
        // Both branches set visibility, so a recycled row that showed a tip hides it when the new
        // bean has none.
        if (!tipsimg.isNullOrEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.iv_tip).visibility = View.VISIBLE
            GlideUtils.loadUrl(infoBean.tipsimg!!, holder.itemView.findViewById<ImageView>(R.id.iv_tip), 0, 0, 0, 0)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_tip).visibility = View.GONE
        }

        // The listener captures position and infoBean at bind time, and each bind replaces the
        // listener the row had before.
        holder.itemView.findViewById<TextView>(R.id.tv_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // onItemClick is read at click time, so setOnItemClick also applies to rows bound
                // earlier.
                if (onItemClick != null) {
                    onItemClick!!.click(position,infoBean.ctype)
                }
            }
        })
    }


    fun setOnItemClick(mOnItemClick: OnItemClick) {
        onItemClick = mOnItemClick
    }

    private var onItemClick: OnItemClick? = null

    interface OnItemClick {
        fun click(position: Int,ctype:Int)
    }
    class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
