/*
 * Shows task rows and uses each task's status to choose the row's control: 0 shows a countdown, 1
 * shows an active button and 2 shows a disabled-looking button. Countdown end times are kept in
 * endTimes, keyed by task bean, so a row that scrolls back resumes its countdown instead of
 * restarting it. All rows share the isTimer flag, which the countdown callbacks set and clear and
 * the timer's click handler reads. Events go to the single mOnItemClick listener: onTimerEnd when
 * a countdown finishes and onPlay when a status-1 button is tapped. Set the listener before
 * binding; any event raised while it is null is dropped.
 */
package com.dalvovia.android.work.adapter

import android.content.Context
import android.os.SystemClock
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.utils.GlideUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.weight.CountDowmTextView
import com.dalvovia.android.work.data.WorkingBaseBean

class WorkingAdapter(
    private var context: Context?,
    private var list: MutableList<WorkingBaseBean.DataBean.TasklistBean>?
) : RecyclerView.Adapter<WorkingAdapter.ViewHoler>() {
    interface OnItemClick {
        fun onTimerEnd()
        fun onPlay(tasklistBean: WorkingBaseBean.DataBean.TasklistBean)
    }

    /**
     * One flag for the whole adapter: onTimer of any row sets it and onFinish of any row clears
     * it. With two countdowns running, the one that finishes first clears it until the other calls
     * onTimer again.
     */
    private var isTimer: Boolean = false

    // When each status-0 task's countdown ends, so a rebind goes on from the time left.
    private val endTimes = HashMap<WorkingBaseBean.DataBean.TasklistBean, Long>()

    var mOnItemClick: OnItemClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHoler {
        return ViewHoler(View.inflate(context, R.layout.item_working, null))
    }

    override fun getItemCount(): Int {
        // Throws if the list is null. An empty list shows no rows.
        return list!!.size
    }


    override fun onBindViewHolder(holder: ViewHoler, position: Int) {
        val taskBean = list!![position]
        val imgurl = taskBean.imgurl
        // Unlike the ad adapter, a null imgurl throws here.
        GlideUtils.loadUrl(imgurl!!, holder.itemView.findViewById(R.id.iv_work_head), 0, 0, 0, 10)

        // Title and description are parsed as HTML, so markup in them is rendered and not shown as
        // text.
        holder.itemView.findViewById<TextView>(R.id.iv_work_title).text =
            Html.fromHtml(taskBean.title)
        holder.itemView.findViewById<TextView>(R.id.iv_work_contact).text =
            Html.fromHtml(taskBean.description)
        holder.itemView.findViewById<TextView>(R.id.tv_money).text = "+" + taskBean.awardgolds

        // A status other than 0, 1 or 2 matches no branch, so the views keep the visibility and
        // timer state left by the holder's earlier binding.
        when (taskBean.status) {
            0 -> { //结束时间
                holder.itemView.findViewById<TextView>(R.id.tv_work_btn).visibility = View.GONE
                holder.itemView.findViewById<CountDowmTextView>(R.id.tv_work_timer).visibility =
                    View.VISIBLE

                // This runs on every bind of a status-0 row; a rebind starts again from the time
                // left of the distime counted since the first bind.
                val endAt = endTimes.getOrPut(taskBean) { SystemClock.elapsedRealtime() + taskBean.distime * 1000L }
                // The seconds left are rounded up. For example, with distime 30 and 12.4s gone,
                // 17600ms left gives (17600 + 999) / 1000 = 18. Once the end has passed, the
                // negative result is clamped to 0.
                holder.itemView.findViewById<CountDowmTextView>(R.id.tv_work_timer).start(
                    ((endAt - SystemClock.elapsedRealtime() + 999) / 1000).toInt().coerceAtLeast(0),
                    object : CountDowmTextView.CustomCountCallback {
                        override fun onFinish() {
                            isTimer = false
                            if (mOnItemClick != null) {
                                mOnItemClick!!.onTimerEnd()
                            }
                        }

                        override fun onTimer() {
                            isTimer = true
                        }

                    })
            }
            1 -> { // 进行中
                holder.itemView.findViewById<TextView>(R.id.tv_work_btn).visibility = View.VISIBLE
                holder.itemView.findViewById<CountDowmTextView>(R.id.tv_work_timer).visibility =
                    View.GONE
                // A timer left from a status-0 row bound earlier to this holder is stopped.
                holder.itemView.findViewById<CountDowmTextView>(R.id.tv_work_timer).stop()

                // Statuses 1 and 2 differ only in this background. The click handler below ignores
                // status 2.
                holder.itemView.findViewById<TextView>(R.id.tv_work_btn)
                    .setBackgroundResource(R.mipmap.img_working_item_btn)
                holder.itemView.findViewById<TextView>(R.id.tv_work_btn).text =
                    taskBean.buttonname
            }
            2 -> { // 不可操作
                holder.itemView.findViewById<TextView>(R.id.tv_work_btn).visibility = View.VISIBLE
                holder.itemView.findViewById<CountDowmTextView>(R.id.tv_work_timer).visibility =
                    View.GONE
                holder.itemView.findViewById<CountDowmTextView>(R.id.tv_work_timer).stop()

                holder.itemView.findViewById<TextView>(R.id.tv_work_btn)
                    .setBackgroundResource(R.mipmap.img_working_item_btn_un)
                holder.itemView.findViewById<TextView>(R.id.tv_work_btn).text =
                    taskBean.buttonname
            }
        }

        //去完成
        holder.itemView.findViewById<TextView>(R.id.tv_work_btn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is replaced on each bind and captures this bind's bean, so a
                // recycled holder reports its current task.
                if (taskBean.status == 1) {
                    if (mOnItemClick != null) {
                        mOnItemClick!!.onPlay(taskBean)
                    }
                }
            }
        })

        holder.itemView.findViewById<CountDowmTextView>(R.id.tv_work_timer)
            .setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // The toast appears only while a countdown has ticked without a finish since,
                    // and only on a row whose task is still status 0.
                    if (isTimer && taskBean.status == 0) {
                        ToastUtils.toastShortShow(context, "您看的太快啦，请稍后再试哦")
                    }
                }
            })
    }

    /**
     * This does the same as assigning mOnItemClick directly. A later call replaces the earlier
     * listener.
     */
    fun setOnItemClick(onItemClick: OnItemClick) {
        this.mOnItemClick = onItemClick
    }

    class ViewHoler(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
