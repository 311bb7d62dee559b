/*
 * Hosts a tabbed ViewPager in which each page is a BlankFragmentChild for one saved quiz attempt,
 * titled with the attempt's time. onCreateView looks up the pager and tabs first and then wires
 * the tab listener, in that order because setEvents uses tabLayout. addPage relies on the adapter
 * made there, so it can only be called after the view exists.
 */
package com.ralnenia.bioar.biology.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.ViewPagerAdapter

import java.text.SimpleDateFormat
import java.util.Date

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class BlankFragmentParent : Fragment() {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var adapter: ViewPagerAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/roboto_regular.ttf")
            .setFontAttrId(R.attr.fontPath)
            .build()
        )
        val rootView =  inflater.inflate(R.layout.fragment_parent, container, false)
        getIDs(rootView)
        setEvents()
        return rootView
    }


    private fun getIDs(rootView : View) {
        viewPager = rootView.findViewById(R.id.my_viewpager)
        // The pages are this fragment's children, so they live and are restored with it.
        adapter = ViewPagerAdapter(childFragmentManager)
        viewPager!!.adapter = adapter
        tabLayout = rootView.findViewById(R.id.my_tab_layout)

    }


    private fun setEvents() {
        // Selecting a tab moves the pager to the page at the same position.
        tabLayout!!.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * test_time must be milliseconds since the epoch as a decimal string, or toLong throws
     * NumberFormatException. The time is formatted in the device's default time zone. After the
     * page is added, setupWithViewPager rebuilds the tabs from the adapter's titles, and the pager
     * is sent back to the first page.
     */
    fun addPage(tabname: String, test_time: String) {
        val bundle = Bundle()
        bundle.putString("data",tabname)
        val fragment = BlankFragmentChild()
        fragment.arguments = bundle
        // "HH" is the 24-hour clock, so 13:05:00 and 01:05:00 on the same day differ.
        val dateTime = SimpleDateFormat("HH:mm:ss dd/MM/yyyy")
        Log.e("The time is ",test_time)
        val time = dateTime.format(Date(test_time.toLong()))
        adapter!!.addFrag(fragment, time)
        adapter!!.notifyDataSetChanged()
        if (adapter!!.count > 0) {
            tabLayout!!.setupWithViewPager(viewPager)
        }
        viewPager!!.currentItem = 0

    }
}
