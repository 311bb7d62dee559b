/*
 * Drives the chapter screens under Robolectric. The main screen's chapter button leads to an
 * expandable chapter list, and a section button there opens ChapterDetailActivity, whose ViewPager
 * holds one SectionFragment per section, each shown in a WebView. The private helpers follow one
 * pattern: act on a view, then idle the main looper so posted work runs before anything is
 * asserted. reader builds the detail screen from the "ch" and "num" extras, and page moves the
 * pager and returns that page's fragment. html reads the HTML last loaded into the fragment's
 * WebView, and tap feeds a URL to its WebViewClient as a link click would.
 */
package com.ralnenia.bioar.biology.view

import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ralnenia.bioar.biology.LicenceStandIn
import com.ralnenia.bioar.biology.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ChapterTest {

    /**
     * Builds the reader through create, start and resume, with the chapter and section index as
     * extras. Idling afterwards lets the pager's fragments attach and load their HTML before a
     * test reads them.
     */
    private fun reader(ch: Int, num: Int): ChapterDetailActivity {
        val i = Intent(RuntimeEnvironment.getApplication(), ChapterDetailActivity::class.java)
        val reader = Robolectric.buildActivity(ChapterDetailActivity::class.java, i.putExtra("ch", ch).putExtra("num", num)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return reader
    }

    private fun pager(a: ChapterDetailActivity) = a.findViewById<ViewPager>(R.id.vp_sections)

    /**
     * Sets the current item first so the pager creates and attaches page n. The adapter is then
     * asked for that same item, so the returned fragment is the one the pager holds and its view
     * exists for requireView.
     */
    private fun page(a: ChapterDetailActivity, n: Int): SectionFragment {
        val vp = pager(a)
        vp.currentItem = n
        shadowOf(Looper.getMainLooper()).idle()
        return vp.adapter!!.instantiateItem(vp, n) as SectionFragment
    }

    /**
     * Returns the data argument of the WebView's last loadDataWithBaseURL call, as the shadow
     * recorded it. It fails if the fragment's view has not been created.
     */
    private fun html(f: SectionFragment) =
        shadowOf(f.requireView().findViewById<WebView>(R.id.wv_section_content)).lastLoadDataWithBaseURL.data

    /**
     * Calls the client's shouldOverrideUrlLoading directly, as a click on a link would. A true
     * result means the app handled the URL itself instead of letting the WebView navigate.
     */
    private fun tap(f: SectionFragment, url: String): Boolean {
        val wv = f.requireView().findViewById<WebView>(R.id.wv_section_content)
        return shadowOf(wv).webViewClient.shouldOverrideUrlLoading(wv, url)
    }

    private fun links(f: SectionFragment) = Regex("href=\"([^\"]+)\"").findAll(html(f)).map { it.groupValues[1] }.toList()

    /**
     * Position 0 is the English text and position 1 the lang="my" text. Idling lets the spinner's
     * selection listener reload the pages.
     */
    private fun setLanguage(a: ChapterDetailActivity, pos: Int) {
        a.findViewById<Spinner>(R.id.chapter_lang_spinner).setSelection(pos)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun chapterListFromMainScreen() {
        LicenceStandIn.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // chapFun is the main screen's chapter click handler. The Intent it starts is taken from
        // the shadow and used to build ChapterActivity.
        main.chapFun(View(main))
        val list = Robolectric.buildActivity(ChapterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val elv = list.findViewById<ExpandableListView>(R.id.expdlist)
        shadowOf(Looper.getMainLooper()).idle()
        val adapter = elv.expandableListAdapter
        assertEquals(12, adapter.groupCount)
        // Chapter 1 has three sections and every other chapter has two, which matches the three
        // pages the reader shows for chapter 1.
        assertEquals(listOf(3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2), (0 until 12).map { adapter.getChildrenCount(it) })
        assertEquals("ENVIRONMENTAL BIOLOGY", adapter.getGroupView(11, false, null, elv).findViewById<TextView>(R.id.title).text)

        // A locked chapter shows the activation alert and stays closed
        val before = ShadowAlertDialog.getLatestAlertDialog()
        // With all groups collapsed, flat position 1 is the second group header. The alert must be
        // a different object from the dialog found before the click, so a dialog left over from
        // earlier cannot pass the check.
        elv.performItemClick(elv.getChildAt(1), 1, 1)
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(alert !== before && alert.isShowing)
        assertFalse(elv.isGroupExpanded(1))

        // Chapter 1 opens; its second section button opens the reader at that section
        elv.performItemClick(elv.getChildAt(0), 0, 0)
        assertTrue(elv.isGroupExpanded(0))
        shadowOf(Looper.getMainLooper()).idle()
        // With group 0 expanded, the flat children are its header and then its sections, so child
        // view 2 is chapter 1's second section.
        val button = elv.getChildAt(2).findViewById<Button>(R.id.btn)
        assertEquals("The stem", button.text)
        button.performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals(ChapterDetailActivity::class.java.name, next.component!!.className)
        val opened = Robolectric.buildActivity(ChapterDetailActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The reader opens on index 1, the page of the section that was clicked.
        assertEquals(1, pager(opened).currentItem)
        assertTrue(html(page(opened, 1)).contains("<h3>The stem</h3>"))
    }

    @Test
    fun chapterReader() {
        // Opens chapter 1 at its second section; the pager holds chapter 1's three sections.
        val a = reader(1, 1)
        assertEquals(3, pager(a).adapter!!.count)
        assertEquals("CHAPTER 1", a.findViewById<TextView>(R.id.tv_section_chapter).text)
        assertEquals(1, pager(a).currentItem)

        // MM reloads the pages in the other language on the same section
        setLanguage(a, 1)
        // The pager position survives the language switch, and the same page's HTML now starts
        // with a lang="my" wrapper around the same heading.
        assertEquals(1, pager(a).currentItem)
        assertTrue(html(page(a, 1)).startsWith("<div lang=\"my\"><h3>The stem</h3>"))

        // A defined word is spoken; figure links open their screens
        val first = page(a, 0)
        // textToSpeech is private, so reflection reads the fragment's engine in order to check
        // what its shadow recorded as spoken.
        val tts = SectionFragment::class.java.getDeclaredField("textToSpeech").apply { isAccessible = true }.get(first) as TextToSpeech
        val hrefs = links(first)
        // The first href containing defined_words: is tapped; tap returns true and the engine's
        // last spoken text is that word's text.
        assertTrue(tap(first, hrefs.first { it.contains("defined_words:") }))
        assertEquals("tap root", shadowOf(tts).lastSpokenText)
        // The link names figure 1.1 of chapter 1, and it opens ShowActivity with num 0 and ch 1:
        // the figure number is one-based in the link and zero-based in the extra.
        tap(first, "appnav://learnFig1.1")
        val show = shadowOf(a).nextStartedActivity
        assertEquals(ShowActivity::class.java.name, show.component!!.className)
        assertEquals(listOf(0, 1), listOf(show.getIntExtra("num", -1), show.getIntExtra("ch", -1)))
        assertTrue(links(page(a, 1)).contains("appnav://challengeFig1.10"))
        // challengeFig1.10 opens the labelling screen with photo set to Fig1.10, the link with its
        // challenge prefix removed.
        tap(page(a, 1), "appnav://challengeFig1.10")
        val label = shadowOf(a).nextStartedActivity
        assertEquals(GraphicLabellingActivity::class.java.name, label.component!!.className)
        assertEquals("Fig1.10", label.getStringExtra("photo"))

        // The menu opens the three practice quizzes for this chapter
        for ((item, screen) in listOf(R.id.multi to MultiChoiceActivity::class, R.id.tf to TrueFalseActivity::class, R.id.blank to BlankActivity::class)) {
            shadowOf(a).clickMenuItem(item)
            val quiz = shadowOf(a).nextStartedActivity
            assertEquals(screen.java.name, quiz.component!!.className)
            assertEquals(1, quiz.getIntExtra("chapter", 0))
        }

        // Paging away releases the page's own speech engine
        val engine = SectionFragment::class.java.getDeclaredField("viewTextToSpeech").apply { isAccessible = true }.get(first) as TextToSpeech
        page(a, 2)
        assertTrue(shadowOf(engine).isShutdown)
    }

    @Test
    fun languageSwitchKeepsPageZeroAndOddLinksOpenNothing() {
        // Opens on the third section, then moves to page 0, so the language switch is checked at
        // position 0 in both directions.
        val a = reader(1, 2)
        assertEquals(2, pager(a).currentItem)
        page(a, 0)
        setLanguage(a, 1)
        assertEquals(0, pager(a).currentItem)
        setLanguage(a, 0)
        assertEquals(0, pager(a).currentItem)
        // Switching back to position 0 restores the English HTML, which starts with the heading
        // itself and has no lang wrapper.
        assertTrue(html(page(a, 0)).startsWith("<h3>The root</h3>"))

        // An unknown link is swallowed: nothing opens, nothing is loaded
        assertTrue(tap(page(a, 0), "appnav://learnFig1.99"))
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
