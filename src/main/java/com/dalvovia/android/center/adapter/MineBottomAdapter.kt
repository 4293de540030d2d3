/*
 * Binds MineMiddleBean menu rows, each showing its icon, its name and the iv_right view, and uses
 * the row's type string to fill the extra views. Type "2" shows invitetips of the first
 * UserinfoBean, and "6" shows a fixed label followed by ProjectConfig.COMM_QQ. Type "9" shows
 * iv_ts with an open or closed image chosen by isOpen and hides iv_right. Any other or null type
 * hides iv_ts and clears tv_contact.
 */
package com.dalvovia.android.center.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.center.data.MineBaseBean.DataBean.UserinfoBean
import com.dalvovia.android.center.data.MineMiddleBean
import com.dalvovia.android.retrofit.ProjectConfig

open class MineBottomAdapter(
    activity: FragmentActivity?,
    list: ArrayList<MineMiddleBean>,
    userList: ArrayList<UserinfoBean>
) :
    RecyclerView.Adapter<MineBottomAdapter.ViewHolder>() {
    /**
     * Declared without initializers; the init block below assigns all three from the constructor
     * arguments.
     */
    var activity: FragmentActivity?
    var list: ArrayList<MineMiddleBean>
    var userList: ArrayList<UserinfoBean>
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = View.inflate(activity, R.layout.item_mine_bottom, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean: MineMiddleBean = list[position]
        holder.itemView.findViewById<ImageView>(R.id.iv_img).setImageResource(bean.imgsrc)
        holder.itemView.findViewById<TextView>(R.id.tv_name).setText(bean.name)
        val type: String? = list[position].type
        val isOpen = list[position].isOpen
        // Reset on every bind because a reused holder may come from a type "9" row, which hides
        // it.
        holder.itemView.findViewById<ImageView>(R.id.iv_right).setVisibility(View.VISIBLE)
        if (type != null) {
            when (type) {
                "2" -> {
                    holder.itemView.findViewById<ImageView>(R.id.iv_ts).setVisibility(View.GONE)
                    // userList needs at least one entry whenever a type "2" row is bound, or this
                    // index throws.
                    holder.itemView.findViewById<TextView>(R.id.tv_contact).setText(userList[0].invitetips)
                    // Each matched branch returns early, so the default reset below does not undo
                    // its settings.
                    return
                }
                "6" -> {
                    holder.itemView.findViewById<ImageView>(R.id.iv_ts).setVisibility(View.GONE)
                    holder.itemView.findViewById<TextView>(R.id.tv_contact).setText("客服QQ群: " + ProjectConfig.COMM_QQ)
                    return
                }
                "9" -> {
                    holder.itemView.findViewById<ImageView>(R.id.iv_ts).setVisibility(View.VISIBLE)
                    if (isOpen) {
                        holder.itemView.findViewById<ImageView>(R.id.iv_ts)
                            .setBackgroundResource(R.mipmap.img_ts_open)
                    } else {
                        holder.itemView.findViewById<ImageView>(R.id.iv_ts)
                            .setBackgroundResource(R.mipmap.img_ts_close)
                    }
                    holder.itemView.findViewById<ImageView>(R.id.iv_right).setVisibility(View.GONE)
                    return
                }
            }
        }
        // Reached for null types and for types other than "2", "6" and "9".
        holder.itemView.findViewById<ImageView>(R.id.iv_ts).setVisibility(View.GONE)
        holder.itemView.findViewById<TextView>(R.id.tv_contact).setText("")
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        this.list = list
        this.activity = activity
        this.userList = userList
    }
}
