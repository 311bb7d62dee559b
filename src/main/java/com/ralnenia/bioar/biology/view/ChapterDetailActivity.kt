/*
 * Shows one chapter's sections as swipeable pages and lets the reader switch between the ENG and
 * MM text. The spinner listener does all the loading: on each selection it reads the chapter's
 * sections in the chosen language and builds a new SectionsAdapter over them. It then installs
 * that adapter on the ViewPager, restores the page and saves the choice under the chapter_font
 * key. The chapter number comes from the ch extra, and the toolbar menu opens a quiz screen for
 * that chapter.
 */
package com.ralnenia.bioar.biology.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.ChapterSectionModel
import com.ralnenia.bioar.biology.services.DatabaseAssets

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class ChapterDetailActivity : AppCompatActivity() {
    /**
     * Page position captured just before the adapter is replaced, so a language switch keeps the
     * reader on the same section; -1 marks that no adapter existed yet.
     */
    var index: Int = 0
    var chapter: Int = 0
    lateinit var sectionsAdapter: SectionsAdapter
    /**
     * Sections of the current chapter in the selected language, replaced on every spinner
     * selection.
     */
    lateinit var list: List<ChapterSectionModel>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        setContentView(R.layout.activity_chapter_detail)
        toolbar()

        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            var isShow = false

            var scrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The range is cached from the first callback; verticalOffset runs from 0 when
                // expanded down to -scrollRange, so with a range of 300 an offset of -300 sums to
                // 0.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                // Fully collapsed when the offset reaches the whole scroll range
                isShow = scrollRange + verticalOffset == 0
            }
        })

        // Spinner positions are 0 for ENG and 1 for MM; the listener maps position 1 to the mm
        // data and any other position to eng.
        val lang = listOf("ENG", "MM")


        val adapter = ArrayAdapter(this, R.layout.simple_text_view, lang)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.chapter_lang_spinner).setAdapter(adapter)
        findViewById<Spinner>(R.id.chapter_lang_spinner).setSelection(0)
        // Both extras default to 1 when missing; num is used directly as the ViewPager position on
        // the first load.
        val ch = intent.getIntExtra("ch", 1)
        val num = intent.getIntExtra("num", 1)
        findViewById<Spinner>(R.id.chapter_lang_spinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                val sharedPreferences = getSharedPreferences("chapter_font", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                // Read before the new adapter is set, so page 4 viewed in ENG stays page 4 after
                // switching to MM.
                index = findViewById<ViewPager>(R.id.vp_sections).run { if (this.adapter == null) -1 else currentItem }
                if (pos == 1) {
                    editor.putString("chapter_font", "mm")
                    val databaseAssets = DatabaseAssets(applicationContext)
                    databaseAssets.open()
                    list = databaseAssets.getChapterSection(ch, "mm")
                    databaseAssets.close()
                } else {
                    editor.putString("chapter_font", "eng")
                    val databaseAssets = DatabaseAssets(applicationContext)
                    databaseAssets.open()
                    list = databaseAssets.getChapterSection(ch, "eng")
                    databaseAssets.close()
                }
                findViewById<TextView>(R.id.tv_section_chapter).text = "CHAPTER $ch"
                findViewById<TextView>(R.id.tv_section_title).text = "Section"
                // A fresh adapter is built on each selection, so the pager rebuilds its pages from
                // the newly loaded list.
                sectionsAdapter = SectionsAdapter(supportFragmentManager, list)
                findViewById<ViewPager>(R.id.vp_sections).adapter = sectionsAdapter
                // On the first load there is no adapter yet, so the index is -1 and the page from
                // the "num" extra is used instead.
                if (index == -1) {
                    findViewById<ViewPager>(R.id.vp_sections).currentItem = num
                } else {
                    findViewById<ViewPager>(R.id.vp_sections).currentItem = index
                }
                // The choice is committed with apply, which writes it asynchronously after the
                // pager has already been updated.
                editor.apply()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        })

    }

    fun toolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_sections))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_chapter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        // Falls back to 0 when ch is absent; the same number is forwarded under the key chapter to
        // whichever quiz screen is picked.
        val ch = intent.getIntExtra("ch",0)

        when (item.itemId) {

            R.id.multi -> {
                val intentCh = Intent(this,MultiChoiceActivity::class.java)
                intentCh.putExtra("chapter",ch)
                startActivity(intentCh)
            }
            R.id.tf -> {
                val intentCh = Intent(this,TrueFalseActivity::class.java)
                intentCh.putExtra("chapter",ch)
                startActivity(intentCh)
            }

            R.id.blank -> {
                val intentCh = Intent(this,BlankActivity::class.java)
                intentCh.putExtra("chapter",ch)
                startActivity(intentCh)
            }

            else -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }


}
