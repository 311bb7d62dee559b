/*
 * On creation, stores a finished attempt like ViewAnsActivity does, but through
 * BlankDatabaseAssets and the "blank_quered_question" preferences. It keys the attempt by the
 * current time in milliseconds plus the chapter string and saves the joined answer record under
 * that key in the "record" preferences. It passes the key with score, time, progress and chapter
 * to SaveRecordKey and stores the question numbers under the chapter. Back and up both return to
 * QuizActivity.
 */
package com.ralnenia.bioar.biology.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.services.BlankDatabaseAssets
import java.util.GregorianCalendar
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class ViewBlankAnsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        setContentView(R.layout.activity_view_blank_ans)
        toolbar()

        // "ch" supplies the string chapter for keys; "chapter" supplies the int for the database
        // row.
        val chapter = intent.getStringExtra("ch")
        val record = intent.getStringArrayListExtra("record")
        // Missing score and progress default to 1 and 1.0.
        val correct = intent.getIntExtra("correct", 1)
        val progress = intent.getDoubleExtra("progress", 1.0)
        val chap = intent.getIntExtra("chapter", 0)
        val que_no = intent.getStringArrayListExtra("que_no")


        val c = GregorianCalendar()
        val time = c.time.time
        // Time 123456 with chapter "3" gives "1234563"; a missing "ch" becomes the text "null" in
        // the key.
        val currentTime = time.toString() + chapter

        // Adds "//" after each entry; an empty list gives an empty string, and a null one throws
        // at the !!.
        val strBuilder = StringBuilder()
        for (i in record!!) {
            strBuilder.append(i)
            strBuilder.append("//")
        }

        // This is the same "record" file ViewAnsActivity writes, so keys from both screens sit
        // side by side.
        val save = getSharedPreferences("record", MODE_PRIVATE)
        val saveEdit = save.edit()
        saveEdit.putString(currentTime, strBuilder.toString())
        saveEdit.apply()


        val db = BlankDatabaseAssets(this)
        db.open()
        db.SaveRecordKey(currentTime, correct, time, progress, chap)
        db.close()


        val strQue = StringBuilder()
        for (x in que_no!!) {
            strQue.append(x)
            strQue.append("//")
        }

        val saveQue = getSharedPreferences("blank_quered_question", MODE_PRIVATE)
        val saveEditQue = saveQue.edit()
        // One entry per chapter, overwritten by each later attempt.
        saveEditQue.putString(chapter, strQue.toString())
        saveEditQue.apply()

        db.open()
        db.close()
    }

    private fun toolbar() {
        val toolbar: Toolbar = findViewById(R.id.tfScore_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_plain, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        startActivity(Intent(this, QuizActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
