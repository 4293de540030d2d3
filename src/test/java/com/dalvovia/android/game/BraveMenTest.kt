/*
 * Tests the battle screen: paying for attacks, the hurt result and level-up dialogs, auto battle,
 * the first-visit guide, the hurt list popup, number helpers and a failed request. BravePath holds
 * the shared route in, which the other game tests use too. It starts StubServer, sets the coins,
 * opens the home page, taps the battle button and waits until the HP text is set. Timers and
 * animations run on the main looper, so until() advances the looper clock and also sleeps in real
 * time. @After clears the static hurt popup and stops the server.
 */
package com.dalvovia.android.game

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.android.MainH5Activity
import com.dalvovia.android.R
import com.dalvovia.android.game.animation.startProgressAnim
import com.dalvovia.android.game.popu.PopuUtils
import com.dalvovia.android.utils.BraveMenUtils
import com.dalvovia.android.utils.SPUtil
import com.dalvovia.server.AppHost
import com.dalvovia.server.StubServer
import com.dalvovia.server.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The way a user reaches the battle: the home page's "勇者" button (shared by the game's tests). */
object BravePath {
    const val PHONE = "13800000001"

    /** A logged-in user with [golds] who consented earlier opens the home page and taps 勇者; the base data has arrived. */
    fun battle(golds: Long, guideSeen: Boolean = true): Pair<BraveMenActivity, User> {
        // Gives every MediaPlayer a fixed length of 600000 ms, so ShadowMediaPlayer can prepare
        // the screen's sound sources.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        AppHost.startServer()
        val user = StubServer.account(PHONE).also { it.golds = golds }
        // Unless guideSeen is false, the guide flag is saved before the home page opens; leaving
        // it unset is how the guide test gets the guide.
        val home = AppHost.home(PHONE) { if (guideSeen) SPUtil.saveBoolean("brave_guide", true) }
        home.goBraveMenPage()
        val a = AppHost.next(home) as BraveMenActivity
        // A non-empty HP text marks the base data as arrived, so tests start with the level, HP
        // and balance on screen.
        AppHost.await { text(a, R.id.tv_hp).isNotEmpty() }
        return a to user
    }

    fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    fun item(a: android.app.Activity, list: Int, i: Int): View = a.findViewById<RecyclerView>(list).getChildAt(i)

    /** Lets the animations play (and the server's answers arrive) until [done] holds. */
    fun until(ms: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("the screen did not get there in $ms ms")
            play(100)
            Thread.sleep(10)
        }
    }

    /** Attack [n] has been answered and played out: the balance shows the server's (below 10000: plain digits). */
    fun attacked(a: BraveMenActivity, user: User, n: Int) = until { user.hurts.size == n && text(a, R.id.tv_account_coin) == "${user.golds}" }

    /**
     * Runs every main looper task due within ms of looper time; no real time passes.
     */
    fun play(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
}

@RunWith(RobolectricTestRunner::class)
class BraveMenTest {
    @After
    fun stop() {
        // popupHurtMenue is static, so a popup left from one test would otherwise be seen by the
        // next.
        PopuUtils.popupHurtMenue = null
        StubServer.shutdown()
    }

    @Test
    fun anAttackCostsCoinsAndShowsTheServersResultOnTheBar() {
        val players = ArrayList<android.media.MediaPlayer>()
        // Records every MediaPlayer the screen creates, so the background track can be found by
        // its resource id.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val (a, user) = BravePath.battle(5000)
        assertTrue(players.single { shadowOf(it).sourceResId == R.raw.brave_men_back }.isPlaying)   // the background music
        assertEquals("5000", BravePath.text(a, R.id.tv_account_coin))
        assertEquals("Lv.1", BravePath.text(a, R.id.tv_head_level))
        assertEquals("Lv.1 史莱姆", BravePath.text(a, R.id.stroke_level))
        assertEquals("10000/10000", BravePath.text(a, R.id.tv_hp))
        assertEquals("100.00%", BravePath.text(a, R.id.tv_progress))
        assertEquals(10000, a.findViewById<ProgressBar>(R.id.progress_bar).progress)

        // cost steps 100 → 500 → 100 (and wraps 100 → 100000), count 10
        a.findViewById<View>(R.id.iv_attack_add).performClick()
        assertEquals("500", BravePath.text(a, R.id.tv_add_content))
        a.findViewById<View>(R.id.iv_attack_add_del).performClick()
        a.findViewById<View>(R.id.iv_attack_add_del).performClick()
        assertEquals("100,000", BravePath.text(a, R.id.tv_add_content))
        a.findViewById<View>(R.id.iv_attack_add).performClick()
        // Cost 100 with count 10 makes the round cost 1000, hence the drop from 5000 to 4,000 and
        // the actgolds of -1000 below.
        BravePath.item(a, R.id.recycler_attack_count, 0).performClick()

        a.findViewById<View>(R.id.constant_attack_left).performClick()
        // The balance drops locally at once, in grouped form, before the server answers.
        assertEquals("4,000", BravePath.text(a, R.id.tv_account_coin))
        // ten hits at once: the server flags the round for the hurt-result dialog, which the user closes
        BravePath.until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_hurt_sucess) != null }
        val result = ShadowDialog.getLatestDialog()
        val hurt = user.hurts.single()
        assertEquals("x10", hurt["actnum"])
        assertEquals("-1000", hurt["actgolds"])
        val dmg = hurt["getgolds"] as String
        assertTrue(dmg.isNotEmpty())
        // Worked example: a getgolds of 1200 gives 1200 / 200 = 6 hits and 10 - 6 = 4 misses, and
        // the spend is cost times count, 1000.
        val hits = (dmg.toLong() / 200).toInt()     // 100 a hit x 2
        assertEquals(listOf("${hits}次", "${10 - hits}次", "1000"), listOf(R.id.tv_hurt_sucess, R.id.tv_hurt_miss, R.id.tv_spend_coin)
            .map { result.findViewById<TextView>(it).text.toString() })
        result.findViewById<View>(R.id.rl_sure).performClick()
        // Closing by rl_sure dismisses at once, without waiting for the dialog's own timer.
        assertFalse(result.isShowing)
        BravePath.attacked(a, user, 1)
        // The HP bar animates, and a second of looper time lets it settle before it is read.
        BravePath.play(1000)
        assertEquals("${user.hp}/10000", BravePath.text(a, R.id.tv_hp))
        // Progress is scaled to a max of 10000. For example, an hp of 7600 out of 10000 gives
        // 7600; at level 2 below, 5000 out of 20000 gives 2500.
        assertEquals((user.hp * 10000 / 10000).toInt(), a.findViewById<ProgressBar>(R.id.progress_bar).progress)
        assertEquals(dmg, BravePath.text(a, R.id.tv_attack_result))
    }

    @Test
    fun aKillLevelsUpWithTheRoundsDialogsAndTooFewCoinsStopTheAttack() {
        val (a, user) = BravePath.battle(1000)
        // HP 10 on the server sets up this round to kill the level-1 monster and raise the user to
        // level 2.
        user.hp = 10
        // Count 10 at the default cost 100 spends 1000, the whole balance.
        BravePath.item(a, R.id.recycler_attack_count, 0).performClick()
        a.findViewById<View>(R.id.constant_attack_right).performClick()
        // the hurt-result dialog closes by itself after 3 s, then the level-up's red envelopes show
        BravePath.until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_hurt_sucess) != null }
        val result = ShadowDialog.getLatestDialog()
        // The result dialog is not clicked here; the looper time that attacked() runs lets its own
        // close timer fire, which the next assert relies on.
        BravePath.attacked(a, user, 1)
        assertFalse(result.isShowing)
        val red = ShadowDialog.getLatestDialog()
        assertTrue(red.isShowing)
        assertEquals("10", red.findViewById<TextView>(R.id.tv_red_envelope_num).text.toString())
        red.findViewById<View>(R.id.iv_ok).performClick()
        assertFalse(red.isShowing)
        BravePath.play(1000)
        assertEquals(2, user.level)
        assertEquals("Lv.2", BravePath.text(a, R.id.tv_head_level))
        assertEquals("Lv.2 野狼", BravePath.text(a, R.id.stroke_level))
        // Level 2's maximum HP is 20000, so both the text and the bar scale against it.
        assertEquals("${user.hp}/20000", BravePath.text(a, R.id.tv_hp))
        assertEquals((user.hp * 10000 / 20000).toInt(), a.findViewById<ProgressBar>(R.id.progress_bar).progress)

        // cost 100 x 100 is more than the balance: no request, the toast and the first-charge offer
        BravePath.item(a, R.id.recycler_attack_count, 3).performClick()
        a.findViewById<View>(R.id.constant_attack_left).performClick()
        BravePath.play(1000)
        assertEquals("当前萌币不足，无法发动攻击", ShadowToast.getTextOfLatestToast())
        // The count of hurts staying at 1 shows that no request was sent.
        assertEquals(1, user.hurts.size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_ok) != null)
    }

    @Test
    fun autoBattleAttacksUntilSwitchedOff() {
        val (a, user) = BravePath.battle(5000)
        a.findViewById<View>(R.id.ll_attack_statue).performClick()
        assertEquals("关闭自动战斗", BravePath.text(a, R.id.tv_attack_statue))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_attacking).visibility)
        // At least three rounds show that the screen starts each new round by itself after the
        // previous answer.
        BravePath.until { user.hurts.size >= 3 }
        a.findViewById<View>(R.id.ll_attack_statue).performClick()
        assertEquals("开启自动战斗", BravePath.text(a, R.id.tv_attack_statue))
        // the round in flight ends, no other follows
        BravePath.until { BravePath.text(a, R.id.tv_account_coin) == "${user.golds}" }
        val rounds = user.hurts.size
        // A real sleep plus 3 s of looper time give any round scheduled in error the chance to
        // reach the server before hurts is counted again.
        Thread.sleep(300)
        BravePath.play(3000)
        assertEquals(rounds, user.hurts.size)
        // cost and count are locked while it runs, free again after
        a.findViewById<View>(R.id.iv_attack_add).performClick()
        assertEquals("500", BravePath.text(a, R.id.tv_add_content))
    }

    @Test
    fun theGuideOpensOnceAndLeadsThroughAFirstAttack() {
        val (a, user) = BravePath.battle(5000, guideSeen = false)
        BravePath.play(1000)
        val guide = ShadowDialog.getLatestDialog()
        assertTrue(guide.isShowing)
        guide.findViewById<View>(R.id.rl_sure).performClick()
        // Confirming the guide launches an attack; a different latest dialog marks that attack's
        // answer.
        BravePath.until { ShadowDialog.getLatestDialog() !== guide }
        assertEquals(1, user.hurts.size)
        val last = ShadowDialog.getLatestDialog()
        assertTrue(last.isShowing)
        // An empty getgolds shows as 0 in the guide's text, so the expected text uses the same
        // fallback.
        val dmg = user.hurts[0]["getgolds"].toString().ifEmpty { "0" }
        assertTrue(last.findViewById<TextView>(R.id.tv_fourth).text.startsWith("你的技能命中怪兽，造成${dmg}伤害"))
        last.findViewById<View>(R.id.rl_sure).performClick()
        assertFalse(last.isShowing)
        // After the guide, a normal attack still works, bringing the hurts to 2.
        a.findViewById<View>(R.id.constant_attack_left).performClick()
        BravePath.attacked(a, user, 2)

        // a second visit shows no guide
        a.finish()
        // Opened with a plain intent, relying on the login from battle(). The saved guide flag
        // must keep the guide, recognised by constraint_content, from showing.
        val home = AppHost.open(Intent(RuntimeEnvironment.getApplication(), MainH5Activity::class.java)).get() as MainH5Activity
        home.goBraveMenPage()
        AppHost.next(home)
        BravePath.play(2000)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.constraint_content) != null })
    }

    @Test
    fun theHurtListShowsThePastAttacks() {
        val (a, user) = BravePath.battle(5000)
        a.findViewById<View>(R.id.constant_attack_left).performClick()
        BravePath.attacked(a, user, 1)
        // one attack, neither flagged nor levelling up: no dialog
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        a.findViewById<View>(R.id.tv_injury_records).performClick()
        AppHost.await { PopuUtils.popupHurtMenue?.isShowing == true }
        val rows = PopuUtils.popupHurtMenue!!.contentView.findViewById<RecyclerView>(R.id.recycler_hurt)
        // measure(0, 0) passes UNSPECIFIED on both axes; the 1000x2000 layout then binds the first
        // row.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        val shown = AppHost.texts(rows.getChildAt(0))
        // The row shows the attack type, the cost -100 (one hit at cost 100), the count x1 and the
        // time the server recorded. The list's texts form the failure message.
        assertTrue(shown.toString(), shown.containsAll(listOf("普通攻击", "-100", "x1", user.hurts[0]["itime"])))

        val first = PopuUtils.popupHurtMenue!!
        first.dismiss()                                   // the back key closes it; opened again, it is a new one
        a.findViewById<View>(R.id.tv_injury_records).performClick()
        AppHost.await { PopuUtils.popupHurtMenue?.isShowing == true }
        // A different instance shows that a dismissed popup is not reused.
        assertTrue(PopuUtils.popupHurtMenue !== first)
    }

    @Test
    fun amountsAreReckonedInDecimalsAndAnyProgressMoveAnimates() {
        // One third at two places comes out as 0.34, so divDouble rounds up rather than to the
        // nearest value; 0.29 times 100 gives exactly 29.0.
        assertEquals(1.15, BraveMenUtils.add(1.15, 0.0), 0.0)
        assertEquals(29.0, BraveMenUtils.mul(0.29, 100.0, 0), 0.0)
        assertEquals(0.34, BraveMenUtils.divDouble(1.0, 3.0, 2, 0), 0.0)
        val bar = ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleHorizontal)
        bar.max = 10000
        // Animates from 0 to 2000; one second of looper time is enough for it to end.
        bar.startProgressAnim(0, 2000)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(2000, bar.progress)
    }

    @Test
    fun aFailedAttackShowsTheNetworkErrorAndFreesTheButtons() {
        val (a, user) = BravePath.battle(5000)
        // While down is set, the attack request fails and the screen shows its error dialog.
        StubServer.down = true
        a.findViewById<View>(R.id.constant_attack_left).performClick()
        AppHost.await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_btn)?.text == "确认" }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.constraint_btn).performClick()
        assertFalse(dialog.isShowing)
        // With the server back and two seconds played, the buttons must be free again: the next
        // tap reaches the server as hurt number 1.
        StubServer.down = false
        BravePath.play(2000)
        a.findViewById<View>(R.id.constant_attack_left).performClick()
        BravePath.attacked(a, user, 1)
    }
}
