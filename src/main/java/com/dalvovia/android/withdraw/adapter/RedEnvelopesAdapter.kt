/*
 * Shows red-envelope records in a RecyclerView, one item_red_envelopes row per element of the
 * supplied list. Binding copies a record's fname, coupon count and itime into the row's text
 * views, then sets the count's text colour from redtype. getItemCount reports the list size. The
 * list is read with !! in both methods, so it must be non-null before the RecyclerView lays out
 * its rows.
 */
package com.dalvovia.android.withdraw.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.withdraw.data.RedEnvelopesListBean

class RedEnvelopesAdapter(private var context:Context? ,private var list: List<RedEnvelopesListBean.DataBean.ItemsBean>?) :
    RecyclerView.Adapter<RedEnvelopesAdapter.ViewHoler>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHoler {
        val view = View.inflate(context,R.layout.item_red_envelopes,null)
        return ViewHoler(view)
    }

    override fun onBindViewHolder(holder: ViewHoler, position: Int) {
        var bean = list!![position]
        holder.itemView.findViewById<TextView>(R.id.record_account).setText(bean.fname)
        // Adds 张 after the coupon count, so a redcoupons of 3 is shown as "3张".
        holder.itemView.findViewById<TextView>(R.id.record_cras_yuan).setText(bean.redcoupons.toString() +"张")
        holder.itemView.findViewById<TextView>(R.id.record_time).setText(bean.itime)
        //(1为橙色 2为褐色)
        when(bean.redtype){
            1->{
                holder.itemView.findViewById<TextView>(R.id.record_cras_yuan).setTextColor(Color.parseColor("#FE6040"))
            }
            2->{
                holder.itemView.findViewById<TextView>(R.id.record_cras_yuan).setTextColor(Color.parseColor("#91603E"))
            }
        }


    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    /**
     * Holds only the row view, so each bind looks up its TextViews again with findViewById.
     */
    class ViewHoler(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

}
