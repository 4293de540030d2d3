/*
 * Chains guide steps two and three, passing each the activity views it works with. When step three
 * calls back, the code fires one guided attack. Before firing, it checks that clicks are enabled,
 * that no result is pending, and that the player has enough gold for the chosen cost. The checks
 * return early in a fixed order, so a blocked attack changes no guide state.
 */
package com.dalvovia.android.game

import com.dalvovia.android.R
import com.dalvovia.android.dialog.brave.DialogUtils
import com.dalvovia.android.utils.ToastUtils

class GuideDialogCall(private val activity: BraveMenActivity) : DialogUtils.DialogCall {

    override fun call() {
        DialogUtils.showBraveGudie2(
            activity,
            activity.findViewById(R.id.constraint_center),
            activity.findViewById(R.id.ll_progress),
            activity.findViewById(R.id.recycler_attack_mode),
            activity.findViewById(R.id.recycler_attack_count),
            activity.findViewById(R.id.constant_bottom),
            activity.findViewById(R.id.ll_parent),
            object : DialogUtils.DialogCall {
                override fun call() {
                    DialogUtils.showBraveGudie3(
                        activity,
                        activity.findViewById(R.id.recycler_attack_mode),
                        activity.findViewById(R.id.ll_attack_count),
                        activity.findViewById(R.id.constant_bottom),
                        activity.findViewById(R.id.ll_parent),
                        object : DialogUtils.DialogCall {
                            override fun call() {
                                // Ignores the callback while clicks are disabled or while an
                                // earlier attack's result is still marked as received.
                                if (!activity.isClickEnable || activity.isGetDataResult) {
                                    return
                                }
                                // The cost is computed as a Long so large multiples cannot
                                // overflow Int. For example, 500 × 10 = 5000 against 3000 gold
                                // shows the insufficient-coins toast and opens the first-charge
                                // offer with 0.
                                if (activity.singleAttackValue.toLong() * activity.selectMultiple > activity.totalGold) {
                                    ToastUtils.toastShortShow(activity, "当前萌币不足，无法发动攻击")
                                    activity.setFirstCharge(0)
                                    return
                                }
                                // isGuide is set before the animation and the hurt request, so
                                // both run with the guided flag already true.
                                activity.isGuide = true
                                activity.startAnim(0)
                                activity.setHurting(1,activity.singleAttackValue,activity.selectMultiple)

                            }
                        }
                    )

                }
            }
        )
    }
}
