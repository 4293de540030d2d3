/*
 * RecyclerView adapter for invited friends. Each row shows the nickname, two award values, and an
 * avatar loaded through GlideUtils. The adapter reads directly from the list the caller passes in,
 * so getItemCount tracks that list. The caller must notify the adapter after changing the list.
 * Rows are inflated without a parent view.
 */
package com.dalvovia.android.invite.adapter

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.invite.data.InviteFriendListBean
import com.dalvovia.android.utils.GlideUtils

import kotlinx.android.synthetic.main.item_invite_friend.view.*

import java.util.ArrayList

open class InviteFriendAdapter(
    var activity: FragmentActivity?,
    var list: ArrayList<InviteFriendListBean.DataBean.ItemsBean>
) : RecyclerView.Adapter<InviteFriendAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = View.inflate(activity, R.layout.item_invite_friend, null)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]

        // Both award values are shown as they come, with no number formatting; a missing one is empty.
        holder.itemView.tv_content.text = bean.awardhb ?: ""
        holder.itemView.tv_content_team.text = bean.awardhb2 ?: ""
        // A null nickname leaves the name view empty, because setting a null CharSequence shows no
        // text.
        holder.itemView.tv_name.text = bean.nickname

        // Requires a non-null headimg. The `!!` below throws for null, so each item in the list
        // needs an image URL.
        var headimg = bean.headimg
        GlideUtils.loadUrl(
            headimg!!,
            holder.itemView.iv_head, R.mipmap.img_default_head,
            R.mipmap.img_default_head, R.mipmap.img_default_head, 18
        )


    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
