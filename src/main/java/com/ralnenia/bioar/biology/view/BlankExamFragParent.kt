/*
 * Hosts a tabbed ViewPager of exam results. Each addPage call wraps one result key in a
 * BlankExamFragChild, titles it with the formatted time and adds it to ViewPagerAdapter.
 * onCreateView must run first, because getIDs creates the pager, the adapter and the tab layout
 * that setEvents and addPage dereference with !!.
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

class BlankExamFragParent : Fragment() {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var adapter: ViewPagerAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        val parentView: View = inflater.inflate(R.layout.fragment_parent, container, false)
        // getIDs must come before setEvents, which uses the tabLayout assigned there.
        getIDs(parentView)
        setEvents()
        return parentView
    }

    private fun getIDs(parentView: View) {
        viewPager = parentView.findViewById(
            R.id.my_viewpager
        )
        // Uses this fragment's child manager, so the pages live and are restored with it.
        adapter = ViewPagerAdapter(
            childFragmentManager
        )
        viewPager!!.adapter = adapter
        tabLayout = parentView.findViewById(
            R.id.my_tab_layout
        )
    }

    private fun setEvents() {
        tabLayout!!.setOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Selecting a tab moves the pager to the page at the same index.
                viewPager!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * tabname must be epoch milliseconds as text, because toLong throws otherwise. The tab title
     * uses a 24-hour clock.
     */
    fun addPage(
        tabname: String
    ) {
        val bundle = Bundle()
        bundle.putString("data", tabname)
        val fragment = BlankExamFragChild()
        fragment.arguments = bundle
        // No Locale is passed, so the default locale formats the tab title.
        val sdf = SimpleDateFormat("HH:mm:ss dd/MM/yyyy")
        val resultDate = Date(tabname.toLong())
        val date = sdf.format(resultDate)
        adapter!!.addFrag(fragment, date)
        adapter!!.notifyDataSetChanged()
        // Tabs are linked to the pager once the adapter reports pages, and the link is redone on
        // every addition, so the tabs are rebuilt from the adapter's titles.
        if (adapter!!.count > 0) {
            tabLayout!!.setupWithViewPager(viewPager)
        }
        // The first page is shown after every addition, not the page just added.
        viewPager!!.currentItem = 0
    }
}
