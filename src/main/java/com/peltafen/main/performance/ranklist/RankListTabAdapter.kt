/*
 * Feeds the rank-list pager: the page count and tab labels come from titles, while every position
 * gets a fresh PerformanceRanklistFragment with no arguments, so pages differ only in their label.
 */
package com.peltafen.main.performance.ranklist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class RankListTabAdapter(fm: FragmentManager, var titles: ArrayList<String>) : FragmentStatePagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        return PerformanceRanklistFragment()
    }


    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

}
