package com.dalvovia.android.center

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CustomeRecordTest {
    @After
    fun stop() = StubServer.shutdown()

    private fun count(a: Activity) = a.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount

    private fun visible(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /** The header/footer view's text (the refresh views hold a ProgressBar and a TextView). */
    private fun label(v: View): String = (v as android.view.ViewGroup).let { g ->
        (0 until g.childCount).map { g.getChildAt(it) }.filterIsInstance<TextView>().first().text.toString() }

    /** [v]'s label as the user sees it when the list's rows change. A finished label stays only 500 ms, and any
     *  animation that AppHost.idle() runs moves Robolectric's clock on (16 ms a frame), so it is read right then. */
    private fun labelAtRows(a: Activity, v: View): () -> String {
        var seen = ""
        a.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { seen = label(v) }
        })
        return { seen }
    }

    @Test
    fun coinRecordsPageByTwentyWithRefreshLoadMoreAndRetry() {
        AppHost.startServer()
        val user = StubServer.account("13800000006")
        // the 萌币明细 tile of the mine page (MineActivity → CustomeRecordActivity.launch); no records yet: the empty first page shows the error view
        val a = AppHost.openAs(user.phone, CustomeRecordActivity::class.java) { it.goldsFlow.clear() }
        AppHost.await { visible(a, R.id.item_error) }

        for (i in 1..25) StubServer.addGolds(user, if (i % 5 == 0) -i.toLong() else i.toLong(), "任务$i")
        a.findViewById<View>(R.id.constraint_net_error).performClick()
        AppHost.await { visible(a, R.id.tlrl) }
        assertEquals(20, count(a))
        assertEquals(false, visible(a, R.id.item_error))

        val layout = a.findViewById<SmartRefreshLayout>(R.id.tlrl)
        val footer = layout.getChildAt(2)
        val footerAtRows = labelAtRows(a, footer)
        layout.autoLoadMore()
        assertEquals(RefreshState.Loading, layout.getState())
        assertEquals("正在加载…", label(footer))
        AppHost.await { count(a) == 25 }
        assertEquals("加载完成", footerAtRows())
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        assertEquals("任务5", list.getChildAt(20).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("-5", list.getChildAt(20).findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("+4", list.getChildAt(21).findViewById<TextView>(R.id.tv_price).text.toString())

        // past the last page: the list stays as it is
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the footer's "加载完成" stays 500 ms
        assertEquals(RefreshState.None, layout.getState())
        layout.autoLoadMore()
        AppHost.await { layout.getState() != RefreshState.Loading }
        assertEquals(25, count(a))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val header = layout.getChildAt(1)
        val headerAtRows = labelAtRows(a, header)
        layout.autoRefresh()
        assertEquals("正在刷新…", label(header))
        AppHost.await { count(a) == 20 }
        assertEquals("刷新完成", headerAtRows())
    }
}
