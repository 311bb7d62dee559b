/*
 * Hosts a tab strip over a swipeable pager whose pages are child fragments added at run time.
 * onCreateView inflates the layout, connects the pager to a ViewPagerAdapter through getIDs, then
 * attaches the tab listener in setEvents. That order matters because setEvents dereferences
 * tabLayout, which getIDs sets. addPage builds one child page from a timestamp string, titles its
 * tab with the formatted time and moves the pager back to the first page. addPage must run only
 * after onCreateView, since it dereferences adapter, viewPager and tabLayout with !!.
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
import java.text.SimpleDateFormat
import java.util.Date
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class ExamFragParent : Fragment() {

    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var adapter: ViewPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets Calligraphy's default font configuration each time the view is created. Text
        // inflated after this uses the Roboto regular file unless a view sets the fontPath
        // attribute.
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        val myFragView = inflater.inflate(R.layout.fragment_parent, container, false)
        getIDs(myFragView)
        setEvents()
        return myFragView
    }

    private fun getIDs(view: View) {
        viewPager = view.findViewById(R.id.my_viewpager)
        // The pages are this fragment's children, so they live and are restored with it.
        adapter = ViewPagerAdapter(childFragmentManager)
        viewPager!!.adapter = adapter

        tabLayout = view.findViewById(R.id.my_tab_layout)
    }

    private fun setEvents() {
        tabLayout!!.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tapping a tab moves the pager to the page at the same index, so tab order and
                // page order must match.
                viewPager!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    fun addPage(tabname: String) {
        val bundle = Bundle()
        // The child fragment receives the raw string under the "data" key, not the formatted date.
        bundle.putString("data", tabname)
        val childFragment = ExamFragChild()
        childFragment.arguments = bundle
        val datetimeSdf = SimpleDateFormat("HH:mm:ss dd/MM/yyyy")
        // tabname must be epoch milliseconds written as decimal text, because toLong throws
        // NumberFormatException otherwise. "HH" gives a 24-hour clock.
        val date = datetimeSdf.format(Date(tabname.toLong()))
        adapter!!.addFrag(childFragment, date)
        adapter!!.notifyDataSetChanged()

        if (adapter!!.count > 0) {
            // setupWithViewPager rebuilds the tab strip from the adapter's page titles, so the new
            // page's tab appears only after this call.
            tabLayout!!.setupWithViewPager(viewPager)
        }
        viewPager!!.currentItem = 0


    }
}
