/*
 * Creates one HelpCenterFragment per help column, passing the column id and the current search
 * word as arguments, and uses the column names as tab titles.
 */
package com.peltafen.main.more.help

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.peltafen.main.data.HelpColumnBean

class HelpCenterPageAdapter(fm: FragmentManager, private val titleData: ArrayList<HelpColumnBean>, private var searchWords: String) :
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        args.putString("id", titleData[position].id)
        args.putString("searchWords", searchWords)
        val mHelpCenterFragment = HelpCenterFragment()
        mHelpCenterFragment.arguments = args
        return mHelpCenterFragment
    }

    override fun getCount(): Int {
        return titleData.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titleData[position].name
    }

    /**
     * Only affects fragments that getItem creates afterwards; pages already built keep the word
     * they were given.
     */
    fun setKeyWord(searchWords: String) {
        this.searchWords = searchWords
    }
}
