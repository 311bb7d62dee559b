/*
 * Loads a chapter's true/false questions through DatabaseAssets and shows them in a RecyclerView
 * via TrueFalseRecyclerAdapter. When the check button is pressed, it pulls the answered list back
 * from the adapter, stamps it, saves it with setTFAnswers and opens TfScoreActivity. One
 * DatabaseAssets object serves both the read and the write, so it is opened and closed around each
 * use. Both back and the toolbar's up arrow lead to a confirmation dialog rather than leaving at
 * once.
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
import com.ralnenia.bioar.biology.adapters.TrueFalseRecyclerAdapter
import com.ralnenia.bioar.biology.model.TrueFalseModel
import com.ralnenia.bioar.biology.services.DatabaseAssets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

class TrueFalseActivity : AppCompatActivity() {

    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var recyclerView: RecyclerView
    /**
     * Starts empty. onCreate replaces it with the loaded questions, and the check button replaces
     * it with the adapter's answered data.
     */
    private var tfModelList: List<TrueFalseModel> = LinkedList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_true_false)
        toolbar()
        // The launching intent must carry extras or the !! throws; a missing "chapter" key falls
        // back to 0.
        val extras = intent.extras!!
        val ch = extras.getInt("chapter", 0)
        val dbAccess = DatabaseAssets(this)
        dbAccess.open()
        tfModelList = dbAccess.getTFQuestions(ch, 10)
        dbAccess.close()
        viewManager = LinearLayoutManager(this)
        viewAdapter = TrueFalseRecyclerAdapter(tfModelList)
        recyclerView = findViewById<RecyclerView>(R.id.rv_true_false_multi).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }

        val check = findViewById<Button>(R.id.btn_tf_multi_check)
        check.setOnClickListener {
           // The cast holds because onCreate set viewAdapter to a TrueFalseRecyclerAdapter.
           tfModelList = (viewAdapter as TrueFalseRecyclerAdapter).getDataBack()
            val timeStampPattern = SimpleDateFormat("yyyy-MM-dd (HH:mm:ss)", Locale.getDefault())
            // One Date is taken before the loop, so every question in this submission gets the
            // same timestamp string.
            val date = Date()
            for(tfModel in tfModelList) {
                val timeStamp = timeStampPattern.format(date)
                tfModel.timestamp = timeStamp
            }

            // dbAccess was closed after loading, so it must be reopened before writing.
            dbAccess.open()
            dbAccess.setTFAnswers(ch, tfModelList)
            dbAccess.close()

            val fragIntent = Intent(this, TfScoreActivity::class.java)
            // The chapter goes out under the key "ch", not the "chapter" key this activity read.
            fragIntent.putExtra("ch", ch)
            startActivity(fragIntent)
        }
    }

    private fun toolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar_true_false)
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
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        // After the dialog is shown, the up selection still falls through to the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Super is not called, so back never closes the screen directly; only the dialog's Quit button
     * calls finish.
     */
    override fun onBackPressed() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Are you sure want to quit?")

        alertDialogBuilder
            .setMessage("Your answers will not be saved.\n All the progress in this test will be lost!")
            .setPositiveButton("Quit") { dialog, which -> finish() }
            .setNegativeButton("Cancel") { dialog, which -> }.show()
    }


}
