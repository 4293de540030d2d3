/*
 * Supplies a RecyclerView with four fixed invite-share entries, each pairing an icon resource with
 * a text label, and fills them once in the constructor. onCreateViewHolder inflates one item
 * layout per row. onBindViewHolder copies the entry at that position into the image and text views
 * through synthetic view lookups on itemView.
 */
package com.dalvovia.android.invite.adapter

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.center.data.MineMiddleBean

import kotlinx.android.synthetic.main.item_invite_share_buttom.view.*

open class InviteShareAdapter(var activity: FragmentActivity?) : RecyclerView.Adapter<InviteShareAdapter.ViewHolder>() {

    // Public and mutable, so any caller that changes it must notify the adapter itself; nothing
    // here does.
    var list = ArrayList<MineMiddleBean>()

    init {
        list.add(MineMiddleBean(R.mipmap.img_invite_wx, "微信邀请"))
        list.add(MineMiddleBean(R.mipmap.img_invite_wx_group, "朋友圈邀请"))
        list.add(MineMiddleBean(R.mipmap.img_invite_copy, "复制链接邀请"))
        list.add(MineMiddleBean(R.mipmap.img_invite_rq, "面对面邀请"))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with a null parent, so the item root's layout attributes are not resolved
        // against the RecyclerView.
        var view = View.inflate(activity, R.layout.item_invite_share_buttom, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var mineMiddleBean = list[position]
        holder.itemView.apply {
            iv_img.setImageResource(mineMiddleBean.imgsrc)
            tv_name.text = mineMiddleBean.name
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
