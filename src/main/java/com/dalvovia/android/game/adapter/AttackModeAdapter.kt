/*
 * RecyclerView adapter for attack-mode heads. Each AttackModeBean's select flag picks imgbtn or
 * title as the head image. Only a tap on that head image, not on the whole row, is passed by
 * position to an optional OnItemPlayListener.
 */
package com.dalvovia.android.game.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.game.data.AttackModeBean
import kotlinx.android.synthetic.main.item_attack_mode.view.*

class AttackModeAdapter(var activity: Activity?, list: ArrayList<AttackModeBean>) : RecyclerView.Adapter<AttackModeAdapter.ViewHolder>() {

    // While this is null, taps on the head do nothing.
    private var onItemPlayListener: OnItemPlayListener? = null

    // It is nullable and can be replaced from outside, but getItemCount and onBindViewHolder both
    // dereference it with !!, so it must be non-null whenever the RecyclerView queries the
    // adapter.
    var list: ArrayList<AttackModeBean>? = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.item_attack_mode, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list!![position]
        with(holder.itemView) {
            if (!bean.select) {
                iv_head.setImageResource(bean.title)
            } else {
                iv_head.setImageResource(bean.imgbtn)
            }
            iv_head.setOnClickListener {
                onItemPlayListener?.onPlay(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list!!.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnItemPlayListener(mOnItemPlayListener: OnItemPlayListener?) {
        onItemPlayListener = mOnItemPlayListener
    }


    // Called with the bound position of the tapped head.
    interface OnItemPlayListener {
        fun onPlay(position: Int)
    }
}
