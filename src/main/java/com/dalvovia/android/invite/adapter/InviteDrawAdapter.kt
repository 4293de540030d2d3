/*
 * RecyclerView adapter that shows each welfare entry with its title and condition text, plus an
 * optional status tip. It reads from the list the caller passes in. Item count follows that list's
 * size, so the caller must notify the adapter after changing it. Rows are inflated with no parent,
 * so the parent's layout params are not applied to the row root.
 */
package com.dalvovia.android.invite.adapter

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.invite.data.InviteFriendBean

import kotlinx.android.synthetic.main.item_invite_draw.view.*

import java.util.ArrayList

open class InviteDrawAdapter(
    var activity: FragmentActivity?,
    var listWelfare: ArrayList<InviteFriendBean.DataBean.ListBean>
) : RecyclerView.Adapter<InviteDrawAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = View.inflate(activity, R.layout.item_invite_draw, null)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return listWelfare.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listWelfare[position]
        holder.itemView.tv_invite_draw_money.text = bean.title
        holder.itemView.tv_invite_condition.text = bean.explan
        // A null or empty status hides the tip. Both branches set visibility, because a recycled
        // holder would otherwise keep the tip state of the row it showed before.
        if (bean.status.isNullOrEmpty()) {
            holder.itemView.tv_invite_welfare_tip.visibility = View.GONE
        } else {
            holder.itemView.tv_invite_welfare_tip.visibility = View.VISIBLE
            holder.itemView.tv_invite_welfare_tip.text = bean.status
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
