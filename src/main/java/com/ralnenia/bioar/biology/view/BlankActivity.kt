/*
 * Runs a fill-in-the-blank test for one chapter. It loads ten questions from DatabaseAssets into a
 * RecyclerView through BlankRecyclerAdapter. The check button pulls the edited models back from
 * that adapter, stamps them with one shared time, saves them and opens BlankScoreActivity with the
 * chapter number. A layout listener hides that button while the visible area is much shorter than
 * the window, and both back routes go through a confirm dialog.
 */
package com.ralnenia.bioar.biology.view

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.BlankRecyclerAdapter
import com.ralnenia.bioar.biology.model.BlankModel
import com.ralnenia.bioar.biology.services.DatabaseAssets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class BlankActivity : AppCompatActivity() {
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var recyclerView: RecyclerView
    /**
     * Replaced twice: first by the query result in onCreate, then by the adapter's returned data
     * when the check button is pressed.
     */
    private var bkModelList: ArrayList<BlankModel> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        setContentView(R.layout.activity_blank)
        toolbar()
        // Runs on every layout pass, so the button's visibility follows the keyboard as it opens
        // and closes.
        findViewById<ConstraintLayout>(R.id.cl_blank).viewTreeObserver.addOnGlobalLayoutListener {
            val resourceId: Int =
                this@BlankActivity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // diff is the window height not covered by cl_blank, less the navigation bar when its
            // dimension exists. With a window of 1920, a layout of 1000 and a bar of 144, diff is
            // 776, which is over 100, so the button is hidden; a layout of 1776 gives 0 and the
            // button shows.
            val diff = (if (resourceId > 0) { // get navigation bar height
                this@BlankActivity.findViewById<ConstraintLayout>(R.id.cl_blank).rootView.height - this@BlankActivity.findViewById<ConstraintLayout>(
                    R.id.cl_blank
                ).height -
                        this@BlankActivity.resources.getDimensionPixelSize(resourceId)
            } else { // no navigation bar height available
                this@BlankActivity.findViewById<ConstraintLayout>(R.id.cl_blank).rootView.height - this@BlankActivity.findViewById<ConstraintLayout>(
                    R.id.cl_blank
                ).height
            })

            // hide the button while the soft keyboard is shown
            if (diff > 100)
                findViewById<Button>(R.id.btn_bk_multi_check).visibility=View.GONE
            else
            findViewById<Button>(R.id.btn_bk_multi_check).visibility=View.VISIBLE
        }
        // Chapter 0 is used when the intent has no "chapter" extra; the same value keys the saved
        // answers and is passed on as "ch".
        val ch = intent.getIntExtra("chapter", 0)
        val db = DatabaseAssets(this)
        db.open()
        // Each query is wrapped in open and close, and the click handler later reopens this same
        // captured db object.
        bkModelList = db.getBKQuestions(ch, 10)
        db.close()
        viewManager = LinearLayoutManager(this)
        viewAdapter = BlankRecyclerAdapter(this, bkModelList)
        recyclerView = findViewById<RecyclerView>(R.id.rv_blank_multi).apply {
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            setHasFixedSize(true)

            // use a linear layout manager
            layoutManager = viewManager

            // specify an viewAdapter
            adapter = viewAdapter

        }
        /*** Done Button ***/
        findViewById<Button>(R.id.btn_bk_multi_check).setOnClickListener {
            // Answers are read from the adapter rather than the original list, so whatever the
            // adapter holds at click time is what gets saved.
            bkModelList = (viewAdapter as BlankRecyclerAdapter).getDataBack()
            // The time is formatted once and given to every model, so all answers of this attempt
            // share one timestamp.
            val sdf = SimpleDateFormat("yyyy-MM-dd (HH:mm:ss)", Locale.getDefault())
            val currentDate = Date()
            val dateTime: String = sdf.format(currentDate)
            for (i in bkModelList) {
                i.timestamp = dateTime
            }
            // The answers are written before the score screen starts, so BlankScoreActivity can
            // read them for chapter ch.
            db.open()
            db.setBKAnswers(ch, bkModelList)
            db.close()
            val intent = Intent(this, BlankScoreActivity::class.java)
            intent.putExtra("ch", ch)
            startActivity(intent)
        }
    }

    private fun toolbar() {
        setSupportActionBar(findViewById(R.id.toolbar_blank))
        // These !! calls rely on setSupportActionBar having just installed the toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true) // show back button
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_plain, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow is routed into the same confirm dialog as the back key.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Replaces the default back handling: the activity closes only through finish on Quit, and
     * Cancel leaves the test as it is.
     */
    override fun onBackPressed() {
        val builder =
            AlertDialog.Builder(this)
        builder.setTitle("Are you sure want to quit?")
        builder.setMessage("Your answers will not be saved.\n All the progress in this test will be lost!")
        builder.setPositiveButton(
            "Quit"
        ) { di: DialogInterface?, i: Int -> finish() }
        builder.setNegativeButton(
            "Cancel"
        ) { di: DialogInterface?, i: Int -> }
        builder.show()
    }

}
