/*
 * Lists twelve chapters and an exam as groups of an expandable list, each with one empty child,
 * and gates opening them on Activation. onCreate sets the font and toolbar and shows or hides the
 * free-version notice. It then builds listDataHeader and listHash and passes both to
 * QuizListAdapter. Last, it installs a group-click listener that either blocks the click with an
 * activation alert or, when activated, also opens ExamActivity for the last group. Back and any
 * unmatched menu item both go through the overridden onBackPressed, which opens MainActivity
 * instead of only closing this screen.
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
import com.ralnenia.bioar.biology.adapters.QuizListAdapter
import com.ralnenia.bioar.biology.model.QuizItem

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

@Suppress("DEPRECATION")
class QuizActivity : AppCompatActivity() {
    private val listDataHeader = ArrayList<QuizItem>()
    /**
     * Maps a header title to its child rows. Because the keys are titles, two headers with the
     * same title would share one entry.
     */
    private val listHash = HashMap<String?, List<String>>()
    private var listAdapter: ExpandableListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        setContentView(R.layout.activity_quiz)

        //Set up the toolbar
        toolbar()
        // Checked once per onCreate. INVISIBLE hides the notice but keeps its layout space, unlike
        // GONE.
        if (!Activation(this).isActivated()) {
            findViewById<View>(R.id.inc_free_version_info).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.inc_free_version_info).visibility = View.INVISIBLE
        }

        // preparing list data
        listDataHeader.add(QuizItem("Chapter 1", "THE PLANT BODY", 1))
        listDataHeader.add(QuizItem("Chapter 2", "THE FLOWER, POLLINATION & FERTILIZATION", 2))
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
        // Exam is the thirteenth group, at position 12, which is the only position the listener's
        // position > 11 test matches.
        listDataHeader.add(QuizItem("Exam", "Exam Section", 13))


        // Adding one empty child to each header
        val topic = ArrayList<String>()
        // One list instance holding a single empty string is shared by all thirteen headers, so
        // every group expands to exactly one child row, and changing this list changes every group
        // at once.
        topic.add("")
        // Each title!! throws if that header's title is null. The thirteen headers here have
        // distinct strings, so no key overwrites another.
        listHash[listDataHeader[0].title!!] = topic
        listHash[listDataHeader[1].title!!] = topic
        listHash[listDataHeader[2].title!!] = topic
        listHash[listDataHeader[3].title!!] = topic
        listHash[listDataHeader[4].title!!] = topic
        listHash[listDataHeader[5].title!!] = topic
        listHash[listDataHeader[6].title!!] = topic
        listHash[listDataHeader[7].title!!] = topic
        listHash[listDataHeader[8].title!!] = topic
        listHash[listDataHeader[9].title!!] = topic
        listHash[listDataHeader[10].title!!] = topic
        listHash[listDataHeader[11].title!!] = topic
        listHash[listDataHeader[12].title!!] = topic

        listAdapter = QuizListAdapter(this@QuizActivity, listDataHeader, listHash)

        // setting list adapter
        val listView = findViewById<ExpandableListView>(R.id.expdlist)
        listView.setAdapter(listAdapter)

        // Looks up the same view again and sets the listener on the ExpandableListView whose
        // adapter was just assigned.
        findViewById<ExpandableListView>(R.id.expdlist)
            .setOnGroupClickListener { _, _, position, id: Long ->
                if (id > 0) {
                    if (Activation(this).isActivated()) {
                        // With activation, the group at position 12 ("Exam") also launches
                        // ExamActivity. The group still expands because false is returned.
                        if (position > 11) {
                            val nextScreen = Intent(applicationContext, ExamActivity::class.java)
                            startActivity(nextScreen)
                        }
                    } else {
                        // When not activated, shows the alert and returns true, which consumes the
                        // click so the group does not expand.
                        Activation(this).activationRequiredAlert(this)
                        return@setOnGroupClickListener true
                    }
                }

                // Returning false lets ExpandableListView handle the click itself, expanding or
                // collapsing the group.
                false
            }
    }

    /**
     * Replaces the default back behaviour: instead of finishing, it starts MainActivity with a
     * fixed string extra under "pwd". With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in
     * the task, this screen and any others above it are closed.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("pwd", "CocaCola")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    private fun toolbar() {
        var toolbar: Toolbar?
        toolbar = findViewById(R.id.quiz_toolbar)
        setSupportActionBar(toolbar)
        // The !! calls require an action bar after setSupportActionBar. The up arrow enabled here
        // ends up in onOptionsItemSelected's else branch.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Help, About and Acknowledgement open their screens. Every other id, including the up
        // arrow, runs onBackPressed and so navigates to MainActivity.
        when(id){
            R.id.help -> {
                val nextScreen = Intent(applicationContext, HelpActivity::class.java)
                startActivity(nextScreen)
            }
            R.id.about -> {
                val nextScreen = Intent(applicationContext, AboutActivity::class.java)
                startActivity(nextScreen)
            }
            R.id.ack -> {
                val nextScreen = Intent(applicationContext, AcknowledgementActivity::class.java)
                startActivity(nextScreen)
            }
            else -> {
                onBackPressed()
            }
        }
        // super still runs for every item, and its result is returned even for the items handled
        // above.
        return super.onOptionsItemSelected(item)
    }
}
