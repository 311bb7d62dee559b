package com.ralnenia.bioar.biology.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * The exam's three pages and their tab titles.
 */
class ExamPagerAdapter(fm: FragmentManager) : ViewPagerAdapter(fm) {

    fun addFragment(fragment: Fragment, title: String) {
        addFrag(fragment, title)
    }
}
