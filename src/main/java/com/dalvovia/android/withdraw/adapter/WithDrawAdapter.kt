/*
 * Lists withdrawal options as tiles, each built from item_my_center_coin and one SelectMoneyBean.
 * Each tile shows the amount with 元 and a line giving how many 红包券 it costs. It shows a tip image
 * fetched by URL when tips is non-empty, then its look is picked from isallow and isSelect.
 * Selection state lives in the beans: the adapter reads isSelect but never writes it, so the
 * caller must update the beans and notify the adapter for a new choice to appear. Both binding and
 * counting use list!!, so a null list throws once the RecyclerView asks for items.
 */
package com.dalvovia.android.withdraw.adapter

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.utils.GlideUtils
import com.dalvovia.android.withdraw.data.WithDrawBaseData

open class WithDrawAdapter(
    private var context: Context?,
    private var list: List<WithDrawBaseData.DataBean.SelectMoneyBean>?
) : RecyclerView.Adapter<WithDrawAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //创建VIew
        val view = View.inflate(context, R.layout.item_my_center_coin, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean = list!![position]
        // The amount is turned into text through a template, so a money of 10 shows as "10元".
        var text = "${bean.money}"
        holder.itemView.findViewById<TextView>(R.id.item_my_yuan).text = "$text" + "元"
        // Joins 需, the coupon count and 张红包券, so a redcoupons of 5 reads "需5张红包券". Like the
        // amount, this line is set the same way whatever isallow is.
        holder.itemView.findViewById<TextView>(R.id.tv_redcoupons).text =
            "需" + bean.redcoupons + "张红包券"
        // Both branches set the tip image's visibility, so a reused row never keeps an earlier
        // item's tip.
        if (!TextUtils.isEmpty(bean.tips)) {
            holder.itemView.findViewById<ImageView>(R.id.iv_item_tip).visibility = View.VISIBLE
            // The tips!! cannot fail here, since TextUtils.isEmpty treats null as empty and this
            // branch runs only for a non-empty string.
            GlideUtils.loadUrl(
                bean.tips!!,
                holder.itemView.findViewById<ImageView>(R.id.iv_item_tip),
                0, 0, 0, 0
            )
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_item_tip).visibility = View.GONE
        }
        // isallow 0 gets the unselectable style and ignores isSelect; any other value follows
        // isSelect. Every branch sets the amount's colour, item_my_select and tv_money_content
        // visibility, so a reused row shows none of the previous item's state.
        when (bean.isallow) {
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.item_my_yuan)
                    .setTextColor(Color.parseColor("#E0B781"))
                holder.itemView.findViewById<RelativeLayout>(R.id.item_my_coin)
                    .setBackgroundResource(R.drawable.shape_my_with_draw)
                holder.itemView.findViewById<ImageView>(R.id.item_my_select).visibility = View.GONE

                holder.itemView.findViewById<TextView>(R.id.tv_money_content).visibility =
                    View.GONE
            }
            else -> {
                holder.itemView.findViewById<TextView>(R.id.item_my_yuan)
                    .setTextColor(Color.parseColor("#5F3416"))
                // When isallow is not 0, isSelect picks the highlighted shape_my_with_draw2
                // background with the select mark. Otherwise the tile gets the plain
                // shape_my_with_draw background, the same one an unselectable tile uses.
                if (bean.isSelect) {

                    holder.itemView.findViewById<RelativeLayout>(R.id.item_my_coin)
                        .setBackgroundResource(R.drawable.shape_my_with_draw2)
                    holder.itemView.findViewById<ImageView>(R.id.item_my_select).visibility =
                        View.VISIBLE

                    // For a selected tile, tv_money_content appears only when moneytips has text.
                    // That text is parsed as HTML, so its markup becomes styling instead of
                    // showing as tags.
                    if (TextUtils.isEmpty(bean.moneytips)) {
                        holder.itemView.findViewById<TextView>(R.id.tv_money_content).visibility =
                            View.GONE
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tv_money_content).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tv_money_content).text =
                            Html.fromHtml(bean.moneytips)
                    }

                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_money_content).visibility =
                        View.GONE
                    holder.itemView.findViewById<RelativeLayout>(R.id.item_my_coin)
                        .setBackgroundResource(R.drawable.shape_my_with_draw)
                    holder.itemView.findViewById<ImageView>(R.id.item_my_select).visibility =
                        View.GONE


                }
            }
        }
    }


    /**
     * Wraps the row view only, so each bind repeats the findViewById lookups for its children.
     */
    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

    }

    /**
     * Item count is the list size; a null list throws here.
     */
    override fun getItemCount(): Int {
        return list!!.size
    }
}
