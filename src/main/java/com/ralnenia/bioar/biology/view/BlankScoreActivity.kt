/*
 * Lists the saved attempts for one chapter as tabs, or tells the user there are none and closes.
 * onCreate reads the chapter number from the "ch" extra and asks the database for the attempt
 * titles. If there are any, it passes the chapter to the fragment in fragmentParent and adds one
 * page per title. Back and the toolbar's up arrow both return to QuizActivity.
 */
package com.ralnenia.bioar.biology.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.services.DatabaseAssets

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class BlankScoreActivity : AppCompatActivity() {

    private var chapterNum = 0
    private var tabTitleList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/roboto_regular.ttf")
            .setFontAttrId(R.attr.fontPath)
            .build()
        )
        setContentView(R.layout.activity_view_blank_ans)
        toolbar()
        chapterNum= intent.getIntExtra ("ch", 0)
        var dbHelper = DatabaseAssets(this)
        dbHelper.open()
        tabTitleList=dbHelper.getBKTimestamp(chapterNum)
        dbHelper.close()
        if (tabTitleList.isEmpty()){
            val builder = android.app.AlertDialog.Builder(this)
            builder.setTitle("Sorry You have No Record!")
                builder.setNegativeButton("Ok"){_,_ ->

                this.finish()

            }

            builder.show()
        }
        else{
            val bundle = Bundle()
            bundle.putString("Score Name", "bkscore")
            bundle.putString("Chapter No", chapterNum.toString())
            supportFragmentManager.findFragmentById(R.id.fragmentParent)!!.arguments = bundle
            val frag = supportFragmentManager.findFragmentById(R.id.fragmentParent) as FragmentParent
            // Pages are added from the last title to the first, so the last entry in tabTitleList
            // is added first.
            for (i in (tabTitleList.size-1) downTo  0) {

                frag.addPage(tabTitleList[i])

            }

        }

    }
    private fun toolbar() {

        setSupportActionBar(findViewById<Toolbar>(R.id.tfScore_toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setDisplayShowHomeEnabled(true);

    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_plain, menu)

        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // If QuizActivity is already in the task, CLEAR_TOP closes the activities above it, this
        // one included. super.onBackPressed is not called, so this activity is not finished here
        // directly.
        val intent= Intent(this, QuizActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
}
