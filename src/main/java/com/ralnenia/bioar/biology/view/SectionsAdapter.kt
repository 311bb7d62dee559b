/*
 * Supplies a view pager with one SectionFragment per ChapterSectionModel, built from that entry's
 * content and chapter, and titles each page "Section N".
 */
package com.ralnenia.bioar.biology.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.ralnenia.bioar.biology.model.ChapterSectionModel

/**
 * fm must not be null; the !! throws before the pager adapter is created.
 */
class SectionsAdapter(fm: FragmentManager?, val content: List<ChapterSectionModel>): FragmentStatePagerAdapter(fm!!){
    override fun getItem(position: Int): Fragment {
        return SectionFragment.newInstance(content[position].content, content[position].chapter)
    }

    override fun getCount(): Int {
        return content.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return "Section ${content[position].section}"
    }
}
