/*
 * Lists withdrawal records, binding each ChallengeMoneyData item into an item_withdraw_record row
 * with its account, money, itime and statusmsg. The status text colour comes from statuscolor: 1
 * gets one colour and any other value the second. Because both branches set a colour, each bind
 * overwrites whatever colour a recycled row had. The list is dereferenced with !! when binding and
 * when counting, so it must be non-null before the RecyclerView is shown.
 */
package com.dalvovia.android.withdraw.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.withdraw.data.ChallengeMoneyData

class WithDrawRecordAdapter(private var context:Context? ,private var list: List<ChallengeMoneyData.DataBean.ItemsBean>?) :
    RecyclerView.Adapter<WithDrawRecordAdapter.ViewHoler>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHoler {
        val view = View.inflate(context,R.layout.item_withdraw_record,null)
        return ViewHoler(view)
    }

    override fun onBindViewHolder(holder: ViewHoler, position: Int) {
        var bean = list!![position]
        holder.itemView.findViewById<TextView>(R.id.record_account).setText(bean.account)
        holder.itemView.findViewById<TextView>(R.id.record_cras_yuan).setText(bean.money)
        holder.itemView.findViewById<TextView>(R.id.record_time).setText(bean.itime)
        holder.itemView.findViewById<TextView>(R.id.record_state).setText(bean.statusmsg)
        //(1为橙色 其余为褐色)
        if(bean.statuscolor==1){
            holder.itemView.findViewById<TextView>(R.id.record_state).setTextColor(Color.parseColor("#FF5D51"))
        }else{
            holder.itemView.findViewById<TextView>(R.id.record_state).setTextColor(Color.parseColor("#D2B795"))
        }


    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    /**
     * Holds just the row view; every bind finds the four TextViews again.
     */
    class ViewHoler(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

}
