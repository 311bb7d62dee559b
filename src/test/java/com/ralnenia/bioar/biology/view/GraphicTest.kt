/*
 * Drives the figure screens: the learn and challenge lists reached from the main screen, the
 * figure viewer, the labelling quiz and its answer screen, all checked against the shipped
 * DatabaseAssets data. The helpers chain the quiz. labelling opens a figure by name, and fill
 * types into EditTexts whose ids run 1, 2, 3 and presses Check. The Intent that fill returns goes
 * straight into answers, and wrong reads the answer list from that screen. Group clicks go through
 * performItemClick as a user tap does, so a locked chapter shows its alert instead of expanding.
 * The last test walks every listed figure and checks that the database holds its title, picture
 * and labels.
 */
package com.ralnenia.bioar.biology.view

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.github.chrisbanes.photoview.PhotoView
import com.ralnenia.bioar.biology.LicenceStandIn
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.ViewPagerAdapter
import com.ralnenia.bioar.biology.model.childItem
import com.ralnenia.bioar.biology.services.DatabaseAssets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GraphicTest {

    /** Clicks group [group] of [list] as a user would and returns whether it expanded. */
    private fun clickGroup(list: ExpandableListView, group: Int): Boolean {
        // The flat position is derived from the group's packed position, so the click lands on the
        // header even when earlier groups are expanded. It returns false when the click handler
        // refused to expand the group.
        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group.toLong())
        return list.isGroupExpanded(group)
    }

    /**
     * getChildView inflates a child view straight from the adapter, so the button's text and click
     * listener are checked without laying out the list.
     */
    private fun childButton(list: ExpandableListView, group: Int, child: Int, id: Int): Button =
        list.expandableListAdapter.getChildView(group, child, false, null, list).findViewById(id)

    private fun labelling(photo: String) = Robolectric.buildActivity(
        GraphicLabellingActivity::class.java, Intent().putExtra("photo", photo)).setup().get()

    private fun fill(screen: GraphicLabellingActivity, vararg texts: String): Intent {
        // Field ids start at 1 in label order, so the first text goes into view 1. A blank text is
        // left empty, and Check reports it as Not Answered.
        texts.forEachIndexed { i, t -> screen.findViewById<EditText>(i + 1).setText(t) }
        screen.findViewById<Button>(R.id.btn_check).performClick()
        return shadowOf(screen).nextStartedActivity
    }

    private fun answers(intent: Intent): LabelAnswer =
        Robolectric.buildActivity(LabelAnswer::class.java, intent).setup().get()

    /** Each wrong answer as "number|answered|right answer". */
    private fun wrong(screen: LabelAnswer): List<String> {
        val list = screen.findViewById<ExpandableListView>(R.id.anslistView)
        val a = list.expandableListAdapter
        // Each group is one wrong answer, and its single child is a TextView holding the right
        // answer; for example, 2|stem|leaf.
        return (0 until a.groupCount).map { g ->
            val row = a.getGroupView(g, false, null, list)
            val right = a.getChildView(g, 0, true, null, list) as TextView
            row.findViewById<TextView>(R.id.number).text.toString() + "|" +
                row.findViewById<TextView>(R.id.answered).text + "|" + right.text
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun learnFromMainScreenListsChaptersOpensOnlyChapterOneAndAFigureOpensTheViewer() {
        LicenceStandIn.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.graphicFun(View(main))
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = ShadowDialog.getLatestDialog()
        // The Challenge button label must fit on one line; the looper was idled first so the
        // dialog has laid out its text.
        assertEquals(1, chooser.findViewById<Button>(R.id.challenge).lineCount)
        chooser.findViewById<Button>(R.id.learn).performClick()
        val learnIntent = shadowOf(main).nextStartedActivity
        assertEquals(GraphicLearnActivity::class.java.name, learnIntent.component!!.className)

        val learn = Robolectric.buildActivity(GraphicLearnActivity::class.java, learnIntent).setup().get()
        assertEquals(View.VISIBLE, learn.findViewById<View>(R.id.inc_free_version_info_learn).visibility)
        val list = learn.findViewById<ExpandableListView>(R.id.expdlist)
        val adapter = list.expandableListAdapter
        assertEquals(12, adapter.groupCount)
        val group = adapter.getGroupView(11, false, null, list)
        assertEquals("Chapter 12", group.findViewById<TextView>(R.id.txtchapter).text)
        assertEquals("ENVIRONMENTAL BIOLOGY", group.findViewById<TextView>(R.id.txttitle).text)

        // Clears dialogs left from earlier tests, so the alert found after clicking group 1 is the
        // one that click showed.
        ShadowAlertDialog.reset()
        assertFalse(clickGroup(list, 1))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertTrue(clickGroup(list, 0))
        // The learn list shows 26 figures for chapter 1. Child 2 is the third, Fig 1.3, and it
        // opens the viewer with the zero-based num 2 and the one-based ch 1.
        assertEquals(26, adapter.getChildrenCount(0))

        val fig = childButton(list, 0, 2, R.id.btntitle)
        assertEquals("Fig 1.3 Regions of the root tip", fig.text)
        fig.performClick()
        val show = shadowOf(learn).nextStartedActivity
        assertEquals(ShowActivity::class.java.name, show.component!!.className)
        assertEquals(2, show.getIntExtra("num", -1))
        assertEquals(1, show.getIntExtra("ch", -1))
    }

    @Test
    fun viewerShowsEveryFigureOfTheChapterOpenedOnTheChosenOne() {
        val show = Robolectric.buildActivity(ShowActivity::class.java,
            Intent().putExtra("ch", 2).putExtra("num", 3)).setup().get()
        val pager = show.findViewById<ViewPager>(R.id.my_viewpager)
        assertEquals(10, pager.adapter!!.count)
        // Opening chapter 2 at num 3 puts the viewer on the fourth of its ten figures, and the
        // pager and tabs agree on position 3.
        assertEquals(3, pager.currentItem)
        assertEquals("Fig 2.4 CYMOSE INFLORESCENCE (TEIK-PAN)", pager.adapter!!.getPageTitle(3))
        val tabs = show.findViewById<com.google.android.material.tabs.TabLayout>(R.id.my_tab_layout)
        assertEquals(10, tabs.tabCount)
        assertEquals(3, tabs.selectedTabPosition)
        val page = (pager.adapter as ViewPagerAdapter).getItem(3).view!!.findViewById<PhotoView>(R.id.learnfigure)
        val db = DatabaseAssets(show)
        db.open()
        // getImageId(2) lists chapter 2's image ids in page order, so the fourth id's image must
        // match the fourth page pixel for pixel.
        val fig = db.getImage(db.getImageId(2)[3])
        db.close()
        val shown = (page.drawable as BitmapDrawable).bitmap
        assertTrue(shown.sameAs(fig))
    }

    @Test
    fun challengeListsChaptersAndAFigureOpensLabellingWithItsName() {
        val challenge = Robolectric.buildActivity(GraphicChallengeActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, challenge.findViewById<View>(R.id.inc_free_version_info_challenge).visibility)
        val list = challenge.findViewById<ExpandableListView>(R.id.expdlist)
        val adapter = list.expandableListAdapter
        assertEquals(12, adapter.groupCount)
        // The challenge list's group view is a plain TextView holding the chapter label.
        assertEquals("Chapter 5", (adapter.getGroupView(4, false, null, list) as TextView).text)
        ShadowAlertDialog.reset()
        // Chapter 5 is locked like the others; only chapter 1 expands.
        assertFalse(clickGroup(list, 4))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertTrue(clickGroup(list, 0))

        val fig = childButton(list, 0, 9, R.id.btn)
        // The photo extra keeps the space, as in Fig 1.10, while the labelling screen later sends
        // the name without it, as Fig1.10.
        assertEquals("Fig 1.10 Ipomoea (Ka-zun)", fig.text)
        fig.performClick()
        val next = shadowOf(challenge).nextStartedActivity
        assertEquals(GraphicLabellingActivity::class.java.name, next.component!!.className)
        assertEquals("Fig 1.10", next.getStringExtra("photo"))
    }

    @Test
    fun labellingShowsOneFieldPerLabelAndCheckSendsTheAnswers() {
        val screen = labelling("Fig 1.10")
        assertNotNull(screen.findViewById<PhotoView>(R.id.imageView).drawable)
        // Fig 1.10 has three labels, so the form holds three input rows.
        assertEquals(3, screen.findViewById<LinearLayout>(R.id.clayout).childCount)
        val check = fill(screen, "node", "leaf", "")
        assertEquals(LabelAnswer::class.java.name, check.component!!.className)
        // record keeps the answers in label order with Not Answered for the empty one, and
        // label_count carries the number of fields.
        assertEquals(arrayListOf("node", "leaf", "Not Answered"), check.getSerializableExtra("record"))
        assertEquals("Fig1.10", check.getStringExtra("photo"))
        assertEquals(3, check.getIntExtra("label_count", 0))
    }

    @Test
    fun answersCountRightOutOfAllAndListTheWrongOnesWithTheRightAnswer() {
        val screen = answers(Intent().putExtra("photo", "Fig1.10")
            .putExtra("record", arrayListOf("node", "stem", "Not Answered")).putExtra("label_count", 3))
        // Only node matches, giving 1 of 3. Each wrong entry pairs the typed text with the right
        // label taken from the database.
        assertEquals("You answered 1 correctly in 3 blanks.", screen.findViewById<TextView>(R.id.anstextView).text)
        assertEquals(listOf("2|stem|leaf", "3|Not Answered|root"), wrong(screen))
        assertNotNull(screen.findViewById<PhotoView>(R.id.imageView2).drawable)
    }

    /** Answers are trimmed at both ends but compared case by case, as typed. */
    @Test
    fun labelAnswersAreTrimmedButCaseSensitive() {
        // The spaces around micropyle are dropped and it counts. Embryo sac fails against embryo
        // sac, and integument counts, giving 2 of 3.
        val screen = answers(fill(labelling("Fig 2.7"), "  micropyle ", "Embryo sac", "integument"))
        assertEquals("You answered 2 correctly in 3 blanks.", screen.findViewById<TextView>(R.id.anstextView).text)
        assertEquals(listOf("2|Embryo sac|embryo sac"), wrong(screen))
    }

    /** Each figure the two lists offer has its page, title, picture and labels in the shipped data. */
    @Test
    fun everyListedFigureHasItsDataInTheDatabase() {
        val learn = Robolectric.buildActivity(GraphicLearnActivity::class.java).setup().get()
        val challenge = Robolectric.buildActivity(GraphicChallengeActivity::class.java).setup().get()
        // The database is opened once, from the learn screen, for every lookup in this test.
        val db = DatabaseAssets(learn)
        db.open()
        val la = learn.findViewById<ExpandableListView>(R.id.expdlist).expandableListAdapter
        for (g in 0 until la.groupCount) {
            // Group g is chapter g + 1. Its children must match that chapter's database ids one to
            // one, by count and by title.
            val ids = db.getImageId(g + 1)
            assertEquals(la.getChildrenCount(g), ids.size)
            for (c in 0 until la.getChildrenCount(g))
                assertEquals((la.getChild(g, c) as childItem).title, db.getName(ids[c]))
        }
        val ca = challenge.findViewById<ExpandableListView>(R.id.expdlist).expandableListAdapter
        for (g in 0 until ca.groupCount) for (c in 0 until ca.getChildrenCount(g)) {
            // Challenge names contain spaces, as in Fig 1.10, while the database keys drop them,
            // as in Fig1.10.
            val name = (ca.getChild(g, c) as childItem).name.replace(" ", "")
            assertNotNull(db.getImage(name))
            // The number of stored answers must equal NoOfLabels and be above zero; the figure
            // name is passed as the failure message.
            assertEquals(name, db.NoOfLabels(name), db.getAns(name).size)
            assertTrue(name, db.NoOfLabels(name) > 0)
        }
        db.close()
    }
}
