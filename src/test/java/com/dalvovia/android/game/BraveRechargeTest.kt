/*
 * Checks recharge from the battle screen: the first-charge offer and the list of packs, then the
 * server's check of each order. The first order is answered as unpaid and must bring no coins. A
 * second order, from the list, is marked paid on StubServer before the app checks it. Then 10000
 * coins are added and shown. shown() picks the newest showing dialog that holds a given view, so
 * dialogs are found by content rather than by the order they opened.
 */
package com.dalvovia.android.game

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.R
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BraveRechargeTest {
    @After
    fun stop() = StubServer.shutdown()

    private fun shown(id: Int): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    /** The pay-result dialog of the server's answer for the order just made. */
    private fun result(): Dialog {
        // Needs both an order on the server and a showing dialog with tv_tip, the pay-result
        // layout.
        BravePath.until { StubServer.lastOrder() != null && ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.tv_tip) != null } }
        return shown(R.id.tv_tip)
    }

    @Test
    fun anOrderIsCheckedWithTheServerAndOnlyAPaidOneBringsCoins() {
        val (a, user) = BravePath.battle(500)
        // Waits for the first-charge data, so the tap below opens both the list and the offer.
        BravePath.until { a.firstRechargtBean != null } // the first-charge offer has arrived
        a.findViewById<View>(R.id.iv_abrave_head_add).performClick()
        BravePath.until { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.iv_ok) != null } }
        // the recharge list, and the first charge over it
        val list = shown(R.id.recycler_view).findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(4, list.adapter!!.itemCount)
        assertTrue(AppHost.texts(list.getChildAt(0)).containsAll(listOf("10000萌币", "¥6")))
        // Confirming the offer creates an order, which the server answers as not paid.
        shown(R.id.iv_ok).findViewById<View>(R.id.iv_ok).performClick()

        // the stand-in answers unpaid: the failure dialog, no coins
        val unpaid = result()
        assertEquals("未支付", unpaid.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("订单尚未支付", unpaid.findViewById<TextView>(R.id.tv_tip).text.toString())
        assertEquals(500, user.golds)
        unpaid.findViewById<View>(R.id.tv_ok).performClick()
        BravePath.play(1000)

        // a pack from the list, paid before the app asks: success and the coins on the screen
        val first = StubServer.lastOrder()
        list.getChildAt(0).findViewById<View>(R.id.tv_btn).performClick()
        // Polls in real time, for up to 5 s, until a new order replaces the first one.
        val end = System.currentTimeMillis() + 5000
        while (StubServer.lastOrder() == first && System.currentTimeMillis() < end) Thread.sleep(20)
        // setPaid returns true for a known order; marking it now means the app's check finds it
        // paid.
        assertTrue(StubServer.setPaid(StubServer.lastOrder()!!))
        BravePath.until { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tv_content)?.text == "支付成功" } }
        // 500 + 10000 = 10500; from 10000 up, the label switches to the 1.05万 form.
        assertEquals(10500, user.golds)
        BravePath.until { BravePath.text(a, R.id.tv_account_coin) == "1.05万" }
    }
}
