/*
 * RecyclerView adapter for dialog page indicators. Each BannerIndicatorData's select flag switches
 * its item between the selected and unselected dot views.
 */
package com.dalvovia.android.game.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.game.data.BannerIndicatorData
import kotlinx.android.synthetic.main.item_dialog_indicator.view.*

class DialogIndicatorAdapter(private var activity: Activity, private var indicatorList: List<BannerIndicatorData>) : RecyclerView.Adapter<DialogIndicatorAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with no parent, so the item root gets no parent layout params at inflate time.
        val itemView = View.inflate(activity, R.layout.item_dialog_indicator, null)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return indicatorList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.itemView) {
            // Both views are set in each branch so recycled items stay consistent, and INVISIBLE
            // keeps the hidden view's space in the layout.
            if (indicatorList[position].select) {
                view_select.visibility = View.VISIBLE
                view_unselect.visibility = View.INVISIBLE
            } else {
                view_select.visibility = View.INVISIBLE
                view_unselect.visibility = View.VISIBLE
            }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
