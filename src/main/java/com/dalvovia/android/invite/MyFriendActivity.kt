/*
 * Screen with two tabs, each backed by a fragment in a view pager. The page to open comes from the
 * "index" extra that launch() puts in the intent. onCreate wires the two buttons and then builds
 * the pager. Building the pager ends with checkTab, which restyles both buttons and moves the
 * pager. Clicks go through the same checkTab path.
 */
package com.dalvovia.android.invite

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseActivity
import com.dalvovia.android.invite.fragment.MyFriendActivitedFragment
import com.dalvovia.android.invite.fragment.MyFriendFragment
import com.dalvovia.baselibrary.CustomFragmentPagerAdapter

import kotlinx.android.synthetic.main.activity_invite_friend.*

import java.util.ArrayList

class MyFriendActivity : BaseActivity(), View.OnClickListener {
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Tab number: 1 is the first page, and any other value is the second. Clicks update it, but
     * only onCreate reads it.
     */
    private var index = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(this, R.layout.activity_invite_friend, null)
        setTitleScreenFull(view, "我的好友", "#49B153", false)
        setTitleBack("#49B153", "#ffffff")
        // A missing extra falls back to 1, the first tab. For example, an extra of 2, 0 or 5 all
        // open the second tab, because checkTab tests only for 1.
        index = intent.getIntExtra("index", 1)
        initClick()
        initViewPager(index)
    }

    private fun initClick() {
        tv_btn_left.setOnClickListener(this)
        tv_btn_right.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch, so the tab stays as it is.
        when (v?.id) {
            R.id.tv_btn_left -> {
                index = 1
                checkTab(1)
            }
            R.id.tv_btn_right -> {
                index = 2
                checkTab(2)
            }
        }
    }


    /**
     * For 1, the left button gets the left background and dark text (#ff212121), and the right
     * button gets the light green text. Any other value swaps both backgrounds and colors and
     * shows page 1.
     */
    fun checkTab(index: Int) {
        if (index == 1) {
            setBtnStatue(R.drawable.bg_invite_friend_left,
                R.drawable.bg_invite_friend_right, "#ff212121", "#9EE0A4")
            view_pager.currentItem = 0
        } else {
            setBtnStatue(R.drawable.bg_invite_friend_right,
                R.drawable.bg_invite_friend_left, "#9EE0A4", "#ff212121")
            view_pager.currentItem = 1
        }
    }

    /**
     * 设置按钮状态
     * @param leftRes int
     * @param rightRes int
     * @param leftColor String
     * @param rightColor String
     */
    fun setBtnStatue(leftRes: Int, rightRes: Int,
                     leftColor: String, rightColor: String) {
        tv_btn_left.setBackgroundResource(leftRes)
        tv_btn_right.setBackgroundResource(rightRes)
        // Color.parseColor accepts both the #RRGGBB and #AARRGGBB strings that checkTab passes. It
        // throws on a malformed string.
        tv_btn_left.setTextColor(Color.parseColor(leftColor))
        tv_btn_right.setTextColor(Color.parseColor(rightColor))
    }

    private fun initViewPager(index: Int) {
        val adapter: CustomFragmentPagerAdapter
        // Clearing first keeps exactly two pages if this ever runs again.
        fragments.clear()
        fragments.add(MyFriendFragment.newInstance(1))
        fragments.add(MyFriendActivitedFragment.newInstance(2))
        adapter = CustomFragmentPagerAdapter(
            supportFragmentManager!!, fragments
        )

        // The limit equals the page count (2), so both fragments are kept alive while the user
        // switches tabs.
        view_pager.offscreenPageLimit = fragments.size
        view_pager.setAdapter(adapter)
        view_pager.setNoScroll(true)
        // Runs after the adapter is set, so setting currentItem points at a page that exists.
        checkTab(index)
    }

    companion object {
        /**
         * index picks the opening tab: 1 is the first page, and anything else is the second.
         */
        fun launch(activity: Activity, index: Int) {
            val intent = Intent(activity, MyFriendActivity::class.java)
            intent.putExtra("index", index)
            activity.startActivity(intent)
        }
    }
}
