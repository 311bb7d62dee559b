/*
 * Builds a mixed quiz for one chapter: five questions of each of three types are read from the
 * database, merged into one list, shuffled and shown in a RecyclerView. When the check button is
 * pressed, the answered items are read back from the adapter, stamped with one shared time string,
 * and compared with their stored answers to count a mark per type. The totals are shown in a
 * result dialog, the answered items are written back to the database, and the dialog's button
 * moves on to the exam-result screen and closes this activity.
 */
package com.ralnenia.bioar.biology.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.MixedTestRecyclerAdapter
import com.ralnenia.bioar.biology.model.BlankModel
import com.ralnenia.bioar.biology.model.MultiChoiceModel
import com.ralnenia.bioar.biology.model.TrueFalseModel
import com.ralnenia.bioar.biology.services.DatabaseAssets
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

class MixedTestActivity : AppCompatActivity() {
    private lateinit var databaseAccessQuiz: DatabaseAssets

    private lateinit var recyclerView: RecyclerView
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    /**
     * Count requested per question type; the result message still prints fixed /5 denominators.
     */
    private var numberOfQuestions: Int = 5
    private var questionsTF: List<TrueFalseModel> = ArrayList()
    private var questionsFB: List<BlankModel> = ArrayList()
    private var questionsMC: List<MultiChoiceModel> = ArrayList()
    /**
     * Holds items of all three model types in one list so they can be shuffled together.
     */
    var questions: ArrayList<Any> = ArrayList()
    var chapter: Int = 0
    var score: Int = 0
    /**
     * Correct answers per type, filled in by the check button and summed in showAlertDialog.
     */
    private var tfmark = 0
    private var fbmark = 0
    private var mcmark = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mixed_test)
        toolbar()

        // Hide the check button while the soft keyboard takes up the screen
        findViewById<ConstraintLayout>(R.id.c_mixed_test).viewTreeObserver.addOnGlobalLayoutListener {
            // The gap between the root view and this layout approximates the soft keyboard's
            // height, minus the navigation bar when the platform exposes its height. Example: root
            // 2000 px, layout 1300 px, bar 100 px gives 600, so the button is hidden; with the
            // layout at 1900 px the gap is 0 and the button shows.
            val heightDiff: Int
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            heightDiff = if (resourceId > 0) {
                val navBarHeight = resources.getDimensionPixelSize(resourceId)
                (findViewById<ConstraintLayout>(R.id.c_mixed_test).rootView.height - (findViewById<ConstraintLayout>(R.id.c_mixed_test).height) - navBarHeight)
            } else {
                (findViewById<ConstraintLayout>(R.id.c_mixed_test).rootView.height - findViewById<ConstraintLayout>(R.id.c_mixed_test).height)
            }

            // 100 px is the threshold for treating the gap as an open keyboard.
            if (heightDiff > 100) {
                findViewById<Button>(R.id.btn_mixed_test_check).visibility = Button.GONE
            } else {
                findViewById<Button>(R.id.btn_mixed_test_check).visibility = Button.VISIBLE
            }
        }

        chapter = intent.extras!!.getInt("chapter")

        databaseAccessQuiz = DatabaseAssets(this)

        // Retrieve Question
        databaseAccessQuiz.open()
        questionsTF = databaseAccessQuiz.getTFMixedQuestions(chapter, numberOfQuestions)
        questionsFB = databaseAccessQuiz.getBKMixedQuestions(chapter, numberOfQuestions)
        questionsMC = databaseAccessQuiz.getMCMixedQuestions(chapter, numberOfQuestions)
        databaseAccessQuiz.close()

        for (tf in questionsTF) questions.add(tf)
        for (fb in questionsFB) questions.add(fb)
        for (mc in questionsMC) questions.add(mc)

        // Shuffling happens after all three lists are appended, so the types interleave in random
        // order rather than appearing in blocks.
        Collections.shuffle(questions)
        viewManager = LinearLayoutManager(this)
        viewAdapter = MixedTestRecyclerAdapter(this, questions)
        recyclerView = findViewById<RecyclerView>(R.id.rv_end_test).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }


        // Button submit
        findViewById<Button>(R.id.btn_mixed_test_check).setOnClickListener {
            // The adapter returns the items with the user's entries filled in; the cast holds
            // because viewAdapter is assigned a MixedTestRecyclerAdapter above.
            val tfData: ArrayList<TrueFalseModel> = (viewAdapter as MixedTestRecyclerAdapter).getTfDataBack()
            val fbData: ArrayList<BlankModel> = (viewAdapter as MixedTestRecyclerAdapter).getFbDataBack()
            val mcData: ArrayList<MultiChoiceModel> = (viewAdapter as MixedTestRecyclerAdapter).getMcDataBack()

            val df = SimpleDateFormat("yyyy-MM-dd (HH:mm:ss)", Locale.getDefault())
            // One Date per press, so every item saved from the same check shares an identical
            // timestamp.
            val date = Date()

            for (n in tfData) {
                Log.d("True False", n.answer + " " + n.user_answer)
                n.timestamp = df.format(date)
                // Marks count only exact equals matches between the stored answer and the user's
                // entry.
                if (n.answer == n.user_answer) {
                    tfmark++
                }
            }

            for (n in fbData) {
                Log.d("Fill Blank", n.answer + " " + n.user_answer)
                n.timestamp = df.format(date)
                if (n.answer == n.user_answer) {
                    fbmark++
                }
            }

            for (n in mcData) {
                Log.d("Multiple Choice", n.answer + " " + n.user_answer)
                n.timestamp = df.format(date)
                if (n.answer == n.user_answer) {
                    mcmark++
                }
            }

            // dialog.show does not block, so the answer writes below run in this same click before
            // the user can press Continue.
            showAlertDialog()

            // Update Answers
            databaseAccessQuiz.open()
            databaseAccessQuiz.setTFMixedAnswers(chapter, tfData)
            databaseAccessQuiz.setBKMixedAnswers(chapter, fbData)
            databaseAccessQuiz.setMCMixedAnswers(chapter, mcData)
            databaseAccessQuiz.close()
        }

    }

    @SuppressLint("SimpleDateFormat")
    private fun getDateTime(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = Date()
        return dateFormat.format(date)
    }

    private fun showAlertDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.alert_result_multi)
        // Non-cancelable, so the Continue button is the only way out of the dialog.
        dialog.setCancelable(false)

        // Thresholds on the summed marks: above 12 (13 to 15) is Excellent, 9 to 12 is Well Done,
        // and anything lower is Practice More; for example, marks of 4, 3 and 5 give 12, which
        // lands in Well Done.
        score = tfmark + fbmark + mcmark
        val alertTitle: String
        if (score > 12) {
            alertTitle = "Excellent!"
            dialog.findViewById<ImageView>(R.id.img_alert_multi_result).setImageResource(R.drawable.ic_emoticon_excited)
            dialog.findViewById<ConstraintLayout>(R.id.cl_alert_multi_result).setBackgroundColor(
                ContextCompat.getColor(this, R.color.colorAlertResultExcited)
            )
        } else if (score > 8) {
            alertTitle = "Well Done!"
            dialog.findViewById<ImageView>(R.id.img_alert_multi_result).setImageResource(R.drawable.ic_emoticon_happy)
            dialog.findViewById<ConstraintLayout>(R.id.cl_alert_multi_result).setBackgroundColor(
                ContextCompat.getColor(this, R.color.colorAlertResultHappy)
            )
        } else {
            alertTitle = "Practice More!"
            dialog.findViewById<ImageView>(R.id.img_alert_multi_result).setImageResource(R.drawable.ic_emoticon_sad)
            dialog.findViewById<ConstraintLayout>(R.id.cl_alert_multi_result).setBackgroundColor(
                ContextCompat.getColor(this, R.color.colorAlertResultSad)
            )
        }
        val alertMessage: String = "True/False: ${tfmark}/5 \n Fill in the Blank: ${fbmark}/5 \n Multiple Choice: ${mcmark}/5"
        dialog.findViewById<TextView>(R.id.tv_alert_multi_result_title).text = alertTitle
        dialog.findViewById<TextView>(R.id.tv_alert_multi_result_message).text = alertMessage

        // Button Continue
        dialog.findViewById<Button>(R.id.btn_alert_multi_result).setOnClickListener {
            // Passes the chapter under "ch" and the result kind "mix" to the result screen, then
            // finishes this activity so Back does not return to the completed test.
            val intent = Intent(this, ExamResultActivity::class.java)
            intent.putExtra("ch", chapter)
            intent.putExtra("result", "mix")
            startActivity(intent)
            finish()
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun toolbar() {
        // Uses the layout toolbar as the action bar with its title hidden and the up arrow shown.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_mixed))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }
}
