/*
 * RecyclerView adapter that shows one image button per AttackModeBean. Each bean's select flag
 * chooses which of its two drawable resources is shown, and a tap anywhere on the row is passed by
 * position to an optional OnItemCountListener.
 */
package com.dalvovia.android.game.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.game.data.AttackModeBean
import kotlinx.android.synthetic.main.item_attack_count.view.*

class AttackCountAdapter(var activity: Activity?, var list: ArrayList<AttackModeBean>) : RecyclerView.Adapter<AttackCountAdapter.ViewHolder>() {

    // Stays null until setOnItemCountListener is called, and while it is null taps are ignored.
    private var onItemCountListener: OnItemCountListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.item_attack_count, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        with(holder.itemView) {
            // Selected rows show imgbtn and the others show title, and both are used as drawable
            // resource ids.
            if (bean.select) {
                iv_btn.setImageResource(bean.imgbtn)
            } else {
                iv_btn.setImageResource(bean.title)
            }
            setOnClickListener {
                onItemCountListener?.onClick(position)
            }

        }
    }

    override fun getItemCount(): Int {
        return list.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnItemCountListener(mOnItemCountListener: OnItemCountListener?) {
        onItemCountListener = mOnItemCountListener
    }


    // Receives the adapter position of the tapped row.
    interface OnItemCountListener {
        fun onClick(position: Int)
    }
}
