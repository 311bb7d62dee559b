/*
 * Pages exam results with one ExamResultFragment per timestamp, each tab titled by its timestamp.
 * Every page receives its 1-based page number, its timestamp and the same result string.
 */
package com.ralnenia.bioar.biology.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralnenia.bioar.biology.view.ExamResultFragment

class EXFragmentPagerAdapter(
    fm: FragmentManager,
    val context: Context,
    timestamps: List<String>,
    private val result: String
) :
        FragmentPagerAdapter(fm) {

    /**
     * The count is fixed at construction, while tabTitles refers to the list that was passed in.
     */
    private val PAGE_COUNT = timestamps.size
    private val tabTitles = timestamps


    override fun getItem(position: Int): Fragment {
        // Position 0 yields newInstance(1, timestamps[0], result).
        return ExamResultFragment.newInstance(position + 1, tabTitles[position], result)
    }

    override fun getCount(): Int {
        return PAGE_COUNT
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }
}
