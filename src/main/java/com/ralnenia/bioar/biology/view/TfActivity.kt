/*
 * Runs a 20-question true/false test for one chapter and grades each answer as the user goes.
 * onCreate loads the question numbers already asked for the chapter from shared preferences.
 * getRandomQuestion draws unasked numbers from the database and appends each to that same list, so
 * no number repeats within a test. Each Next press or dialog Continue passes the running click
 * count to nextClick, which records the result, updates correctCount and loads the next question.
 * After the twentieth answer the Next button is rebound to open ViewAnsActivity with the record,
 * the asked numbers, the score and progress.
 */
package com.ralnenia.bioar.biology.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.services.DatabaseAssets

import java.util.Random

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class TfActivity : AppCompatActivity() {
    /**
     * Current question as returned by the database: index 0 is the question text, index 1 the
     * correct answer, and index 2 a further field that is copied into record.
     */
    private var queAns = ArrayList<String>()
    private var correctCount:Int=0
    /**
     * Flat log of the test with three entries per question, in this order: question text, the
     * third queAns field, then TRUE or FALSE.
     */
    private var record= ArrayList<String>()
    /**
     * Percentage handed to the result screen; it is computed once in onCreate and not updated per
     * answer.
     */
    var progress:Double=0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CalligraphyConfig.initDefault(
                CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/roboto_regular.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build())
        setContentView(R.layout.activity_tf)
        toolbar()

        val extras = intent.extras
        // The launching intent must carry a chapter extra, since extras!! throws without extras;
        // the number also forms the preferences key, e.g. 4 gives "ch4".
        var chapter_no = extras!!.getInt("chapter")
        val ch = "ch$chapter_no"

        var prevQue = ArrayList<String>()

        // Any change in selection enables the answer button, including a clear; nextClick disables
        // it again after clearing.
        findViewById<RadioGroup>(R.id.radiobtn).setOnCheckedChangeListener { _, _ ->
            findViewById<Button>(R.id.view_ans).isEnabled =true

        }

        val sharedPreferences:SharedPreferences = getSharedPreferences("quered_question", Context.MODE_PRIVATE)

        // Stored numbers are joined by // with a trailing separator, so the last piece is dropped:
        // "3//7//" splits into 3, 7 and a final piece, and only 3 and 7 are kept.
        var arrStr:String = sharedPreferences.getString(ch, "").toString()
        val separated = arrStr.split("//")
        if (separated.size > 1) {
            for (i in 0..separated.size - 2) {
                prevQue.add(separated[i])
            }
        }
        val db = DatabaseAssets(this)
        db.open()
        val que_count = db.NoOfQuestion(chapter_no)
        db.close()

        // Once too few unseen questions are left for a 20-question test, the history is reset so
        // questions can repeat.
        if(que_count - prevQue.size < 20) prevQue.clear()

        // Uses the history size before the first question is drawn, e.g. 10 earlier questions out
        // of 50 gives (13 / 50) * 100 = 26.
        progress = ((prevQue.size+3) / que_count.toDouble()) * 100
        // prevQue is shared with getRandomQuestion and nextClick, and each drawn number is
        // appended to it.
        queAns = getRandomQuestion(prevQue, chapter_no, que_count)
        findViewById<TextView>(R.id.que).text = queAns[0]
        findViewById<TextView>(R.id.num).text = "1/20"
        // Counts answered questions; both click listeners capture it, so either path advances the
        // same test.
        var clicks = 0
        val selectedId = findViewById<RadioGroup>(R.id.radiobtn).checkedRadioButtonId
        // With nothing checked the id is -1, findViewById yields null, and the answer button
        // starts disabled.
        if (findViewById<View>(selectedId) as? RadioButton == null) findViewById<Button>(R.id.view_ans).isEnabled =false
        findViewById<Button>(R.id.view_ans).setOnClickListener {
            val alertDialogBuilder = AlertDialog.Builder(this)
            // set message of alert dialog
            alertDialogBuilder.setMessage("Correct Answer is "+queAns[1])
                    .setPositiveButton("Continue",
                            DialogInterface.OnClickListener { _, _ ->
                                record.add(queAns[0])
                                val selected = findViewById<RadioGroup>(R.id.radiobtn).checkedRadioButtonId
                                // The dialog cannot be cancelled, so the user must press Continue,
                                // which grades only while an option is still checked.
                                if (findViewById<View>(selected) as? RadioButton != null) {
                                    clicks += 1
                                    nextClick(prevQue,que_count,ch,chapter_no,clicks)
                                }
                                else Toast.makeText(this,"Please choose the correct answer!",Toast.LENGTH_SHORT).show()

                            }).setCancelable(false)
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }
        findViewById<Button>(R.id.next).setOnClickListener {
            val selected = findViewById<RadioGroup>(R.id.radiobtn).checkedRadioButtonId
            if (findViewById<View>(selected) as? RadioButton != null) {
                record.add(queAns[0])
                clicks +=1
                nextClick(prevQue,que_count,ch,chapter_no,clicks)
            }
            else {
                Toast.makeText(this, "Please choose the correct answer!", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Grades the checked option against queAns and, while fewer than 20 have been answered, shows
     * the next question; clicks already includes this answer. The checked option must be non-null,
     * which both callers ensure before calling. The comparison ignores case, so an option labelled
     * "True" matches a stored "true".
     */
    private fun nextClick(que_no:ArrayList<String>,count: Int,ch: String,chapter_no: Int,clicks:Int) {
        // Values 1 to 19 advance the counter, e.g. clicks 3 shows 4/20; clicks 20 ends the test.
        if(clicks<20 ) {
            val number = "${clicks + 1}/20"
            findViewById<TextView>(R.id.num).text =number
            var userAns:String = (findViewById<View>(findViewById<RadioGroup>(R.id.radiobtn).checkedRadioButtonId)
                    as? RadioButton)!!.text.toString().toLowerCase()
            var corrAns = queAns[1].toLowerCase()
            record.add(queAns[2])
            if (userAns == corrAns) {
                correctCount++
                record.add("TRUE")
            }
            else record.add("FALSE")
            // Clearing must come before the disable below, because clearing fires the selection
            // listener that enables the button.
            findViewById<RadioGroup>(R.id.radiobtn).clearCheck()
            queAns = getRandomQuestion(que_no, chapter_no, count)
            findViewById<TextView>(R.id.que).text=queAns[0]
            findViewById<Button>(R.id.view_ans).isEnabled =false
        }
        else {
            // No new question is drawn here. The button is rebound so that the next press opens
            // the results instead of grading again.
            findViewById<Button>(R.id.next).text="View Result"
            var userAns:String = (findViewById<View>(findViewById<RadioGroup>(R.id.radiobtn).checkedRadioButtonId)
                    as? RadioButton)!!.text.toString().toLowerCase()
            var corrAns = queAns[1].toLowerCase()
            record.add(queAns[2])

            if (userAns == corrAns) {
                correctCount++
                record.add("TRUE")
             }
            else record.add("FALSE")

            findViewById<Button>(R.id.next).setOnClickListener{
                val intent = Intent(this, ViewAnsActivity::class.java)
                intent.putExtra("ch",ch)
                intent.putExtra("record",record)
                // At this point que_no holds the earlier history plus all 20 numbers drawn in this
                // test.
                intent.putExtra("que_no",que_no)
                intent.putExtra("correct",correctCount)
                intent.putExtra("progress",progress)
                intent.putExtra("chapter",chapter_no)
                startActivity(intent)
            }
            // Stops the answer dialog from grading the last question a second time; a new choice no
            // longer enables it.
            findViewById<RadioGroup>(R.id.radiobtn).setOnCheckedChangeListener(null)
            findViewById<Button>(R.id.view_ans).isEnabled =false
        }
    }
    /**
     * Collects every number in 1..que_count whose string form is not in que_no and picks one at
     * random. It loads that question for the chapter and appends the number to que_no as a string.
     * When every number is already used, it only logs and returns an empty list.
     */
    private fun getRandomQuestion(que_no: ArrayList<String>, chapter_no: Int, que_count: Int): ArrayList<String> {
        var question_saved = ArrayList<Int>()
        var queAns = ArrayList<String>()
        for (i in 1..que_count) {
            if (!que_no.contains(i.toString())) {
                question_saved.add(i)
            }
        }
        val rand = Random()
        if (question_saved.size >= 1) {
            val i = question_saved[rand.nextInt(question_saved.size)]
            val data =
                    DatabaseAssets(this)
            data.open()
            queAns = data.RanQuestionAndAnswer(chapter_no, i)
            data.close()
            que_no.add(i.toString())
        } else {
            Log.e("This empty is", "less than one")
        }
        return queAns
    }


    override fun onBackPressed() {
        back()        }

    /**
     * Asks before leaving. Quit finishes the activity without passing anything on, and Cancel only
     * closes the dialog.
     */
    private fun back() {
        val alertDialog = android.app.AlertDialog.Builder(this)

        // Set the Alert Dialog Message
        alertDialog.setTitle("Are you sure you want to quit?")
        alertDialog.setMessage("Your answers will not be saved. \n  " +
                "All the progress in this test will be lost!")
        alertDialog.setPositiveButton("Quit",
                DialogInterface.OnClickListener { _, _ ->
                    finish()
                })
        alertDialog.setNegativeButton("Cancel",
                DialogInterface.OnClickListener { _, _ -> })
        alertDialog.show()
    }

    private fun toolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tf_toolbar)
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

            // The toolbar's up arrow goes through the same quit confirmation as the back key.
            android.R.id.home-> onBackPressed()

        }
        return super.onOptionsItemSelected(item)
    }
}
