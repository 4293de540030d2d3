/*
 * Checks the monster explanation screen opened from the battle, and the view model behind its
 * list. The first test reaches the battle through BravePath and raises the user to level 3. It
 * expects ten rows: the first carrying its reward and claimed texts, and the level-3 row with its
 * tip icon hidden. The second test shows that set() works with no observer attached.
 */
package com.dalvovia.android.game

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.android.game.viewmodule.ExplainBeanViewModule
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BraveExplainTest {
    @After
    fun stop() = StubServer.shutdown()

    @Test
    fun theExplanationListsTheMonstersAndMarksTheBeatenOnes() {
        val (a, user) = BravePath.battle(500)
        // Changed on the server after the battle has loaded, so the explanation screen opened next
        // must fetch the level itself.
        user.level = 3
        a.findViewById<View>(R.id.gif_red).performClick()
        val explain = AppHost.next(a) as BraveExplainActivity
        val list = explain.findViewById<RecyclerView>(R.id.reycler_view)
        // More than two children means row index 2 is bound for the checks below.
        AppHost.await { list.childCount > 2 }
        assertEquals(10, list.adapter!!.itemCount)
        assertTrue(AppHost.texts(list.getChildAt(0)).containsAll(listOf("Lv.1 史莱姆", "10000", "10张", "已领取")))
        assertEquals(View.GONE, list.getChildAt(2).findViewById<View>(R.id.iv_tip).visibility)
        assertEquals("Lv.3 石像鬼", list.getChildAt(2).findViewById<TextView>(R.id.tv_name).text.toString())
        explain.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(explain.isFinishing)
    }

    @Test
    fun theListCanBeHandedOverBeforeAnyoneWatchesIt() {
        val model = ExplainBeanViewModule()
        model.set(emptyList())
        assertEquals(emptyList<Any>(), model.explainBean.value)
    }
}
