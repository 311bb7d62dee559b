/*
 * Drives the older chapter quiz screens under Robolectric: the one-question-at-a-time true/false
 * quiz, the screen that stores a fill-in-the-blank attempt, and the tabbed chapter screen. Tests
 * seed the SharedPreferences question history, click through the views, then read the quiz
 * database and preferences back to check what was written. chapter1 opens DatabaseAssets itself,
 * so the expected bank comes from the same data the activity reads.
 */
package com.ralnenia.bioar.biology.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.services.BlankDatabaseAssets
import com.ralnenia.bioar.biology.services.DatabaseAssets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LegacyQuizTest {

    /**
     * Robolectric gives each test a fresh application, so the preferences and databases touched
     * here start empty in every test.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() runs the activity through create, start and resume, so its views are filled before
     * the test reads them.
     */
    private fun tf(): TfActivity =
        Robolectric.buildActivity(TfActivity::class.java, Intent().putExtra("chapter", 1)).setup().get()

    private fun text(activity: TfActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Chapter 1's true/false bank, question to answer, as the quiz reads it. */
    private fun chapter1(): Map<String, String> {
        val db = DatabaseAssets(app)
        db.open()
        // Question numbers run from 1 to NoOfQuestion; each row holds the question at index 0 and
        // the answer at index 1, and associate keeps only the last answer when two rows share a
        // question text.
        val bank = (1..db.NoOfQuestion(1)).map { db.RanQuestionAndAnswer(1, it) }.associate { it[0] to it[1] }
        db.close()
        return bank
    }

    @Test
    fun trueFalseQuizAsksTwentyCountsRightAnswersAndItsRecordIsSaved() {
        val bank = chapter1()
        // Five seen of twenty leave too few for a test, so the history starts over
        app.getSharedPreferences("quered_question", Context.MODE_PRIVATE).edit().putString("ch1", "1//2//3//4//5//").commit()
        val quiz = tf()
        val asked = mutableSetOf<String>()
        // Each pass checks the "n/20" counter before answering, so the counter must read 1/20 for
        // the first question and 20/20 for the last; every question is answered True.
        for (n in 1..20) {
            assertEquals("$n/20", text(quiz, R.id.num))
            asked += text(quiz, R.id.que)
            quiz.findViewById<RadioButton>(R.id.tf_true).performClick()
            quiz.findViewById<Button>(R.id.next).performClick()
        }
        // Equal sets mean every question in the bank was asked and nothing outside it was.
        assertEquals(bank.keys, asked)
        assertEquals("View Result", text(quiz, R.id.next))
        // On the "View Result" step a choice still leaves the answer button disabled.
        quiz.findViewById<RadioButton>(R.id.tf_false).performClick()
        assertFalse(quiz.findViewById<Button>(R.id.view_ans).isEnabled)
        quiz.findViewById<Button>(R.id.next).performClick()
        val result = shadowOf(quiz).nextStartedActivity
        assertEquals(ViewAnsActivity::class.java.name, result.component!!.className)
        // Every answer given was True, so the expected correct count is how many bank answers are
        // "True"; with 12 such answers, "correct" must be 12.
        val rightAnswers = bank.values.count { it == "True" }
        assertEquals(rightAnswers, result.getIntExtra("correct", -1))

        // Setting up the result screen with the intent the quiz started is what stores the attempt
        // that the following checks read.
        Robolectric.buildActivity(ViewAnsActivity::class.java, result).setup()
        val db = DatabaseAssets(app)
        db.open()
        // single() fails unless chapter 1 has exactly one stored record key.
        val key = db.GetRecordKey(1).single()
        assertEquals(rightAnswers, db.GetCorrectCount(key))
        assertEquals(15, db.GetProgressCount(key))
        db.close()
        val record = app.getSharedPreferences("record", Context.MODE_PRIVATE).getString(key, "")!!
        // Every entry ends in "//", so split leaves one empty piece and size - 1 counts the
        // entries: 60 for 20 questions at three entries each, the same shape as the blank record
        // below.
        assertEquals(60, record.split("//").size - 1)
        val questions = app.getSharedPreferences("quered_question", Context.MODE_PRIVATE).getString("ch1", "")!!
        // The seeded history of five ids was replaced and now holds exactly ids 1 to 20; dropLast
        // removes the empty piece after the final "//".
        assertEquals((1..20).map { "$it" }.toSet(), questions.split("//").dropLast(1).toSet())
    }

    /** No choice, no move; the answer dialog only with a choice; a full history starts over. */
    @Test
    fun trueFalseQuizNeedsAChoiceShowsTheAnswerAndRestartsAFinishedHistory() {
        val bank = chapter1()
        // Seeding all twenty ids marks every question as seen, so the quiz is expected to start
        // the history over rather than run out of questions.
        app.getSharedPreferences("quered_question", Context.MODE_PRIVATE).edit()
            .putString("ch1", (1..20).joinToString("") { "$it//" }).commit()
        val quiz = tf()
        val viewAnswer = quiz.findViewById<Button>(R.id.view_ans)
        val question = text(quiz, R.id.que)
        assertTrue(question in bank)

        // Next with no choice only shows a toast: the counter stays at 1/20 and the answer button
        // stays disabled.
        quiz.findViewById<Button>(R.id.next).performClick()
        assertEquals("Please choose the correct answer!", ShadowToast.getTextOfLatestToast())
        assertEquals("1/20", text(quiz, R.id.num))
        assertFalse(viewAnswer.isEnabled)

        quiz.findViewById<RadioButton>(R.id.tf_false).performClick()
        assertTrue(viewAnswer.isEnabled)
        viewAnswer.performClick()
        // The quiz uses the androidx AlertDialog, whose message sits in the platform view
        // android.R.id.message.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Correct Answer is ${bank[question]}",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the work posted by the OK button run before the counter is
        // read; OK moves to the next question and disables the answer button again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2/20", text(quiz, R.id.num))
        assertFalse(viewAnswer.isEnabled)
    }

    @Test
    fun blankRecordScreenSavesTheAttemptInBlankDb() {
        // The record is a flat list with three entries per question, and que_no holds the question
        // ids of the attempt.
        val extras = Intent(app, ViewBlankAnsActivity::class.java).putExtra("ch", "ch1")
            .putExtra("record", arrayListOf("Q1", "S1", "TRUE", "Q2", "S2", "FALSE"))
            .putExtra("que_no", arrayListOf("4", "7")).putExtra("correct", 1)
            .putExtra("progress", 15.0).putExtra("chapter", 1)
        Robolectric.buildActivity(ViewBlankAnsActivity::class.java, extras).setup()

        val db = BlankDatabaseAssets(app)
        db.open()
        // Another record is stored before reading, so single() checks that GetRecordKey(1) still
        // returns exactly one key.
        db.SaveRecordKey("k2", 3, 1L, 30.0, 2)
        val key = db.GetRecordKey(1).single()
        assertEquals(1, db.GetCorrectCount(key))
        assertEquals(15, db.GetProgressCount(key))
        db.close()
        // Each list entry is stored followed by "//"; the question ids are stored the same way
        // under "blank_quered_question".
        assertEquals("Q1//S1//TRUE//Q2//S2//FALSE//",
            app.getSharedPreferences("record", Context.MODE_PRIVATE).getString(key, ""))
        assertEquals("4//7//", app.getSharedPreferences("blank_quered_question", Context.MODE_PRIVATE).getString("ch1", ""))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tabbedChapterQuizShowsEachKindOfQuestionInItsTab() {
        val mixed = Robolectric.buildActivity(MixedActivity::class.java, Intent().putExtra("chapter", 1)).setup().get()
        val tabs = mixed.findViewById<TabLayout>(R.id.tabLayout)
        shadowOf(Looper.getMainLooper()).idle()
        // Native graphics mode measures real glyphs, so the label of tab 2 wraps as on a device:
        // "MULTIPLE CHOICE" must break after the space onto two lines.
        val tab = tabs.getTabAt(2)!!.view
        val multiple = (0 until tab.childCount).map { tab.getChildAt(it) }.filterIsInstance<TextView>().first().layout
        assertEquals(listOf("MULTIPLE ", "CHOICE"), (0 until multiple.lineCount).map { multiple.text.substring(multiple.getLineStart(it), multiple.getLineEnd(it)) })
        // Idles so the fragment transaction commits, then lays the list out 480 px wide with
        // unbounded height so every row gets a child view, and reads each row's question text in
        // order.
        fun shown(question: Int): List<String> {
            shadowOf(Looper.getMainLooper()).idle()
            val list = mixed.supportFragmentManager.findFragmentById(R.id.frameLayout)!!.view as RecyclerView
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            list.layout(0, 0, 480, list.measuredHeight)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(question).text.toString() }
        }
        // The first tab lists ten true/false questions, all from chapter 1, in the order of
        // tfModelList.
        assertEquals(10, mixed.tfModelList.size)
        assertTrue(mixed.tfModelList.all { it.chapter == 1 })
        assertEquals(mixed.tfModelList.map { it.question }, shown(R.id.tv_tf_question))

        tabs.getTabAt(1)!!.select()
        assertEquals(mixed.bkModelList.map { it.question }, shown(R.id.tv_bk_question))
        tabs.getTabAt(2)!!.select()
        assertEquals(mixed.mcModelList.map { it.question }, shown(R.id.tv_mc_question))
        // Tab 3 shows a LabelFragment in the frame instead of a question list.
        tabs.getTabAt(3)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(mixed.supportFragmentManager.findFragmentById(R.id.frameLayout) is LabelFragment)
        // Going back to tab 0 shows the same true/false questions in the same order.
        tabs.getTabAt(0)!!.select()
        assertEquals(mixed.tfModelList.map { it.question }, shown(R.id.tv_tf_question))
    }
}
