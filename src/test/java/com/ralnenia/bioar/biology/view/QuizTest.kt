/*
 * Exercises the Tests section end to end under Robolectric on a 4000dp-tall screen, so the list
 * positions these tests use get bound view holders. Helpers start screens, follow the intent a
 * screen launched, answer a row of any question type, reach ViewPager pages and read the result
 * dialog. Tests then open the app's SQLite file directly with raw SQL to check saved answers,
 * timestamps and chapters. Several tests seed earlier attempts through DatabaseAssets first, so
 * the history screens have more than one tab. After most actions idle() runs the main looper
 * forward 50 ms so posted UI work settles before a check.
 */
package com.ralnenia.bioar.biology.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.Button
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.BlankRecyclerAdapter
import com.ralnenia.bioar.biology.adapters.TrueFalseRecyclerAdapter
import com.ralnenia.bioar.biology.model.BlankModel
import com.ralnenia.bioar.biology.model.MultiChoiceModel
import com.ralnenia.bioar.biology.model.TrueFalseModel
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The Tests section: quiz hub, practice quizzes and their histories, mixed test and exam. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
class QuizTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Practice and mixed attempts are stamped as date then time in parentheses; exam rows use a
     * form without parentheses, checked separately.
     */
    private val practiceStamp = Regex("""\d{4}-\d\d-\d\d \(\d\d:\d\d:\d\d\)""")

    /**
     * idleFor runs every task due within the next 50 ms, including delayed posts, not only those
     * already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * The optional key adds one Int extra; with no key the intent carries no extras.
     */
    private fun <T : Activity> start(cls: Class<T>, key: String? = null, value: Int = 0): T {
        val intent = Intent(app, cls)
        if (key != null) intent.putExtra(key, value)
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    /** Starts the screen that [from] opened last and checks its class. */
    @Suppress("UNCHECKED_CAST")
    private fun follow(from: Activity, cls: Class<*>): AppCompatActivity {
        // nextStartedActivity removes the intent it returns, so a test that inspects the intent
        // first must use peekNextStartedActivity.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls as Class<AppCompatActivity>, next).setup().get().also { idle() }
    }

    /**
     * Idles first so a layout pass has run; the !! fails if position i has no view holder yet.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        idle()
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Opens the database file by path with flags 0, read-write, apart from the app's own helper;
     * every column comes back through getString, so a chapter number reads as "1".
     */
    private fun query(sql: String): List<List<String?>> {
        val db = SQLiteDatabase.openDatabase(app.getDatabasePath("biologydatabase_v5.db").path, null, 0)
        val c = db.rawQuery(sql, null)
        val out = ArrayList<List<String?>>()
        while (c.moveToNext()) out.add((0 until c.columnCount).map { c.getString(it) })
        c.close()
        db.close()
        return out
    }

    /** Answers a question row of any kind, rightly or not. */
    private fun answer(row: View, q: Any, right: Boolean) {
        // For true/false, (answer == "TRUE") == right picks the matching radio when right and the
        // other one when not: with answer FALSE and right false the test clicks True. A right
        // blank answer is padded with spaces to check trimming, and a wrong one is "x". Spinner
        // position k + 1 selects letter k, and a wrong answer takes the next letter with
        // wraparound: for D, (3 + 1) % 4 + 1 = 1, which is A.
        when (q) {
            is TrueFalseModel -> row.findViewById<RadioButton>(
                if ((q.answer == "TRUE") == right) R.id.rb_tf_true else R.id.rb_tf_false).performClick()
            is BlankModel -> row.findViewById<EditText>(R.id.bk_edittext).setText(if (right) " ${q.answer} " else "x")
            is MultiChoiceModel -> row.findViewById<Spinner>(R.id.mc_spinner)
                .setSelection(("ABCD".indexOf(q.answer) + if (right) 0 else 1) % 4 + 1)
        }
        idle()
    }

    /** The page the tab at [i] shows. */
    private fun page(activity: AppCompatActivity, pager: Int, i: Int): View {
        val vp = activity.findViewById<ViewPager>(pager)
        val adapter = vp.adapter as FragmentPagerAdapter
        // Selecting the item and idling makes the pager create that page's fragment before it is
        // looked up.
        vp.currentItem = i
        idle()
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>"; the pager
        // can sit inside a fragment, so each top-level fragment's child manager is searched before
        // the activity's own.
        val managers = activity.supportFragmentManager.fragments.map { it.childFragmentManager } + activity.supportFragmentManager
        return managers.firstNotNullOf { it.findFragmentByTag("android:switcher:$pager:${adapter.getItemId(i)}") }.requireView()
    }

    /** The result dialog after a mixed test or exam: its title, picture and colour. */
    private fun resultDialog(): Triple<String, Int, Int> {
        val d = ShadowDialog.getLatestDialog()
        // createdFromResId gives the drawable resource the picture was inflated from; the
        // background cast fails unless it is a plain ColorDrawable.
        val picture = shadowOf(d.findViewById<ImageView>(R.id.img_alert_multi_result).drawable).createdFromResId
        val colour = (d.findViewById<View>(R.id.cl_alert_multi_result).background as ColorDrawable).color
        return Triple(text(d.window!!.decorView, R.id.tv_alert_multi_result_title), picture, colour)
    }

    private fun colour(id: Int) = ContextCompat.getColor(app, id)

    /** A mixed test of chapter 1 with the first [right] questions answered rightly, checked. */
    private fun mixedTest(right: Int): MixedTestActivity {
        val mixed = start(MixedTestActivity::class.java, "chapter", 1)
        val rv = mixed.findViewById<RecyclerView>(R.id.rv_end_test)
        // Questions are answered in the order of mixed.questions, so the first [right] of them are
        // right and the rest wrong, whatever their kind.
        mixed.questions.forEachIndexed { i, q -> answer(row(rv, i), q, i < right) }
        mixed.findViewById<Button>(R.id.btn_mixed_test_check).performClick()
        return mixed
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hubListsChaptersOpensChapterOneAndLocksTheRest() {
        val quiz = start(QuizActivity::class.java)
        val list = quiz.findViewById<ExpandableListView>(R.id.expdlist)
        // Thirteen groups: twelve chapters, then the exam; with every group collapsed, list child
        // i is group i.
        assertEquals(13, list.expandableListAdapter.groupCount)
        assertEquals("Chapter 12", text(list.getChildAt(11), R.id.chapter))
        assertEquals("Exam", text(list.getChildAt(12), R.id.chapter))

        // Group 1 (Chapter 2) and group 12 (Exam) only show the "Free version" alert and stay
        // collapsed.
        for (locked in listOf(1, 12)) {
            list.performItemClick(list.getChildAt(locked), locked, locked.toLong())
            assertEquals("Free version", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
            assertFalse(list.isGroupExpanded(locked))
        }

        list.performItemClick(list.getChildAt(0), 0, 0)
        idle()
        assertTrue(list.isGroupExpanded(0))
        // With group 0 expanded, list child 1 is its single action row.
        val actions = list.getChildAt(1)
        // Each icon must launch its activity with "chapter" = 1; nextStartedActivity consumes each
        // intent, so every pass sees only the launch it caused.
        val opens = mapOf(R.id.ivTf to TrueFalseActivity::class.java, R.id.ivBlank to BlankActivity::class.java,
            R.id.ivMultichoice to MultiChoiceActivity::class.java, R.id.ivMixed to MixedTestActivity::class.java)
        for ((id, cls) in opens) {
            actions.findViewById<View>(id).performClick()
            val next = shadowOf(quiz).nextStartedActivity
            assertEquals(cls.name, next.component!!.className)
            assertEquals(1, next.getIntExtra("chapter", 0))
        }
        val scores = mapOf(R.id.learn to TfScoreActivity::class.java, R.id.challenge to BlankScoreActivity::class.java,
            R.id.drawing to MultiChoiceScoreActivity::class.java, R.id.btn_mixed_score to ExamResultActivity::class.java)
        // A choice closes the score dialog, so each pass reopens it; score screens get "ch" rather
        // than "chapter", and with native graphics each button label must fit on one line.
        for ((id, cls) in scores) {
            actions.findViewById<View>(R.id.ivScore).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            idle()
            assertEquals(1, dialog.findViewById<Button>(id).lineCount)
            dialog.findViewById<Button>(id).performClick()
            val next = shadowOf(quiz).nextStartedActivity
            assertEquals(cls.name, next.component!!.className)
            assertEquals(1, next.getIntExtra("ch", 0))
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun trueFalsePracticeSavesTheAnswersUnderOneTimestamp() {
        val tf = start(TrueFalseActivity::class.java, "chapter", 1)
        val rv = tf.findViewById<RecyclerView>(R.id.rv_true_false_multi)
        assertEquals(10, rv.adapter!!.itemCount)
        // The first four rows are answered True, the other six False.
        for (i in 0 until 10) row(rv, i).findViewById<RadioButton>(if (i < 4) R.id.rb_tf_true else R.id.rb_tf_false).performClick()
        tf.findViewById<Button>(R.id.btn_tf_multi_check).performClick()
        // Peeked so that follow can still take the same intent.
        val next = shadowOf(tf).peekNextStartedActivity()
        assertEquals(1, next.getIntExtra("ch", 0))
        follow(tf, TfScoreActivity::class.java)

        val saved = query("select user_answer, timestamp, chapter from tf_user_answer order by id")
        assertEquals(List(4) { "TRUE" } + List(6) { "FALSE" }, saved.map { it[0] })
        // All ten rows share one timestamp.
        assertEquals(1, saved.map { it[1] }.distinct().size)
        assertTrue(saved[0][1]!!.matches(practiceStamp))
        assertTrue(saved.all { it[2] == "1" })
        // Checking marks all ten asked questions with user_answer_status 1.
        assertEquals(10, query("select id from tf_question where user_answer_status = 1 and chapter = 1").size)
    }

    @Test
    fun trueFalseHistoryShowsATabPerAttemptWithTheAnswers() {
        val db = DatabaseAssets(app)
        db.open()
        for (stamp in listOf("2020-01-01 (10:00:00)", "2020-01-02 (10:00:00)")) {
            // Two attempts of ten questions, all answered TRUE, under two different timestamps;
            // the tabs must list the newer one first.
            db.setTFAnswers(1, db.getTFQuestions(1, 10).onEach { it.timestamp = stamp; it.user_answer = "TRUE" })
        }
        db.close()
        val score = start(TfScoreActivity::class.java, "ch", 1)
        val tabs = score.findViewById<TabLayout>(R.id.my_tab_layout)
        assertEquals(listOf("2020-01-02 (10:00:00)", "2020-01-01 (10:00:00)"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Finds the question and correct answer behind the newer attempt's rows, which the first
        // group of its page is expected to show.
        val first = query("select q.question, a.answer from tf_user_answer u join tf_question q on q.id = u.question_id " +
            "join tf_answer a on a.question_id = u.question_id where u.timestamp = '2020-01-02 (10:00:00)'")
        val list = page(score, R.id.my_viewpager, 0).findViewById<ExpandableListView>(R.id.expAnsList)
        assertEquals(10, list.expandableListAdapter.groupCount)
        list.expandGroup(0)
        idle()
        // With group 0 expanded, list child 0 is its header and child 1 its only item.
        assertEquals("1. " + first[0][0], text(list.getChildAt(0), R.id.lblListHeader))
        assertEquals("Your answer: TRUE\nCorrect answer: " + first[0][1], text(list.getChildAt(1), R.id.lblListItem))
    }

    @Test
    fun blankPracticeSavesTrimmedAnswersAndShowsThemInItsHistory() {
        val bk = start(BlankActivity::class.java, "chapter", 1)
        val rv = bk.findViewById<RecyclerView>(R.id.rv_blank_multi)
        val questions = (rv.adapter as BlankRecyclerAdapter).bkModelList.toList()
        assertEquals(10, questions.size)
        // Questions 0 to 6 are answered right, question 8 is left empty and 7 and 9 get "x"; the
        // saved list must hold the trimmed answers, "" for question 8 and "x" for the others.
        questions.forEachIndexed { i, q -> if (i != 8) answer(row(rv, i), q, i < 7) }
        bk.findViewById<Button>(R.id.btn_bk_multi_check).performClick()
        val saved = query("select user_answer, timestamp from blank_user_answer order by id")
        assertEquals(questions.mapIndexed { i, q -> if (i < 7) q.answer else if (i == 8) "" else "x" }, saved.map { it[0] })
        assertTrue(saved.all { it[1] == saved[0][1] && it[1]!!.matches(practiceStamp) })

        val score = follow(bk, BlankScoreActivity::class.java)
        assertEquals(saved[0][1], score.findViewById<TabLayout>(R.id.my_tab_layout).getTabAt(0)!!.text.toString())
        val list = page(score, R.id.my_viewpager, 0).findViewById<ExpandableListView>(R.id.expAnsList)
        // Groups 0 to 8 stay collapsed at children 0 to 8, so expanding the last group puts its
        // header at child 9 and its item at child 10.
        list.expandGroup(9)
        idle()
        assertEquals("Your answer: x\nCorrect answer: " + questions[9].answer, text(list.getChildAt(10), R.id.lblListItem))
    }

    @Test
    fun multiChoicePracticeSavesLettersAndShowsThemInItsHistory() {
        val mc = start(MultiChoiceActivity::class.java, "chapter", 1)
        val rv = mc.findViewById<RecyclerView>(R.id.rv_multiple_choice_multi)
        assertEquals(10, rv.adapter!!.itemCount)
        // Positions 1 to 4 cycle, so row i must be saved as letter i % 4: A, B, C, D, A, and so
        // on.
        for (i in 0 until 10) row(rv, i).findViewById<Spinner>(R.id.mc_spinner).setSelection(i % 4 + 1)
        idle()
        mc.findViewById<Button>(R.id.btn_mc_multi_check).performClick()
        val saved = query("select user_answer, timestamp from multi_user_answer order by id")
        assertEquals((0 until 10).map { "ABCD"[it % 4].toString() }, saved.map { it[0] })
        assertTrue(saved.all { it[1] == saved[0][1] && it[1]!!.matches(practiceStamp) })

        val score = follow(mc, MultiChoiceScoreActivity::class.java)
        val list = page(score, R.id.my_viewpager, 0).findViewById<ExpandableListView>(R.id.expAnsList)
        assertEquals(10, list.expandableListAdapter.groupCount)
        list.expandGroup(0)
        idle()
        // Only the shape is checked, because the correct letter depends on which questions were
        // drawn.
        assertTrue(text(list.getChildAt(1), R.id.lblListItem).matches(Regex("Your answer: [ABCD]\nCorrect answer: [ABCD]")))
    }

    @Test
    fun mixedTestScoresSavesAndOpensItsHistory() {
        val db = DatabaseAssets(app)
        db.open()
        val past = "2020-01-01 (10:00:00)"
        // Seeds one earlier mixed attempt of five questions per kind, so the history gets a
        // second, older tab.
        db.setTFMixedAnswers(1, db.getTFMixedQuestions(1, 5).onEach { it.timestamp = past })
        db.setBKMixedAnswers(1, db.getBKMixedQuestions(1, 5).onEach { it.timestamp = past })
        db.setMCMixedAnswers(1, db.getMCMixedQuestions(1, 5).onEach { it.timestamp = past })
        db.close()

        // All fifteen right must give the top result.
        val mixed = mixedTest(15)
        assertEquals(listOf(5, 5, 5), listOf(TrueFalseModel::class, BlankModel::class, MultiChoiceModel::class)
            .map { k -> mixed.questions.count { k.isInstance(it) } })
        assertEquals(Triple("Excellent!", R.drawable.ic_emoticon_excited, colour(R.color.colorAlertResultExcited)), resultDialog())
        for (kind in listOf("tf", "blank", "multi")) {
            // Rows under the seeded timestamp are left out; the five new rows per kind must share
            // one practice-style timestamp and chapter 1.
            val saved = query("select timestamp, chapter from ${kind}_user_mixed_answer where timestamp <> '$past'")
            assertEquals(5, saved.size)
            assertTrue(saved.all { it == saved[0] && it[0]!!.matches(practiceStamp) && it[1] == "1" })
        }

        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_alert_multi_result).performClick()
        // The result button closes the test and opens the history with "result" = "mix".
        assertTrue(mixed.isFinishing)
        val next = shadowOf(mixed).peekNextStartedActivity()
        assertEquals("mix", next.getStringExtra("result"))
        val result = follow(mixed, ExamResultActivity::class.java)
        val tabs = result.findViewById<TabLayout>(R.id.tabs_exam)
        assertEquals(2, tabs.tabCount)
        // The new attempt takes tab 0 and the seeded one moves to tab 1.
        assertEquals(past, tabs.getTabAt(1)!!.text.toString())
        val newest = page(result, R.id.vp_exam, 0)
        assertEquals(listOf("5/5", "5/5", "5/5", "15/15"),
            listOf(R.id.tv_tf_end_test, R.id.tv_fb_end_test, R.id.tv_mc_end_test, R.id.tv_result_end_test).map { text(newest, it) })
        for (id in listOf(R.id.rv_tf_end_test, R.id.rv_fb_end_test, R.id.rv_mc_end_test)) {
            assertEquals(5, newest.findViewById<RecyclerView>(id).adapter!!.itemCount)
        }
        // No answers were set on the seeded questions, so that attempt shows 0/5 for true/false.
        assertEquals("0/5", text(page(result, R.id.vp_exam, 1), R.id.tv_tf_end_test))
    }

    @Test
    fun examRunsATimerScoresSavesAndOpensItsResult() {
        val ctl = Robolectric.buildActivity(ExamActivity::class.java).setup()
        val exam = ctl.get()
        // Robolectric never tells the window it is shown, and a Chronometer only runs in a shown window.
        exam.window.decorView.viewRootImpl.dispatchAppVisibility(true)
        idle()
        val tabs = exam.findViewById<TabLayout>(R.id.exam_tabs)
        assertEquals(3, tabs.tabCount)
        val pages = (0 until 3).map { page(exam, R.id.exam_viewpager, it).findViewById<RecyclerView>(R.id.rv_tf_frag) }
        assertEquals(listOf(10, 10, 10), pages.map { it.adapter!!.itemCount })
        val timer = exam.findViewById<Chronometer>(R.id.cm_timer)
        // Three seconds of looper time show 00:03; sixty paused seconds later it still shows
        // 00:03, so paused time is not counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("00:03", timer.text.toString())
        ctl.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        ctl.resume()
        assertEquals("00:03", timer.text.toString())

        exam.findViewById<Button>(R.id.btn_exam_check).performClick()
        // Nothing was answered, so the exam gets the lowest result.
        assertEquals(Triple("Practice More!", R.drawable.ic_emoticon_sad, colour(R.color.colorAlertResultSad)), resultDialog())
        val saved = listOf("tf", "blank", "multi").flatMap { query("select timestamp, chapter from ${it}_user_exam_answer") }
        assertEquals(30, saved.size)
        // Ten rows per kind, 30 in all, share one timestamp without parentheses and chapter 13,
        // the same value the result intent carries as "ch".
        assertTrue(saved.all { it == saved[0] && it[0]!!.matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d""")) && it[1] == "13" })
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_alert_multi_result).performClick()
        val next = shadowOf(exam).peekNextStartedActivity()
        assertEquals("exam", next.getStringExtra("result"))
        assertEquals(13, next.getIntExtra("ch", 0))
        val result = follow(exam, ExamResultActivity::class.java)
        // Only this exam is stored, so the result screen has a single tab.
        assertEquals(1, result.findViewById<TabLayout>(R.id.tabs_exam).tabCount)
        val shown = page(result, R.id.vp_exam, 0)
        assertEquals(listOf("0/10", "0/30"), listOf(R.id.tv_mc_end_test, R.id.tv_result_end_test).map { text(shown, it) })
        assertEquals(10, shown.findViewById<RecyclerView>(R.id.rv_fb_end_test).adapter!!.itemCount)
    }

    @Test
    fun scoreScreensWithoutAttemptSayNoRecordAndClose() {
        // Each history screen with no stored attempt must show the no-record alert and no tabs,
        // and its negative button closes the screen.
        for (cls in listOf(TfScoreActivity::class.java, BlankScoreActivity::class.java, MultiChoiceScoreActivity::class.java)) {
            val score = start(cls, "ch", 1)
            val alert = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Sorry You have No Record!", shadowOf(alert).title)
            assertEquals(0, score.findViewById<TabLayout>(R.id.my_tab_layout).tabCount)
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            idle()
            assertTrue(score.isFinishing)
        }
    }

    @Test
    fun resultDialogPicksPictureAndColourByScore() {
        val excited = Triple("Excellent!", R.drawable.ic_emoticon_excited, colour(R.color.colorAlertResultExcited))
        val happy = Triple("Well Done!", R.drawable.ic_emoticon_happy, colour(R.color.colorAlertResultHappy))
        val sad = Triple("Practice More!", R.drawable.ic_emoticon_sad, colour(R.color.colorAlertResultSad))
        // Checking with nothing answered stores the five blank answers as empty strings.
        start(MixedTestActivity::class.java, "chapter", 1).findViewById<Button>(R.id.btn_mixed_test_check).performClick()
        assertEquals(sad, resultDialog())
        assertEquals(List(5) { "" }, query("select user_answer from blank_user_mixed_answer").map { it[0] })
        // Each pass starts a new mixed test of 15 questions: 13 right gives "Excellent!", 12 and 9
        // give "Well Done!", 8 gives "Practice More!".
        for ((right, expected) in listOf(13 to excited, 12 to happy, 9 to happy, 8 to sad)) {
            mixedTest(right)
            assertEquals(expected, resultDialog())
        }
        val counts = text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_alert_multi_result_message)
        // The last dialog lists a per-kind count "n/5"; with the first 8 questions right, the
        // counts must add up to 8.
        assertEquals(8, Regex("""(\d)/5""").findAll(counts).sumOf { it.groupValues[1].toInt() })
    }

    @Test
    fun drawsAskUnansweredQuestionsFirst() {
        fun practice(): List<Int> {
            val tf = start(TrueFalseActivity::class.java, "chapter", 1)
            // getDataBack returns the questions the list shows, in order, so asked holds the drawn
            // ids.
            val asked = (tf.findViewById<RecyclerView>(R.id.rv_true_false_multi).adapter as TrueFalseRecyclerAdapter).getDataBack()
            tf.findViewById<Button>(R.id.btn_tf_multi_check).performClick()
            return asked.map { it.id }
        }
        val first = practice()
        // Chapter-1 ids that the first draw did not ask.
        val unasked = query("select id from tf_question where chapter = 1").map { it[0]!!.toInt() } - first.toSet()
        val second = practice()
        assertEquals(10, second.distinct().size)
        // The second draw must take all its questions from the unasked ones while at least ten
        // remain, and otherwise all of them.
        assertEquals(minOf(10, unasked.size), second.count { it in unasked })

        fun exam(): List<List<Pair<Int, Int>>> {
            val exam = start(ExamActivity::class.java)
            val pages = exam.findViewById<ViewPager>(R.id.exam_viewpager).adapter as FragmentPagerAdapter
            val asked = listOf((pages.getItem(0) as TrueFalseMultiFragment).questions.map { it.id to it.chapter },
                (pages.getItem(1) as BlankMultiFragment).questions.map { it.id to it.chapter },
                (pages.getItem(2) as MultipleChoiceMultiFragment).questions.map { it.id to it.chapter })
            exam.findViewById<Button>(R.id.btn_exam_check).performClick()
            return asked
        }
        val exam1 = exam()
        val exam2 = exam()
        for (kind in 0 until 3) {
            // Ten questions per kind in each exam, so 20 distinct id and chapter pairs mean no
            // question repeats across the two exams.
            assertEquals(20, (exam1[kind] + exam2[kind]).distinct().size)
            // Each kind in the second exam must draw from more than one chapter.
            assertTrue(exam2[kind].map { it.second }.distinct().size > 1)
        }
    }

    @Test
    fun examKeepsItsQuestionsThroughSavedState() {
        val ctl = Robolectric.buildActivity(ExamActivity::class.java).setup()
        idle()
        // FragmentPagerAdapter uses the position as the item id, so this tag names the blank page
        // at position 1.
        val tag = "android:switcher:${R.id.exam_viewpager}:1"
        val asked = (ctl.get().supportFragmentManager.findFragmentByTag(tag) as BlankMultiFragment).questions
        val state = Bundle()
        // The saved Bundle goes through a Parcel and is read back, so the new activity only gets
        // what survives parceling, as after the process is recreated.
        ctl.pause().stop().saveInstanceState(state)
        val parcel = Parcel.obtain()
        parcel.writeBundle(state)
        parcel.setDataPosition(0)
        val again = Robolectric.buildActivity(ExamActivity::class.java).setup(parcel.readBundle(javaClass.classLoader)).get()
        idle()
        // The restored blank page must hold the same questions in the same order.
        assertEquals(asked, (again.supportFragmentManager.findFragmentByTag(tag) as BlankMultiFragment).questions)
    }
}
