/*
 * RecyclerView adapter for the scrolling list of big-prize entries. Each row shows an avatar, the
 * nickname, and two HTML-rendered texts: the event and the awarded golds. The constructor list is
 * kept in a private field, so other code cannot swap it. The caller can still change the list
 * object it passed in.
 */
package com.dalvovia.android.invite.adapter

import android.text.Html
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.invite.data.InviteFriendBean
import com.dalvovia.android.utils.GlideUtils

import kotlinx.android.synthetic.main.item_invite_scroll.view.*

import java.util.ArrayList

open class InviteScrollAdapter(
    var activity: FragmentActivity?,
    listBean: ArrayList<InviteFriendBean.DataBean.BiggielistBean>
) : RecyclerView.Adapter<InviteScrollAdapter.ViewHolder>() {

    /**
     * This holds the same list object the caller passed, not a copy. Changes made by the caller
     * show after they notify the adapter.
     */
    private var list = listBean

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = View.inflate(activity, R.layout.item_invite_scroll, null)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]

        var headimg = bean.headimg
        // headimg must be non-null, because the `!!` above throws for null before the name or
        // texts are bound.
        GlideUtils.loadUrl(
            headimg!!,
            holder.itemView.iv_head, R.mipmap.img_default_head,
            R.mipmap.img_default_head, R.mipmap.img_default_head, 16
        )
        holder.itemView.tv_name.text = bean.nickname
        // Both texts are parsed as HTML, so their markup renders as styled spans.
        holder.itemView.tv_tip.text = Html.fromHtml(bean.event)
        holder.itemView.tv_tip1.text = Html.fromHtml(bean.awardgolds)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
