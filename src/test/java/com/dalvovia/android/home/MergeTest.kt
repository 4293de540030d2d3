/*
 * Robolectric test of MainActivity, the screen reached from the home page's bridge call
 * goAllPager, where chickens in numbered slots are added, merged, swapped and recycled by touch.
 * Touches go straight to the activity's onTouchEvent at window coordinates, found with
 * getLocationInWindow. slot and chicken find their views by identifier names built at run time. A
 * chicken's level is read from the drawable resource its image was created from, and img0 marks an
 * empty slot.
 */
package com.dalvovia.android.home

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalvovia.android.MainActivity
import com.dalvovia.android.MainH5Activity
import com.dalvovia.android.R
import com.dalvovia.android.weight.PisPositionView
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MergeTest {
    private lateinit var merge: MainActivity

    @After
    fun stop() = StubServer.shutdown()

    private fun center(v: View): IntArray {
        val at = IntArray(2)
        v.getLocationInWindow(at)
        return intArrayOf(at[0] + v.width / 2, at[1] + v.height / 2)
    }

    private fun touch(action: Int, x: Int, y: Int) {
        val t = SystemClock.uptimeMillis()
        // Down time and event time are the same moment, and no meta state is set. The activity's
        // own handler gets the event, not a child view.
        merge.onTouchEvent(MotionEvent.obtain(t, t, action, x.toFloat(), y.toFloat(), 0))
    }

    /** Drags the chicken of one slot onto another slot, or (to == null) with the image's lower left corner onto the recycle button. */
    private fun drag(from: View, to: View?) {
        val a = center(from)
        touch(MotionEvent.ACTION_DOWN, a[0], a[1])
        // The press is processed, with any work it posts, before the move is sent.
        AppHost.idle()
        val b = if (to != null) center(to) else {
            val image = merge.findViewById<View>(R.id.iv_touch)
            val button = IntArray(2)
            merge.findViewById<View>(R.id.tv_bottom).getLocationInWindow(button)
            // Example: pressed at (100, 500), with iv_touch left 30 and bottom 80 and the button
            // at (200, 900), the finger goes to (280, 1330).
            intArrayOf(a[0] + button[0] + 10 - image.left, a[1] + button[1] + 10 - image.bottom)
        }
        touch(MotionEvent.ACTION_MOVE, b[0], b[1])
        touch(MotionEvent.ACTION_UP, b[0], b[1])
        AppHost.idle()
    }

    private fun slot(n: Int): View = merge.findViewById(merge.resources.getIdentifier("ll_$n", "id", merge.packageName))

    private fun chicken(n: Int): Int {
        val id = merge.resources.getIdentifier("position$n", "id", merge.packageName)
        // createdFromResId tells which resource the slot's image drawable was loaded from.
        return shadowOf(merge.findViewById<View>(id).findViewById<ImageView>(R.id.iv_contact).drawable).createdFromResId
    }

    @Test
    fun addMergeSwapAndRecycleChickens() {
        AppHost.startServer()
        val home = openHome()
        (page(home).getJavascriptInterface("android") as MainH5Activity).goAllPager("{\"classname\":\"MainActivity\"}")
        merge = AppHost.next(home) as MainActivity
        // Start state: levels 1, 2 and 3 in slots 1 to 3, and slot 4 empty.
        assertEquals(listOf(R.mipmap.img1, R.mipmap.img2, R.mipmap.img3, R.mipmap.img0), (1..4).map { chicken(it) })

        merge.findViewById<TextView>(R.id.tv_bottom).performClick()      // add: slot 4 gets a level-1 chicken
        assertEquals(R.mipmap.img1, chicken(4))

        drag(slot(4), slot(1))                                            // merge two level-1 chickens
        assertEquals(R.mipmap.img0, chicken(4))
        assertEquals(R.mipmap.img2, chicken(1))

        drag(slot(1), slot(3))                                            // level 2 onto level 3: they swap
        val inSlot3 = (merge.findViewById<View>(R.id.ll_3) as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup
        // A swap moves the view itself: slot 3's container now holds the view with id position1.
        assertEquals(R.id.position1, inSlot3.getChildAt(0).id)

        drag(slot(2), null)                 // drop on the recycle button
        assertEquals(R.mipmap.img0, chicken(2))
        val recycled = merge.findViewById<PisPositionView>(R.id.position2)
        // Message 0 on mHandler is the timer. The two starts and one cancel that follow then show
        // that no message 0 is left queued.
        assertFalse(recycled.mHandler.hasMessages(0))               // its reward timer is stopped
        recycled.setTimeTask(1, 300)
        recycled.setTimeTask(1, 300)                                // a second start replaces the first
        recycled.setCancelTask()
        assertFalse(recycled.mHandler.hasMessages(0))
        assertEquals("回收小鸡", merge.findViewById<TextView>(R.id.tv_bottom).text.toString())
        // After a drop, the button shows the recycle text again and the dragged image iv_touch is
        // hidden.
        assertTrue(merge.findViewById<View>(R.id.iv_touch).visibility == View.GONE)
    }
}
