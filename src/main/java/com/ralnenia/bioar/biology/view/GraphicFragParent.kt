/*
 * Shows one chapter's figures as swipeable pages, with a tab for each title. onCreateView sets up
 * the pager, its adapter and the tabs. addPage then adds pages one at a time, so it only works
 * after the view exists. Each page is a GraphicFragChild that gets its figure through the "id"
 * argument.
 */
package com.ralnenia.bioar.biology.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.ViewPagerAdapter

/**
 * The figures of one chapter, a page each, titled on the tabs.
 */
class GraphicFragParent : Fragment() {
    private var viewPager: ViewPager? = null
    private var adapter: ViewPagerAdapter? = null
    private var tabLayout: TabLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_parent, container, false)
        viewPager = view.findViewById(R.id.my_viewpager)
        // The child fragment manager is used because the pages live inside this fragment.
        adapter = ViewPagerAdapter(childFragmentManager)
        viewPager!!.adapter = adapter
        tabLayout = view.findViewById(R.id.my_tab_layout)
        return view
    }

    /**
     * Adds the figure imageId as a page titled title and shows page selected.
     */
    fun addPage(imageId: Int, selected: Int, title: String) {
        val bundle = Bundle()
        bundle.putInt("id", imageId)
        val fragment = GraphicFragChild()
        fragment.arguments = bundle
        // adapter, tabLayout and viewPager stay null until onCreateView runs, and !! throws if
        // addPage is called earlier.
        adapter!!.addFrag(fragment, title)
        adapter!!.notifyDataSetChanged()
        // The tabs are linked again after each add so the new title appears. The pager then moves
        // to the selected page.
        tabLayout!!.setupWithViewPager(viewPager)
        viewPager!!.currentItem = selected
    }
}
