/*
 * RecyclerView adapter that lists ExplainBean entries, with each row showing the title, m_hp and
 * award money as text. The row's status chooses between two visual styles.
 */
package com.dalvovia.android.game.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.game.data.ExplainBean
import kotlinx.android.synthetic.main.item_brave_explain.view.*

class BraveExplainAdapter(private var activity: Activity, private var list: List<ExplainBean.DataBean.ListBean>) : RecyclerView.Adapter<BraveExplainAdapter.Viewholder>() {


    // Inflates against the parent without attaching to it, so the row layout's params are applied.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.item_brave_explain, parent, false)
        return Viewholder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        val bean = list[position]
        with(holder.itemView) {
            tv_name.text = bean.m_title
            tv_money.text = bean.m_hp
            tv_red_num.text = bean.awardmoney
            // Only status 1 gets the tip icon, the img_red_list_received image and the first text
            // colour. Any other status value, including 0 or unknown codes, falls through to the
            // unreceived style.
            if (bean.status == 1) {
                iv_tip.visibility = View.VISIBLE
                iv_red.setImageResource(R.mipmap.img_red_list_received)

                tv_name.setTextColor(Color.parseColor("#CDA476"))
                tv_money.setTextColor(Color.parseColor("#CDA476"))
                tv_red_num.setTextColor(Color.parseColor("#CDA476"))


            } else {
                // Every bound property is set in both branches, so a recycled view never keeps the
                // other style's tip visibility, image or colours.
                iv_tip.visibility = View.GONE
                iv_red.setImageResource(R.mipmap.img_red_list_unreceived)

                tv_name.setTextColor(Color.parseColor("#5F3709"))
                tv_money.setTextColor(Color.parseColor("#5F3709"))
                tv_red_num.setTextColor(Color.parseColor("#5F3709"))
            }

        }
    }


    class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
