/*
 * Supplies a ViewPager with fragments through FragmentStatePagerAdapter, reading pages from the
 * list given to the constructor. addFrag and cleanFrag change that list together with a separate
 * title list. destroyItem is overridden without calling the base class, so the base class neither
 * removes pages that leave the window nor saves their state.
 */
package com.dalvovia.baselibrary

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

class CustomFragmentPagerAdapter(manager: FragmentManager, fragments: List<Fragment>) : FragmentStatePagerAdapter(manager) {
    private val mFragmentTitleList = ArrayList<CharSequence>()
    private var manager: FragmentManager? = null
    private var mFragmentList: MutableList<Fragment>? = ArrayList()

    init {
        this.manager = manager
        // This is a cast, not a copy. The caller's list must be mutable for addFrag and cleanFrag
        // to work, and those changes also show up in the caller's list.
        this.mFragmentList = fragments as MutableList<Fragment>
    }

    override fun getItem(position: Int): Fragment {
        // A position outside the list throws IndexOutOfBoundsException.
        return mFragmentList!![position]
    }

    override fun getCount(): Int {
        return mFragmentList?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are only added by addFrag; pages handed to the constructor have none.
        return mFragmentTitleList.getOrNull(position)
    }

    fun addFrag(fragment: Fragment, title: CharSequence) {
        mFragmentList!!.add(fragment)
        mFragmentTitleList.add(title)
    }

    fun cleanFrag() {
        mFragmentList!!.clear()
        mFragmentTitleList.clear()
    }
    // Pages are never destroyed, so their state is kept.
    override fun destroyItem(container:ViewGroup,position: Int,obj:Any){
    }
}
