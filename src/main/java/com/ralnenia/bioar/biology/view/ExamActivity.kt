/*
 * Runs a timed exam for one chapter: onCreate requests ten true/false, fill-in-the-blank and
 * multiple-choice questions from DatabaseAssets and hands all three lists to three fragments shown
 * as tabs in a ViewPager. Tapping the check button reads the answered lists back from those
 * fragments and counts, per type, the items whose answer equals user_answer. It then shows a
 * result dialog and saves all three lists to the database under one shared timestamp. The dialog's
 * button opens ExamResultActivity and finishes this screen. The chronometer's elapsed time is
 * carried across pause and resume through timeWhenStopped.
 */
package com.ralnenia.bioar.biology.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.ExamPagerAdapter
import com.ralnenia.bioar.biology.model.BlankModel
import com.ralnenia.bioar.biology.model.MultiChoiceModel
import com.ralnenia.bioar.biology.model.TrueFalseModel
import com.ralnenia.bioar.biology.services.DatabaseAssets

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class ExamActivity : AppCompatActivity() {

    var score = 0
    /**
     * Per-type correct counts, incremented in the check handler and summed into score by
     * showAlertDialog.
     */
    private var tfmark = 0
    private var fbmark = 0
    private var mcmark = 0
    /**
     * Chronometer base minus elapsedRealtime, saved in onPause; e.g. after 90 s of exam it holds
     * -90000, so onResume sets base to now - 90000 and the timer shows 1:30 without counting the
     * paused time. Starting at 0 makes the first onResume start from zero.
     */
    private var timeWhenStopped: Long = 0
    /**
     * Used for loading questions, for saving answers and as the "ch" extra passed to the result
     * screen.
     */
    var chapter = 13
    /**
     * Filled only when the check button is tapped, from the lists the fragments return.
     */
    private var tfQuestions = ArrayList<TrueFalseModel>()
    private var fbQuestions = ArrayList<BlankModel>()
    private var mcQuestions = ArrayList<MultiChoiceModel>()
    /**
     * Loaded from the database in onCreate, before setupViewPager puts them into the fragments'
     * arguments.
     */
    private var tfModelList = ArrayList<TrueFalseModel>()
    private var bkModelList = ArrayList<BlankModel>()
    private var mcModelList = ArrayList<MultiChoiceModel>()


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_exam)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_exam)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        val dbAccess = DatabaseAssets(this)

        // One open/close pair wraps all three queries, so the lists must be read before
        // setupViewPager runs.
        dbAccess.open()
        tfModelList = dbAccess.getTFQuestions(chapter, 10)
        bkModelList = dbAccess.getBKQuestions(chapter, 10)
        mcModelList = dbAccess.getMCQuestions(chapter, 10)
        dbAccess.close()

        val viewPager = findViewById<ViewPager>(R.id.exam_viewpager)
        setupViewPager(viewPager)

        val tabLayout = findViewById<TabLayout>(R.id.exam_tabs)
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.exam_viewpager))

        val clExam = findViewById<ConstraintLayout>(R.id.cl_exam)
        // Runs on every layout pass and treats a height gap over 100 px as the soft keyboard; e.g.
        // root 1920, content 1200, nav bar 126 gives 594, so the check button is hidden while
        // typing.
        clExam.getViewTreeObserver()
            .addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {

                // getIdentifier returns 0 when the system dimension is not found, and then the
                // else branch uses the raw root-minus-content difference without subtracting a nav
                // bar.
                val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")

                Log.d(javaClass.simpleName, "Root height "+findViewById<ConstraintLayout>(R.id.cl_exam).rootView.height+" Content height "+findViewById<ConstraintLayout>(R.id.cl_exam).height+" "+(if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0))

                val navBarDiff = if (resourceId > 0) {
                    (
                            findViewById<ConstraintLayout>(R.id.cl_exam)!!.rootView.height - findViewById<ConstraintLayout>(
                                R.id.cl_exam
                            )!!.height - resources.getDimensionPixelSize(
                        resourceId
                    ))
                } else {
                    findViewById<ConstraintLayout>(R.id.cl_exam)!!.rootView.height - findViewById<ConstraintLayout>(
                        R.id.cl_exam
                    )!!.height
                }

                if (navBarDiff > 100) {
                    // keyboard is showing
                   findViewById<Button>(R.id.btn_exam_check).visibility = View.GONE

                }else findViewById<Button>(R.id.btn_exam_check).visibility = View.VISIBLE
            })

    }

    private fun setupViewPager(viewpager: ViewPager) {
        val adapter =
            ExamPagerAdapter(supportFragmentManager)

        // A single Bundle is shared by all three fragments, so each receives every list under the
        // three keys.
        val bundle = Bundle()
        bundle.putParcelableArrayList("TRUE_FALSE", tfModelList)
        bundle.putParcelableArrayList("FILL_BLANK", bkModelList)
        bundle.putParcelableArrayList("MULTIPLE_CHOICE", mcModelList)

        val tf = TrueFalseMultiFragment()
        tf.arguments = bundle
        adapter.addFragment(tf, "True/False")

        val fb = BlankMultiFragment()
        fb.arguments = bundle
        adapter.addFragment(fb, "FILL_BLANK")

        val mc = MultipleChoiceMultiFragment()
        mc.arguments = bundle
        adapter.addFragment(mc, "MULTIPLE_CHOICE")

        viewpager.adapter = adapter
        // With three pages, a limit of 4 keeps every page alive while swiping, so each fragment
        // still holds the user's answers when the check button reads them.
        viewpager.offscreenPageLimit = 4

        findViewById<Button>(R.id.btn_exam_check).setOnClickListener {

            tfQuestions = tf.getTFData()          // getting arraylist from fragments
            fbQuestions = fb.getBlankData()
            mcQuestions = mc.getMultiData()

            for (i in fbQuestions)
                Log.d(javaClass.simpleName, "ANSWER: " + i.user_answer)

            for (i in tfQuestions) {
                if (i.answer == i.user_answer)
                    tfmark++
            }

            for (i in fbQuestions) {
                if (i.answer == i.user_answer)
                    fbmark++
            }

            for (i in mcQuestions) {
                if (i.answer == i.user_answer)
                    mcmark++
            }

            // The dialog shows without blocking, so the database writes below still finish inside
            // this click handler, before its button can open the result screen.
            showAlertDialog()

            // One timestamp for all three writes, so the rows of this attempt share it.
            val timestamp = getDateTime()

            val dataBase = DatabaseAssets(this)
            dataBase.open()
            Log.d("check", "result " + chapter + " chap " + tfQuestions.size)

            dataBase.setTFExamAnswers(chapter, tfQuestions, timestamp)   //Updating True/False questions to - Exam Tables

            dataBase.setBKExamAnswers(chapter, fbQuestions, timestamp)     //Updating Fill in the Blank questions to - Exam Tables

            dataBase.setMCExamAnswers(chapter, mcQuestions, timestamp)    //Updating Multiple Choice questions to - Exam Tables

            dataBase.close()


        }

    }


    /**
     * The toolbar's Up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" in the default locale; the saves above
     * store this string with each answer list.
     */
    private fun getDateTime(): String {
        val dateFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
        )
        val date = Date()
        return dateFormat.format(date)
    }


    private fun showAlertDialog() {

        val mContext: Context = this@ExamActivity
        val alert = Dialog(mContext)
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alert.setContentView(R.layout.alert_result_multi)
        // Not cancelable, so its button is the only way out, and that button leaves the exam.
        alert.setCancelable(false)

        // Thresholds apply to the sum of all three types: 5+4+4=13 gives "Excellent!", 4+3+2=9
        // gives "Well Done!", and 8 or less gives "Practice More!".
        score = tfmark + fbmark + mcmark
        var title = ""

        if (score > 12) {
            alert.findViewById<ImageView>(R.id.img_alert_multi_result)
                .setImageResource(R.drawable.ic_emoticon_excited)
            alert.findViewById<ConstraintLayout>(R.id.cl_alert_multi_result)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAlertResultExcited))
            title = "Excellent!"
        } else if (score > 8) {
            alert.findViewById<ImageView>(R.id.img_alert_multi_result)
                .setImageResource(R.drawable.ic_emoticon_happy)
            alert.findViewById<ConstraintLayout>(R.id.cl_alert_multi_result)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAlertResultHappy))
            title = "Well Done!"
        } else {
            alert.findViewById<ImageView>(R.id.img_alert_multi_result)
                .setImageResource(R.drawable.ic_emoticon_sad)
            alert.findViewById<ConstraintLayout>(R.id.cl_alert_multi_result)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAlertResultSad))
            title = "Practice More!"
        }

        // The /10 denominators match the count of 10 requested for each type in onCreate.
        val message =
            "True/False: $tfmark/10 \n Fill in the Blank: $fbmark/10 \n Multiple Choice: $mcmark/10"

        alert.findViewById<TextView>(R.id.tv_alert_multi_result_title).text = title
        alert.findViewById<TextView>(R.id.tv_alert_multi_result_message).text = message
        // Passes the chapter and "exam" as the result type, then finishes this activity, so Back
        // from the result screen does not return to the exam.
        alert.findViewById<Button>(R.id.btn_alert_multi_result).setOnClickListener {
            val intent = Intent(this, ExamResultActivity::class.java)
            intent.putExtra("ch", chapter)            //chapter to exam result activity
            intent.putExtra("result", "exam")
            startActivity(intent)
            finish()
            alert.dismiss()
        }

        alert.show()

    }

    /**
     * Captures the elapsed time so that onResume can restore it.
     */
    public override fun onPause() {
        super.onPause()
        timeWhenStopped = findViewById<Chronometer>(R.id.cm_timer).base - SystemClock.elapsedRealtime()
    }

    public override fun onResume() {
        super.onResume()
        // On the first resume timeWhenStopped is 0, so the timer starts from zero.
        findViewById<Chronometer>(R.id.cm_timer).base = SystemClock.elapsedRealtime() + timeWhenStopped
        findViewById<Chronometer>(R.id.cm_timer).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<Chronometer>(R.id.cm_timer).stop()
    }


}
