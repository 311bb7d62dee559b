/*
 * Hosts a tabbed pager of FragmentChild pages. onCreateView connects a ViewPager, its
 * ViewPagerAdapter and a TabLayout. addPage builds a child that gets the given tab title plus this
 * fragment's score name and chapter. addPage uses the adapter, pager and tab layout, so it must
 * run only after onCreateView has created them, and this fragment's arguments must already be set.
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
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class FragmentParent : Fragment() {
    private var viewPager: ViewPager? = null
    private var adapter: ViewPagerAdapter? = null
    private var tabLayout: TabLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Installs Calligraphy's process-wide default font each time this view is created.
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )

        val view = inflater.inflate(R.layout.fragment_parent, container, false)
        viewPager = view.findViewById(R.id.my_viewpager)
        // The pages are this fragment's children, so they live and are restored with it.
        adapter = ViewPagerAdapter(childFragmentManager)
        viewPager!!.adapter = adapter

        tabLayout = view.findViewById(R.id.my_tab_layout)
        // Selecting a tab moves the pager to that tab's position.
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        return view
    }

    fun addPage(tabTitle: String) {
        val bundle : Bundle = arguments!!
        val scoreName : String? = bundle.getString("Score Name")
        val chapterNo : Int = bundle.getInt("Chapter No")
        val childArgs = Bundle()
        childArgs.putString("Tab Name",tabTitle)
        childArgs.putString("Score Name",scoreName)
        childArgs.putInt("Chapter No",chapterNo)
        val fragment = FragmentChild()
        fragment.arguments = childArgs
        adapter!!.addFrag(fragment,tabTitle)
        adapter!!.notifyDataSetChanged()
        // Once at least one page exists, the tabs are rebuilt from the pager's pages and titles.
        if (adapter!!.count > 0) {
            tabLayout!!.setupWithViewPager(viewPager)
        }
        // Every added page sends the pager back to the first tab.
        viewPager!!.currentItem = 0
    }
}
