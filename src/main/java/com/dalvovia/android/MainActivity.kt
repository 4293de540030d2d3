/*
 * Runs a sixteen-cell grid in which each entry of list pairs a number (level), an image id, a
 * container view and a PisPositionView; the first three cells start with a nonzero level and
 * images img1 to img3, the rest start at 0 with img0. Tapping tv_bottom fills the first empty cell
 * with level 1. A drag starts on ACTION_DOWN, when setFloatParams finds the occupied cell under
 * the finger and lays the floating iv_touch copy over it. ACTION_MOVE shifts that copy within the
 * screen, and ACTION_UP swaps, merges or clears cells using viewPosition, which was saved at
 * ACTION_DOWN.
 */
package com.dalvovia.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.dalvovia.android.base.bean.PitPositionBean
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.weight.PisPositionView

class MainActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Cells in grid order; an index into this list is the position value used by every touch step.
     */
    private val list = arrayListOf<PitPositionBean>()
    /**
     * Index of the cell pressed on ACTION_DOWN, or 100 when the press hit no cell with level 1 or
     * more.
     */
    var viewPosition = 0
    var upViewPosition: Int = 0
    /**
     * Raw pointer coordinates from the previous event, so each move applies only the change since
     * then.
     */
    var lastx: Int = 0
    var lasty: Int = 0
    /**
     * Set to 1 while the dragged copy's left-bottom corner is inside tv_bottom, otherwise 0.
     */
    var buttomStatue = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        list.clear()
        list.add(PitPositionBean(1, R.mipmap.img1, findViewById(R.id.ll_1), findViewById(R.id.position1)))
        list.add(PitPositionBean(2, R.mipmap.img2, findViewById(R.id.ll_2), findViewById(R.id.position2)))
        list.add(PitPositionBean(3, R.mipmap.img3, findViewById(R.id.ll_3), findViewById(R.id.position3)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_4), findViewById(R.id.position4)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_5), findViewById(R.id.position5)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_6), findViewById(R.id.position6)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_7), findViewById(R.id.position7)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_8), findViewById(R.id.position8)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_9), findViewById(R.id.position9)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_10), findViewById(R.id.position10)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_11), findViewById(R.id.position11)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_12), findViewById(R.id.position12)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_13), findViewById(R.id.position13)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_14), findViewById(R.id.position14)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_15), findViewById(R.id.position15)))
        list.add(PitPositionBean(0, R.mipmap.img0, findViewById(R.id.ll_16), findViewById(R.id.position16)))


        // Only cells with a level above 0 get setTimeTask; the empty cells just show their image.
        for (bean in list) {
            Log.d("MainActivity", "图片id:${bean.drawId}")
            bean.childView!!.setImageRes(bean.drawId)
            if (bean.level > 0) {
                bean.childView!!.setTimeTask(bean.level, 300)
            }
        }

        findViewById<TextView>(R.id.tv_bottom).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_top).setOnClickListener(this)
    }

    /**
     * Handles the two TextViews registered at the end of onCreate.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_bottom -> {
                // Scans in grid order and upgrades only the first cell with level 0, then returns;
                // if all sixteen are occupied, nothing changes.
                for (bean in list) {
                    if (bean.level == 0) {
                        bean.drawId = R.mipmap.img1
                        bean.childView!!.setImageRes(bean.drawId)
                        bean.level = 1
                        bean.childView!!.setTimeTask(bean.level, 300)
                        return
                    }
                }
            }
            R.id.tv_top -> {
                MainH5Activity.launch(this)
            }
        }
    }

    /**
     * Consumes every touch by returning true, so this activity receives the whole down, move and
     * up sequence.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastx = event.rawX.toInt()
                lasty = event.rawY.toInt()
                viewPosition = setFloatParams(lastx, lasty)
            }
            // Moves the copy by the pointer's change since the last event. For example, with left
            // 10 and offsetX -30, left becomes -20 and is clamped to 0, with right set to one
            // width past it.
            MotionEvent.ACTION_MOVE -> {
                val offsetX = event.rawX.toInt() - lastx
                val offsetY = event.rawY.toInt() - lasty
                var left = findViewById<ImageView>(R.id.iv_touch).left + offsetX
                var top = findViewById<ImageView>(R.id.iv_touch).top + offsetY
                var right = findViewById<ImageView>(R.id.iv_touch).right + offsetX
                var bottom = findViewById<ImageView>(R.id.iv_touch).bottom + offsetY
                if (left < 0) {
                    left = 0
                    right = left + findViewById<ImageView>(R.id.iv_touch).width
                }
                // The copy cannot rise above the top of ll_contantar, nor pass the right or bottom
                // screen edges reported by ScreenUtils.
                if (top < findViewById<LinearLayout>(R.id.ll_contantar).top) {
                    top = findViewById<LinearLayout>(R.id.ll_contantar).top
                    bottom = top + findViewById<ImageView>(R.id.iv_touch).height
                }
                if (right > ScreenUtils.getWidth(this)) {
                    right = ScreenUtils.getWidth(this)
                    left = right - findViewById<ImageView>(R.id.iv_touch).width
                }
                if (bottom > ScreenUtils.getHeigth(this)) {
                    bottom = ScreenUtils.getHeigth(this)
                    top = bottom - findViewById<ImageView>(R.id.iv_touch).height
                }

                //底部位置获取
                compareButtomView(left, bottom, findViewById(R.id.tv_bottom), "move")
                // layout() sets the bounds directly without touching layoutParams, which
                // setFloatParams set when the drag began.
                findViewById<ImageView>(R.id.iv_touch).layout(left, top, right, bottom)

                lastx = event.rawX.toInt()
                lasty = event.rawY.toInt()
            }
            MotionEvent.ACTION_UP -> {
                // A press that did not start on an occupied cell ends here; this also keeps index
                // 100 from reaching list.
                if (100 != viewPosition) {
                    list[viewPosition].childView!!.imageView!!.alpha = 1.0f
                } else {
                    return true
                }

                lastx = event.rawX.toInt()
                lasty = event.rawY.toInt()
                // setFloatParams returns 100 for an empty cell as well as for no cell, because it
                // requires level 1 or more, so a drop on an empty slot shows the second toast.
                upViewPosition = setFloatParams(lastx, lasty)

                if (100 != upViewPosition) {
                    // The second setFloatParams call made the target cell half transparent, so it
                    // is restored here.
                    list[upViewPosition].childView!!.imageView!!.alpha = 1.0f
                    val viewUp = list[viewPosition].childView!!
                    val viewDown = list[upViewPosition].childView!!
                    val parentUp = viewUp.parent as RelativeLayout
                    val parentDown = viewDown.parent as RelativeLayout
                    // Releasing on the pressed cell itself changes nothing besides restoring
                    // transparency.
                    if (upViewPosition != viewPosition) {

                        //源数据保持一致性
                        if (list[upViewPosition].level != list[viewPosition].level) {
                            val tempView = list[upViewPosition].childView
                            list[upViewPosition].childView = list[viewPosition].childView
                            list[viewPosition].childView = tempView

                            val tempLevel = list[upViewPosition].level
                            list[upViewPosition].level = list[viewPosition].level
                            list[viewPosition].level = tempLevel

                            val tempDrawId = list[upViewPosition].drawId
                            list[upViewPosition].drawId = list[viewPosition].drawId
                            list[viewPosition].drawId = tempDrawId



                            //设置视图内容
                            parentUp.removeAllViews()
                            parentDown.removeAllViews()
                            parentUp.addView(viewDown)
                            parentDown.addView(viewUp)


                        } else if (list[upViewPosition].level <= 2) {

                            list[viewPosition].level = 0
                            list[viewPosition].drawId = R.mipmap.img0
                            list[viewPosition].childView!!.setImageRes(list[viewPosition].drawId)
                            list[viewPosition].childView!!.setCancelTask()

                            if (list[upViewPosition].level == 1) {
                                list[upViewPosition].level = 2
                                list[upViewPosition].drawId = R.mipmap.img2
                            } else if (list[upViewPosition].level == 2) {
                                list[upViewPosition].level = 3
                                list[upViewPosition].drawId = R.mipmap.img3
                            }
                            list[upViewPosition].childView!!.startMergeAnim()
                            list[upViewPosition].childView!!.setImageRes(list[upViewPosition].drawId)
                            // The target's task is cancelled and then started again with its new
                            // level.
                            list[upViewPosition].childView!!.setCancelTask()
                            list[upViewPosition].childView!!.setTimeTask(list[upViewPosition].level, 300)
                        } else {
                            Toast.makeText(this, "正在开发", Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    Toast.makeText(this, "空位", Toast.LENGTH_LONG).show()
                }

                //底部位置获取
                compareButtomView(
                    findViewById<ImageView>(R.id.iv_touch).left,
                    findViewById<ImageView>(R.id.iv_touch).bottom,
                    findViewById(R.id.tv_bottom),
                    "up"
                )
                // The copy is hidden after every release that started on an occupied cell.
                findViewById<ImageView>(R.id.iv_touch).visibility = View.GONE
            }
        }
        return true
    }

    /**
     * 设置触摸控件的位置
     */
    fun setFloatParams(
        downPointX: Int,
        downPointY: Int
    ): Int {
        // 100 means no match. If several cells matched, the last index would win.
        var position = 100
        for ((index, bean) in list.withIndex()) {
            // Only cells with level 1 or more can be picked up or dropped onto.
            if (compareView(downPointX, downPointY, bean.childView!!) && bean.level >= 1) {
                position = index
                //半透明显示正在拖动的图片
                bean.childView!!.imageView!!.alpha = 0.5f

                val location = IntArray(2)
                bean.view!!.getLocationInWindow(location)
                //获取控件在窗口中的坐标
                val pointX = location[0]
                val pointY = location[1]
                //获取布局参数
                val params = findViewById<ImageView>(R.id.iv_touch).layoutParams as RelativeLayout.LayoutParams
                //修改坐标和宽高
                params.setMargins(pointX, pointY - ScreenUtils.getStatusHeight(this), 0, 0)
                params.width = bean.view!!.width
                params.height = bean.view!!.height

                findViewById<ImageView>(R.id.iv_touch).layoutParams = params
                findViewById<ImageView>(R.id.iv_touch).visibility = View.VISIBLE
                // The copy shows the same drawable as the cell, so the drag looks like the cell's
                // image moving.
                findViewById<ImageView>(R.id.iv_touch).setImageDrawable(bean.childView!!.imageDraw)
            }
        }
        return position
    }

    /**
     * 判断触摸点是否在指定控件内
     */
    fun compareView(
        downPointX: Int,
        downPointY: Int,
        view: PisPositionView
    ): Boolean {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val x = location[0]
        val y = location[1]
        val width: Int = view.width
        val height: Int = view.height
        //判断在不在 x,y 范围内
        return x < downPointX && downPointX < x + width && y < downPointY && downPointY < y + height
    }

    /**
     * 判断触摸点是否在指定控件内
     */
    fun compareButtomView(
        dragLeft: Int,
        dragBottom: Int,
        view: View,
        flag: String
    ) {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val x = location[0]
        val y = location[1]
        val width: Int = view.width
        val height: Int = view.height


        Log.d("MainActivity", "${dragLeft}-$x-${x + width}-$dragBottom-$y-${y + height}-")

        //判断在不在 x,y 范围内
        if (x < dragLeft && dragLeft < x + width && y < dragBottom && dragBottom < y + height) {
            buttomStatue =1
            findViewById<TextView>(R.id.tv_bottom).text = "回收小鸡"

            // On release over the view, the pressed cell is emptied: level 0, img0 and its task
            // cancelled. This relies on viewPosition not being 100, which the early return at
            // release ensures.
            if (flag == "up") {
                list[viewPosition].level = 0
                list[viewPosition].drawId = R.mipmap.img0
                list[viewPosition].childView!!.setImageRes(list[viewPosition].drawId)
                list[viewPosition].childView!!.setCancelTask()
            }
        } else {
            buttomStatue = 0
            findViewById<TextView>(R.id.tv_bottom).text = "添加小鸡"
        }
    }

    companion object {
        /**
         * Opens MainActivity from another activity with a fade-in and fade-out transition.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
