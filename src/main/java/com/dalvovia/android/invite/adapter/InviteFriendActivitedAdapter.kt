/*
 * RecyclerView adapter for the list of activated friends. Each row shows the nickname, the event
 * text rendered from HTML, and an avatar loaded by URL through GlideUtils. The adapter reads
 * straight from the caller's list, so the caller must notify it after changes. Rows are inflated
 * with no parent view.
 */
package com.dalvovia.android.invite.adapter

import android.text.Html
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.invite.data.InviteFriendListBean
import com.dalvovia.android.utils.GlideUtils

import kotlinx.android.synthetic.main.item_invite_friend_activited.view.*

import java.util.ArrayList

open class InviteFriendActivitedAdapter(
    var activity: FragmentActivity?,
    var list: ArrayList<InviteFriendListBean.DataBean.ItemsBean>
) : RecyclerView.Adapter<InviteFriendActivitedAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = View.inflate(activity, R.layout.item_invite_friend_activited, null)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]

        holder.itemView.tv_activate_now.visibility = View.VISIBLE
        // event is parsed as HTML, so its tags become styled text in the TextView.
        holder.itemView.tv_activate_now.text = Html.fromHtml(bean.event)
        holder.itemView.tv_name.text = bean.nickname

        // headimg must be non-null. The `!!` below throws a NullPointerException for a null value
        // before any image loads.
        var headimg = bean.headimg
        GlideUtils.loadUrl(
            headimg!!,
            holder.itemView.iv_head, R.mipmap.img_default_head,
            R.mipmap.img_default_head, R.mipmap.img_default_head, 18
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
