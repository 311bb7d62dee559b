/*
 * Loads up to ten true/false, fill-in-the-blank and multiple-choice questions for the chapter
 * passed in the launching intent, then shows them in one fragment container that a tab bar
 * switches between. The three lists are read from the database once in onCreate and kept as
 * fields, so every fragment created later, on first display or on a tab change, is handed the same
 * lists. Each list-backed fragment gets its list through an observer on its view-lifecycle
 * LiveData, registered before the fragment is committed, and the fourth tab shows a fragment that
 * receives no list.
 */
package com.ralnenia.bioar.biology.view

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.tabs.TabLayout
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.BlankModel
import com.ralnenia.bioar.biology.model.MultiChoiceModel
import com.ralnenia.bioar.biology.model.TrueFalseModel
import com.ralnenia.bioar.biology.services.DatabaseAssets
import java.util.LinkedList

class MixedActivity : AppCompatActivity() {

    private var tabLayout: TabLayout? = null
    private var frameLayout: FrameLayout? = null
    /**
     * Fragment currently placed in frameLayout; each tab selection at positions 0 to 3 overwrites
     * it with a new instance.
     */
    var fragment: Fragment? = null
    private var fragmentTransaction: FragmentTransaction? = null
    private var fragmentManager: FragmentManager? = null
    var tfModelList: MutableList<TrueFalseModel> = LinkedList<TrueFalseModel>()
    var bkModelList: ArrayList<BlankModel> = ArrayList<BlankModel>()
    var mcModelList: MutableList<MultiChoiceModel> = LinkedList<MultiChoiceModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mixed)
        // extras!! throws if the activity is started without extras, while a missing "chapter" key
        // makes getInt return 0.
        val ch: Int = intent.extras!!.getInt("chapter")
        val db = DatabaseAssets(this)
        db.open()
        tfModelList = db.getTFQuestions(ch, 10)
        bkModelList = db.getBKQuestions(ch, 10)
        mcModelList = db.getMCQuestions(ch, 10)
        Log.d("Size TF:", tfModelList.size.toString())
        db.close()
        tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        frameLayout = findViewById<FrameLayout>(R.id.frameLayout)
        // The observer is registered with the fragment itself as owner before the transaction, so
        // it only fires once the fragment is started and its view exists, and it passes the list
        // at that point.
        fragment = TFFragment()
        (fragment as TFFragment).run { viewLifecycleOwnerLiveData.observe(this) { passTFModelList(tfModelList) } }
        fragmentManager = supportFragmentManager

        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction!!.replace(R.id.frameLayout, fragment as TFFragment)
        fragmentTransaction!!.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction!!.commit()

        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Positions 0 to 2 map to the three question lists in the same order onCreate
                // loads them, and position 3 has no data to pass.
                when (tab.position) {
                    0 -> {
                        fragment = TFFragment()
                        (fragment as TFFragment).run { viewLifecycleOwnerLiveData.observe(this) { passTFModelList(tfModelList) } }
                    }

                    1 -> {
                        fragment = BlankFragment()
                        (fragment as BlankFragment).run { viewLifecycleOwnerLiveData.observe(this) { passBKModelList(bkModelList) } }
                    }

                    2 -> {
                        fragment = MultiFragment()
                        (fragment as MultiFragment).run { viewLifecycleOwnerLiveData.observe(this) { passMCModelList(mcModelList) } }
                    }

                    3 -> fragment = LabelFragment()
                }
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.frameLayout, fragment!!)
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                fragmentTransaction.commit()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

    }
}
