/*
 * Shows one chapter's multiple-choice questions in a list, saves the answers and opens the score
 * screen. onCreate loads questions from DatabaseAssets into a MultiChoiceRecyclerAdapter. The
 * check button takes the list back from that adapter, stamps every item with one shared time
 * string, saves it and starts MultiChoiceScoreActivity. The database is opened just around each
 * read or write and closed right after. Back and the toolbar's up arrow both lead to a
 * quit-confirmation dialog.
 */
package com.ralnenia.bioar.biology.view

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.MultiChoiceRecyclerAdapter
import com.ralnenia.bioar.biology.model.MultiChoiceModel
import com.ralnenia.bioar.biology.services.DatabaseAssets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

class MultiChoiceActivity : AppCompatActivity() {
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var recyclerView: RecyclerView
    private var mcModelList: List<MultiChoiceModel> = LinkedList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_choice)
        toolbar()

        // The launching intent must carry extras, or the !! throws; if the "chapter" key is
        // missing, getInt yields 0.
        val chapterNo = intent.extras!!.getInt("chapter")

        val db = DatabaseAssets(this@MultiChoiceActivity)
        db.open()

        // Replaces the empty initial list; 10 is passed to the query along with the chapter
        // number.
        mcModelList = db.getMCQuestions(chapterNo, 10)

        db.close()

        viewManager = LinearLayoutManager(this@MultiChoiceActivity)
        viewAdapter = MultiChoiceRecyclerAdapter(this@MultiChoiceActivity, mcModelList)

        recyclerView = findViewById<RecyclerView>(R.id.rv_multiple_choice_multi).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }

        val checkBtn: Button = findViewById(R.id.btn_mc_multi_check)

        checkBtn.setOnClickListener {
            // Saves the adapter's list, taken back at click time, rather than the list loaded in
            // onCreate.
            mcModelList = (viewAdapter as MultiChoiceRecyclerAdapter).getDataBack()
            // HH gives a 24-hour clock, and the string is built once per click.
            val sdf = SimpleDateFormat("yyyy-MM-dd (HH:mm:ss)", Locale.getDefault())
            val currentDate = sdf.format(Date())

            // Every item saved by one click gets the same string.
            mcModelList.forEach { choiceModel -> choiceModel.timestamp = currentDate }

            // Reopened because onCreate closed this same DatabaseAssets object after loading.
            db.open()

            db.setMCAnswers(chapterNo, mcModelList)

            db.close()


            // The chapter goes under the key "ch", which is the key MultiChoiceScoreActivity
            // reads; this activity is not finished here.
            val i = Intent(this@MultiChoiceActivity, MultiChoiceScoreActivity::class.java)
            i.putExtra("ch", chapterNo)
            startActivity(i)
        }

    }

    private fun toolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar_multi_choice)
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
        // The up arrow goes through the same confirmation as the back key.
        if (item.itemId == android.R.id.home) this.onBackPressed()
        return super.onOptionsItemSelected(item)
    }


    /**
     * Overrides the default back behavior, so the activity finishes only when Quit is tapped;
     * Cancel just dismisses the dialog and nothing is saved either way.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this@MultiChoiceActivity)
        builder.setTitle("Are you sure want to quit?")
        builder.setMessage("Your answers will not be saved.\n All the progress in this test will be lost!")
        builder.setPositiveButton(
            "Quit"
        ) { _, _ -> finish() }
        builder.setNegativeButton("Cancel") { _, _ -> }
        builder.show()
    }
}
