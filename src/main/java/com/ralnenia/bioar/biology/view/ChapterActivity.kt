/*
 * Shows the twelve chapters as an expandable list whose children are the sections read from the
 * bundled database, and stops groups from opening when the app isn't activated. onCreate builds
 * everything in one pass: it reads all chapter rows, sorts them into one child list per chapter
 * number, then keys each list by the matching header's title in listHash. ChapExpListAdapter
 * receives listHash together with listDataHeader. Headers and buckets must stay aligned, because
 * each bucket is attached by header index. Back and the options menu route to MainActivity or the
 * info screens.
 */
package com.ralnenia.bioar.biology.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ralnenia.bioar.Utilities.Activation
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.ChapExpListAdapter
import com.ralnenia.bioar.biology.model.QuizItem
import com.ralnenia.bioar.biology.model.childItem
import com.ralnenia.bioar.biology.services.DatabaseAssets

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class ChapterActivity : AppCompatActivity() {

    private lateinit var listAdapter: ExpandableListAdapter

    /**
     * Group rows in display order; header index i is paired with child bucket i+1 when listHash is
     * filled below.
     */
    private val listDataHeader = ArrayList<QuizItem>()

    /**
     * Maps a header's title to its sections; two headers with the same title would share one
     * entry, and the later assignment would win.
     */
    private val listHash = HashMap<String, ArrayList<childItem>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets the Calligraphy default font before the layout is inflated; the setting is global,
        // so whichever activity called it last decides the default.
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        setContentView(R.layout.activity_chapter)

        toolbar()
        // The free-version banner is shown only when the app isn't activated; INVISIBLE still
        // keeps the banner's space in the layout.
        if (!Activation(this).isActivated) {
            findViewById<View>(R.id.inc_free_version_info).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.inc_free_version_info).visibility = View.INVISIBLE
        }
        // The database is opened, read once and closed before any view is filled, so the rest of
        // onCreate works only on the rows held in memory.
        val databaseAssets = DatabaseAssets(this)
        databaseAssets.open()
        val allChapter = databaseAssets.getAllChapter()
        databaseAssets.close()
        listDataHeader.add(QuizItem("Chapter 1", "THE PLANT BODY", 1))
        listDataHeader.add(QuizItem("Chapter 2", "THE FLOWER,POLLINATION & FERTILIZATION", 2))
        listDataHeader.add(QuizItem("Chapter 3", "THE FRUIT AND ITS DISPERSAL OF SEEDS", 3))
        listDataHeader.add(QuizItem("Chapter 4", "THE SEED AND ITS GERMINATION", 4))
        listDataHeader.add(QuizItem("Chapter 5", "A TYPICAL MAMMAL", 5))
        listDataHeader.add(QuizItem("Chapter 6", "NUTRITION", 6))
        listDataHeader.add(QuizItem("Chapter 7", "RESPIRATION", 7))
        listDataHeader.add(QuizItem("Chapter 8", "WATER RELATION", 8))
        listDataHeader.add(QuizItem("Chapter 9", "CO-ORDINATION", 9))
        listDataHeader.add(QuizItem("Chapter 10", "REPRODUCTION", 10))
        listDataHeader.add(QuizItem("Chapter 11", "INHERITANCE", 11))
        listDataHeader.add(QuizItem("Chapter 12", "ENVIRONMENTAL BIOLOGY", 12))
        val child1 = ArrayList<childItem>()
        val child2 = ArrayList<childItem>()
        val child3 = ArrayList<childItem>()
        val child4 = ArrayList<childItem>()
        val child5 = ArrayList<childItem>()
        val child6 = ArrayList<childItem>()
        val child7 = ArrayList<childItem>()
        val child8 = ArrayList<childItem>()
        val child9 = ArrayList<childItem>()
        val child10 = ArrayList<childItem>()
        val child11 = ArrayList<childItem>()
        val child12 = ArrayList<childItem>()
        // Each row becomes a child in its chapter's bucket; for example chapter 3, section 2 is
        // labelled "Section 2" under chapter 3. Rows with a chapter outside 1..12 match no branch
        // and are dropped, and order within a bucket follows the order returned by getAllChapter.
        for (i in allChapter.indices) {
            val model = allChapter[i]
            when {
                model.chapter == 1 -> child1.add(childItem("Section " + model.section, model.section_title))
                model.chapter == 2 -> child2.add(childItem("Section " + model.section, model.section_title))
                model.chapter == 3 -> child3.add(childItem("Section " + model.section, model.section_title))
                model.chapter == 4 -> child4.add(childItem("Section " + model.section, model.section_title))
                model.chapter == 5 -> child5.add(childItem("Section " + model.section, model.section_title))
                model.chapter == 6 -> child6.add(childItem("Section " + model.section, model.section_title))
                model.chapter == 7 -> child7.add(childItem("Section " + model.section, model.section_title))
                model.chapter == 8 -> child8.add(childItem("Section " + model.section, model.section_title))
                model.chapter == 9 -> child9.add(childItem("Section " + model.section, model.section_title))
                model.chapter == 10 -> child10.add(childItem("Section " + model.section, model.section_title))
                model.chapter == 11 -> child11.add(childItem("Section " + model.section, model.section_title))
                model.chapter == 12 -> child12.add(childItem("Section " + model.section, model.section_title))
            }
        }

        // Bucket n goes under header index n-1, so reordering listDataHeader without changing
        // these lines would show sections under the wrong chapter.
        listHash[listDataHeader[0].title] = child1
        listHash[listDataHeader[1].title] = child2
        listHash[listDataHeader[2].title] = child3
        listHash[listDataHeader[3].title] = child4
        listHash[listDataHeader[4].title] = child5
        listHash[listDataHeader[5].title] = child6
        listHash[listDataHeader[6].title] = child7
        listHash[listDataHeader[7].title] = child8
        listHash[listDataHeader[8].title] = child9
        listHash[listDataHeader[9].title] = child10
        listHash[listDataHeader[10].title] = child11
        listHash[listDataHeader[11].title] = child12

        listAdapter = ChapExpListAdapter(this, listDataHeader, listHash)
        findViewById<ExpandableListView>(R.id.expdlist)!!.setAdapter(listAdapter)

        // Without activation, only groups with id 0 can be opened
        findViewById<ExpandableListView>(R.id.expdlist)!!.setOnGroupClickListener { parent, v, groupPosition, id ->
            if (id > 0 && !Activation(this@ChapterActivity).isActivated) {
                // Returning true consumes the click, so the group stays closed while the
                // activation alert is shown; false lets the list expand or collapse it as usual.
                Activation(this@ChapterActivity).activationRequiredAlert(this@ChapterActivity)
                true
            } else {
                false
            }
        }

    }

    /**
     * Replaces the default back behaviour: instead of finishing, it starts MainActivity with
     * CLEAR_TOP. If MainActivity is already in the task, that removes the activities above it,
     * this one included.
     */
    override fun onBackPressed() {
        val i = Intent(this, MainActivity::class.java)
        i.putExtra("pwd", "CocaCola")
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(i)
    }

    private fun toolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.quiz_toolbar))
        // The up arrow enabled here reports an id not matched in onOptionsItemSelected, so it
        // falls through to onBackPressed.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.about -> startActivity(Intent(applicationContext, AboutActivity::class.java))
            R.id.ack -> startActivity(Intent(applicationContext, AcknowledgementActivity::class.java))
            R.id.help -> startActivity(Intent(applicationContext, HelpActivity::class.java))
            else -> onBackPressed()
        }

        // super is still called after the item is handled, so its default result is returned for
        // every item.
        return super.onOptionsItemSelected(item)
    }

}
