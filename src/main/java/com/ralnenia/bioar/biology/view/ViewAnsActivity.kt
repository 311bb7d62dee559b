/*
 * On creation, stores a finished quiz attempt. It reads the results from intent extras and builds
 * a key from the current time in milliseconds plus the chapter string. It saves the joined answer
 * record under that key in the "record" preferences, saves the key with score, time, progress and
 * chapter through DatabaseAssets, and saves the question numbers under the chapter in
 * "quered_question". Back and up both return to QuizActivity.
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
import java.util.GregorianCalendar
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class ViewAnsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the default font before the layout is inflated.
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        setContentView(R.layout.answer_details)
        toolbar()

        // The chapter arrives twice: as a string under "ch" for keys and as an int under "chapter"
        // for the database row.
        val chapter = intent.getStringExtra("ch")
        val record = intent.getStringArrayListExtra("record")
        val correct = intent.getIntExtra("correct", 1)
        val progress = intent.getDoubleExtra("progress", 1.0)
        val chap = intent.getIntExtra("chapter", 0)
        val que_no = intent.getStringArrayListExtra("que_no")


        val c = GregorianCalendar()
        val time = c.time.time
        // For example, time 123456 and chapter "3" give the key "1234563".
        val currentTime = time.toString() + chapter

        // Each entry is followed by "//", so ["a", "b"] becomes "a//b//"; record must be non-null
        // or the !! throws.
        val strBuilder = StringBuilder()
        for (i in record!!) {
            strBuilder.append(i)
            strBuilder.append("//")
        }

        val save = getSharedPreferences("record", MODE_PRIVATE)
        val saveEdit = save.edit()
        saveEdit.putString(currentTime, strBuilder.toString())
        saveEdit.apply()


        val db = DatabaseAssets(this)
        db.open()
        // The same key ties this database row to the preferences entry written above.
        db.SaveRecordKey(currentTime, correct, time, progress, chap)
        db.close()


        val strQue = StringBuilder()
        for (x in que_no!!) {
            strQue.append(x)
            strQue.append("//")
        }
        val saveQue = getSharedPreferences("quered_question", MODE_PRIVATE)
        val saveEditQue = saveQue.edit()
        // Keyed by chapter alone, so a later attempt in the same chapter replaces this entry.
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
        // CLEAR_TOP removes the activities above QuizActivity when one is already in the task,
        // instead of stacking a new screen on top.
        startActivity(Intent(this, QuizActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
