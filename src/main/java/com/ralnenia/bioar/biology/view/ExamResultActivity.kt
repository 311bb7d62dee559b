/*
 * Shows saved exam results for one chapter as tabbed pages. onCreate reads the chapter and the
 * result mode from the launching intent and loads the attempt timestamps for that mode from the
 * database. It gives them, together with the mode, to EXFragmentPagerAdapter, and the tab layout
 * then takes its tabs from that pager. The toolbar's up arrow acts as the back button.
 */
package com.ralnenia.bioar.biology.view

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.EXFragmentPagerAdapter
import com.ralnenia.bioar.biology.services.DatabaseAssets
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class ExamResultActivity : AppCompatActivity() {

    /******************************
     * Database Access Properties
     ******************************/
    var result: String = "exam"
    var chapter: Int = 0
    lateinit var timestamps: ArrayList<String>

    /******************************
     * Method Override
     ******************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        setContentView(R.layout.activity_exam_result)

        val toolbar = findViewById<Toolbar>(R.id.toolbar_exam_result)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)


        // A missing "ch" extra falls back to chapter 0, but a missing "result" extra makes the !!
        // throw, so the activity fails to start.
        chapter = intent.getIntExtra("ch", 0)
        result = intent.getStringExtra("result")!!
        Log.d("check", "result $result chap $chapter")


        val dbAssets = DatabaseAssets(this)
        dbAssets.open()
        // Only the exact string "mix" selects the mixed timestamps; any other value reads the exam
        // timestamps.
        if (result == "mix") {
            timestamps = dbAssets.getTFMixedTimestamp(chapter)
        } else {
            Log.d("check", "result exam")
            timestamps = dbAssets.getTFExamTimestamp(chapter)
        }
        // The timestamp list is already filled when the database closes here, so the pager
        // receives plain strings.
        dbAssets.close()

        // Set up the ViewPager with the sections adapter.
        val mViewPager = findViewById<ViewPager>(R.id.vp_exam)
        mViewPager.adapter = EXFragmentPagerAdapter(supportFragmentManager, this, timestamps, result)

        val tabLayout = findViewById<TabLayout>(R.id.tabs_exam)
        tabLayout!!.setupWithViewPager(findViewById<ViewPager>(R.id.vp_exam))
    }

    /**
     * Returning true reports the up event as handled once onBackPressed has run.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
