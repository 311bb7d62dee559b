/*
 * Shows the saved true/false scores of one chapter as tabs, one for each timestamp read from the
 * database. onCreate reads the chapter number from the int extra "ch" and loads its timestamps.
 * When there are none, a dialog closes the screen; otherwise the FragmentParent gets the score
 * type and chapter as arguments and one page per timestamp. Back and the up arrow both return to
 * QuizActivity.
 */
package com.ralnenia.bioar.biology.view

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.services.DatabaseAssets

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class TfScoreActivity : AppCompatActivity() {
    private var tabTitleList:ArrayList<String> = ArrayList()
    private var chapterNum = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build())
        setContentView(R.layout.answer_details)
        toolbar()
        // Falls back to chapter 0 when the extra is absent.
        chapterNum = intent.getIntExtra("ch",0)
        val db = DatabaseAssets(this)
        db.open()
        tabTitleList = db.getTFTimestamp(chapterNum)
        db.close()
        if (tabTitleList.isEmpty()) {
            // Pressing Ok finishes the activity, so an empty record never leaves a blank screen
            // open.
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("Sorry You have No Record!")
            alertDialog.setNegativeButton("Ok",
                    DialogInterface.OnClickListener { _, _ ->
                        finish()
                    })
            alertDialog.show()
        } else {
            val fragmentParent = supportFragmentManager
                    .findFragmentById(R.id.fragmentParent) as FragmentParent
            val b= Bundle()
            b.putString("Score Name", "tfscore")
            b.putInt("Chapter No",chapterNum)
            fragmentParent.setArguments(b)
            // Pages are added from the end of the list backwards, so timestamps [t1, t2, t3] are
            // added as t3, t2, t1.
            for(i in tabTitleList.size-1 downTo 0)
            {
                fragmentParent.addPage(tabTitleList[i])
            }
        }
    }
    private fun toolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tfScore_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_plain, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle item selection
        when (item.itemId) {

            // The up arrow takes the same QuizActivity route as the back key.
            android.R.id.home-> onBackPressed()

        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Does not call super. It starts QuizActivity with FLAG_ACTIVITY_CLEAR_TOP, which, when
     * QuizActivity is already in the task, removes the activities above it, including this one.
     */
    override fun onBackPressed() {
        val i = Intent(this, QuizActivity::class.java)
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(i)
    }
}
