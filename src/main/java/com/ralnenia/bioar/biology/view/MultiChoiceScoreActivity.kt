/*
 * Shows past multiple-choice attempts for one chapter as pages of the FragmentParent fragment
 * declared in the layout. It reads the chapter from "ch", loads that chapter's timestamps from
 * DatabaseAssets and turns each timestamp into one page title. When there are none, a dialog
 * offers only a way out. Back always goes to QuizActivity instead of finishing.
 */
package com.ralnenia.bioar.biology.view

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.services.DatabaseAssets

class MultiChoiceScoreActivity : AppCompatActivity() {
    private var chapterNum = 0
    var tabTitleList = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_choice_score)
        toolbar()

        // Defaults to 0 when "ch" is absent.
        chapterNum = intent.getIntExtra("ch", 0)

        val db = DatabaseAssets(this@MultiChoiceScoreActivity)
        db.open()

        tabTitleList = db.getMCTimestamp(chapterNum)

        db.close()

        // With no records, the dialog's only button finishes the activity, and no fragment
        // arguments or pages are set.
        if (tabTitleList.isEmpty()) {
            val builder= AlertDialog.Builder(this@MultiChoiceScoreActivity)
            builder.setTitle("Sorry You have No Record!")
            builder.setNegativeButton("Ok"){dialogInterface, which -> finish()}
            builder.show()


        } else {
            val bundle = Bundle()
            bundle.putString("Score Name", "mcscore")
            bundle.putString("Chapter No", chapterNum.toString())

            // Tells the layout's fragment the score type and chapter, with the chapter passed as a
            // string, before any addPage call runs.
            supportFragmentManager.findFragmentById(R.id.fragmentParent)!!.arguments = bundle

            val fragment = supportFragmentManager.findFragmentById(R.id.fragmentParent) as FragmentParent?
            for (i in tabTitleList.size - 1 downTo 0) {
                fragment!!.addPage(tabTitleList[i])
            }
        }

    }

    private fun toolbar() {
        val toolbar: Toolbar = findViewById(R.id.tfScore_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_plain, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) this.onBackPressed()
        return super.onOptionsItemSelected(item)
    }


    override fun onBackPressed() {
        val i = Intent(this@MultiChoiceScoreActivity, QuizActivity::class.java)
        // If a QuizActivity is already in the task, every activity above it is cleared, including
        // this one and the question screen left beneath it.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(i)
    }

}
