/*
 * Supplies a RecyclerView with one tile per MineMiddleBean, each showing that bean's image
 * resource and name. The user list is read only for its first entry, whose infocnt drives a badge
 * on the tile at position 3. No other tile touches the badge view. Both lists are public vars, and
 * the item count follows only the tile list.
 */
package com.dalvovia.android.center.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.center.data.MineBaseBean
import com.dalvovia.android.center.data.MineMiddleBean

open class MineTopAdapter(
    var activity: FragmentActivity?,
    var list: ArrayList<MineMiddleBean>,
    var userList: ArrayList<MineBaseBean.DataBean.UserinfoBean>
) : RecyclerView.Adapter<MineTopAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with a null parent means the RecyclerView's layout params are not applied to
        // the item root.
        val view = View.inflate(activity, R.layout.item_mine_top, null)
        val viewHolder = ViewHolder(view)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val beanItem = list.get(position)
        holder.itemView.findViewById<ImageView>(R.id.iv_img)
            .setImageResource(beanItem.imgsrc)
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = beanItem.name

        if (userList.size > 0) {
            // The fourth entry shows the unread message count badge
            if (position == 3) {
                // Counts above 99 are capped, so infocnt 150 gives "99" and 7 gives "7". Zero or
                // less hides the badge but keeps its space, because it uses INVISIBLE rather than
                // GONE.
                var newscount = userList.get(0).infocnt
                if (newscount > 0) {
                    holder.itemView.findViewById<TextView>(R.id.tv_news).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_news).text =
                        "" + if (newscount > 99) 99 else newscount.toString()
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_news).visibility =
                        View.INVISIBLE
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
