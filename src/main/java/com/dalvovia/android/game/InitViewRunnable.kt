/*
 * Adjusts padding, margins and size of the activity's views once layout has measured them. The
 * screen height left below the top of constraint_center and above the bottom of constant_bottom
 * picks one of several tiers. Each tier sets the top header's padding, maybe the bottom section's
 * margins, and the top margin of iv_center_title. That margin places the title a fraction of its
 * height above the center section's top edge. It then sizes the card, vs and progress views as
 * fractions of the center height and screen width. It also lines up three hurt-result views under
 * constant_attack_right.
 */
package com.dalvovia.android.game

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvovia.android.R
import com.dalvovia.android.utils.MarginUtils
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.weight.StrokeTextView

class InitViewRunnable internal constructor(private val activity: BraveMenActivity) :
    Runnable {

    override fun run() {


        // post defers the work until the view has been laid out, so the tops, bottoms and heights
        // read below are measured values, not zero.
        activity.findViewById<ConstraintLayout>(R.id.constant_bottom).post {

            // Screen height left over after the center and bottom sections
            var space = ScreenUtils.getHeigth(activity) - (activity.findViewById<ConstraintLayout>(R.id.constant_bottom).bottom - activity.findViewById<ConstraintLayout>(R.id.constraint_center).top)
            // The thresholds are 109, 139, 179 and 239 dp. For example, space equal to 150 dp
            // passes the first two checks and fails the 179 check, so the header gets 40 dp extra
            // padding and the title offset uses 28/85.
            if (space > ScreenUtils.dip2px(80 + 29, activity)) {

                if (space > ScreenUtils.dip2px(80 + 29 + 30, activity)) {

                    // Header padding is 10 dp on the left and the status bar height plus 40 dp on
                    // top.
                    activity.findViewById<RelativeLayout>(R.id.rl_top_head).setPadding(ScreenUtils.dip2px(10, activity), ScreenUtils.getStatusHeight(activity) + ScreenUtils.dip2px(40, activity), 0, 0)
                    if (space > ScreenUtils.dip2px(80 + 29 + 30 + 40, activity)) {
                        // Only tiers above 179 dp give the bottom section these 6, 30, 6, 30 dp
                        // margins.
                        MarginUtils.setMargin(
                            activity.findViewById<ConstraintLayout>(R.id.constant_bottom),
                            ScreenUtils.dip2px(6, activity),
                            ScreenUtils.dip2px(30, activity),
                            ScreenUtils.dip2px(6, activity),
                            ScreenUtils.dip2px(30, activity)
                        )
                        // Above 239 dp the title rises by 50/85 of its height instead of 28/85.
                        // With a title height of 170 and a center top of 600, the margin is 600 -
                        // 100 = 500.
                        if (space > ScreenUtils.dip2px(80 + 29 + 30 + 40 + 60, activity)) {
                            // Posted again so the title height and center top are read after the
                            // bottom margin change has gone through layout.
                            activity.findViewById<ConstraintLayout>(R.id.constant_bottom).post {
                                MarginUtils.setMargin(
                                    activity.findViewById<ImageView>(R.id.iv_center_title),
                                    0,
                                    activity.findViewById<ConstraintLayout>(R.id.constraint_center).top - activity.findViewById<ImageView>(R.id.iv_center_title).height * 50 / 85,
                                    0,
                                    0
                                )
                            }
                        } else {
                            // Between 179 and 239 dp the offset is 28/85 of the title height, so a
                            // 170 px title gets center top minus 56.
                            activity.findViewById<ConstraintLayout>(R.id.constant_bottom).post {
                                MarginUtils.setMargin(
                                    activity.findViewById<ImageView>(R.id.iv_center_title),
                                    0,
                                    activity.findViewById<ConstraintLayout>(R.id.constraint_center).top - activity.findViewById<ImageView>(R.id.iv_center_title).height * 28 / 85,
                                    0,
                                    0
                                )
                            }
                        }
                    } else {
                        // Between 139 and 179 dp the bottom margins stay unchanged, and the title
                        // uses the 28/85 offset.
                        activity.findViewById<ConstraintLayout>(R.id.constant_bottom).post {
                            MarginUtils.setMargin(
                                activity.findViewById<ImageView>(R.id.iv_center_title),
                                0,
                                activity.findViewById<ConstraintLayout>(R.id.constraint_center).top - activity.findViewById<ImageView>(R.id.iv_center_title).height * 28 / 85,
                                0,
                                0
                            )
                        }
                    }
                } else {
                    // Between 109 and 139 dp the room for the title is measured directly. It is
                    // the height under the center top, minus the status bar and the intro image
                    // height, and it can be negative.
                    var spaceAboveCenter = (activity.findViewById<ConstraintLayout>(R.id.constraint_center).top - ScreenUtils.getStatusHeight(activity)) - activity.findViewById<ImageView>(R.id.iv_intro).height

                    // The title shrinks only if the part meant to sit above the center, 28/85 of
                    // its height, would not fit.
                    if (spaceAboveCenter < activity.findViewById<ImageView>(R.id.iv_center_title).height * 28 / 85) {

                        // The header padding drops to 5 dp here to leave more room for the title.
                        activity.findViewById<RelativeLayout>(R.id.rl_top_head).setPadding(ScreenUtils.dip2px(10, activity), ScreenUtils.getStatusHeight(activity) + ScreenUtils.dip2px(5, activity), 0, 0)

                        val layoutParams: RelativeLayout.LayoutParams = activity.findViewById<ImageView>(R.id.iv_center_title).layoutParams as (RelativeLayout.LayoutParams)
                        // The height is chosen so that 28/85 of it equals spaceAboveCenter. The width
                        // keeps the 464:170 ratio. For example, spaceAboveCenter 56 gives height 170 and
                        // width 464.
                        layoutParams.height = spaceAboveCenter * 85 / 28
                        layoutParams.width = layoutParams.height * 464 / 170
                        activity.findViewById<ImageView>(R.id.iv_center_title).layoutParams = layoutParams

                        // The new layoutParams take effect only after another layout, so the
                        // margin is posted to read the shrunk height.
                        activity.findViewById<ImageView>(R.id.iv_center_title).post {
                            MarginUtils.setMargin(
                                activity.findViewById<ImageView>(R.id.iv_center_title),
                                0,
                                activity.findViewById<ConstraintLayout>(R.id.constraint_center).top - activity.findViewById<ImageView>(R.id.iv_center_title).height * 28 / 85,
                                0,
                                0
                            )
                        }
                    } else {

                        // When the title fits, it keeps its size, and the margin is set at once
                        // with 10 dp header padding.
                        activity.findViewById<RelativeLayout>(R.id.rl_top_head).setPadding(ScreenUtils.dip2px(10, activity), ScreenUtils.getStatusHeight(activity) + ScreenUtils.dip2px(10, activity), 0, 0)
                        MarginUtils.setMargin(
                            activity.findViewById<ImageView>(R.id.iv_center_title),
                            0,
                            activity.findViewById<ConstraintLayout>(R.id.constraint_center).top - activity.findViewById<ImageView>(R.id.iv_center_title).height * 28 / 85,
                            0,
                            0
                        )
                    }

                }

            } else {

                // Below 109 dp the same fit check runs as in the 109 to 139 dp tier, with no
                // header padding of 40 dp.
                var spaceAboveCenter = (activity.findViewById<ConstraintLayout>(R.id.constraint_center).top - ScreenUtils.getStatusHeight(activity)) - activity.findViewById<ImageView>(R.id.iv_intro).height

                if (spaceAboveCenter < activity.findViewById<ImageView>(R.id.iv_center_title).height * 28 / 85) {

                    activity.findViewById<RelativeLayout>(R.id.rl_top_head).setPadding(ScreenUtils.dip2px(10, activity), ScreenUtils.getStatusHeight(activity) + ScreenUtils.dip2px(5, activity), 0, 0)

                    val layoutParams: RelativeLayout.LayoutParams = activity.findViewById<ImageView>(R.id.iv_center_title).layoutParams as (RelativeLayout.LayoutParams)
                    // Integer division truncates. For example, spaceAboveCenter 28 gives height 85
                    // and width 85 * 464 / 170 = 232.
                    layoutParams.height = spaceAboveCenter * 85 / 28
                    layoutParams.width = layoutParams.height * 464 / 170
                    activity.findViewById<ImageView>(R.id.iv_center_title).layoutParams = layoutParams

                    activity.findViewById<ImageView>(R.id.iv_center_title).post {
                        MarginUtils.setMargin(
                            activity.findViewById<ImageView>(R.id.iv_center_title),
                            0,
                            activity.findViewById<ConstraintLayout>(R.id.constraint_center).top - activity.findViewById<ImageView>(R.id.iv_center_title).height * 28 / 85,
                            0,
                            0
                        )
                    }
                } else {

                    activity.findViewById<RelativeLayout>(R.id.rl_top_head).setPadding(ScreenUtils.dip2px(10, activity), ScreenUtils.getStatusHeight(activity) + ScreenUtils.dip2px(10, activity), 0, 0)
                    MarginUtils.setMargin(
                        activity.findViewById<ImageView>(R.id.iv_center_title),
                        0,
                        activity.findViewById<ConstraintLayout>(R.id.constraint_center).top - activity.findViewById<ImageView>(R.id.iv_center_title).height * 28 / 85,
                        0,
                        0
                    )
                }
            }


            //-----------------------中间部分布局调整------------------------
            activity.findViewById<LinearLayout>(R.id.ll_card).setPadding(0, activity.findViewById<ConstraintLayout>(R.id.constraint_center).height * 110 / 291, 0, 0)

            // The card row's side margins are 27/375 of the screen width, so a 1080 px screen
            // gives 77 px each after truncation. Its top padding above is 110/291 of the center
            // height.
            MarginUtils.setMargin(
                activity.findViewById<LinearLayout>(R.id.ll_card), ScreenUtils.getWidth(activity)
                    * 27 / 375, 0, ScreenUtils.getWidth(activity) * 27 / 375, 0
            )

            // The vs image's top padding is 146/291 of the center height, so a 582 px center gives
            // 292.
            activity.findViewById<ImageView>(R.id.iv_card_vs).setPadding(0, activity.findViewById<ConstraintLayout>(R.id.constraint_center).height * 146 / 291, 0, 0)

            // On a 1080 px wide screen with a 582 px center, this gives side margins of 230 and a
            // top margin of 110.
            MarginUtils.setMargin(
                activity.findViewById<LinearLayout>(R.id.ll_progress), ScreenUtils.getWidth(activity) * 80 / 375, activity.findViewById<ConstraintLayout>(
                    R.id.constraint_center
                ).height * 55 / 291, ScreenUtils.getWidth(activity) * 80 / 375, 0
            )

            // Posted so constant_attack_right's top is read after the margin changes above have
            // been laid out. All three views get the same top margin: that top plus 15 dp.
            activity.findViewById<ConstraintLayout>(R.id.constant_attack_right).post {
                MarginUtils.setMargin(
                    activity.findViewById<StrokeTextView>(R.id.stroke_hurt_result), 0,
                    activity.findViewById<ConstraintLayout>(R.id.constant_attack_right).top + ScreenUtils.dip2px(
                        15,
                        activity
                    ), 0, 0
                )

                MarginUtils.setMargin(
                    activity.findViewById<ImageView>(R.id.iv_hurt_float_miss),
                    0,
                    activity.findViewById<ConstraintLayout>(R.id.constant_attack_right).top + ScreenUtils.dip2px(
                        15,
                        activity
                    ),
                    0,
                    0
                )

                MarginUtils.setMargin(
                    activity.findViewById<ImageView>(R.id.iv_attack_text), 0,
                    activity.findViewById<ConstraintLayout>(R.id.constant_attack_right).top + ScreenUtils.dip2px(
                        15,
                        activity
                    ), 0, 0
                )

            }
        }
    }
}
