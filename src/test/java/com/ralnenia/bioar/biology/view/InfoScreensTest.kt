/*
 * Drives the information screens: help with its language menu, about with its store, website,
 * contact and social links, the bio page, acknowledgements, privacy and the home toolbar menu.
 * Each check acts on a view or menu item and then reads the next Intent the activity started from
 * its shadow. In-app screens are compared by class name, and outside links by their data URI. One
 * test registers a browser activity and turns on activity checks, so that links with no handling
 * app fall back to web addresses. It then installs the social app at two versions to see which of
 * two addresses is chosen.
 */
package com.ralnenia.bioar.biology.view

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.ralnenia.bioar.biology.R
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

@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {

    private inline fun <reified T : Activity> start(): T = Robolectric.buildActivity(T::class.java).setup().get()

    /**
     * Each call takes one started Intent from the shadow's queue, so a test calls it once per
     * click.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private fun opened(activity: Activity): String? = next(activity).component?.className

    private fun address(activity: Activity): String = next(activity).data.toString()

    private fun menu(activity: Activity, toolbar: Int, item: Int) {
        // performIdentifierAction runs the item's handler as a tap would, without opening the
        // overflow menu.
        activity.findViewById<Toolbar>(toolbar).menu.performIdentifierAction(item, 0)
    }

    /** The rows the RecyclerView shows, as "title: paragraph". */
    private fun rows(list: RecyclerView, title: Int, paragraph: Int): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        // An unspecified height lets the list measure to its content. Layout then uses that
        // measured height, so the rows become children that can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 480, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            "${it.findViewById<TextView>(title).text}: ${it.findViewById<TextView>(paragraph).text}"
        }
    }

    @Test
    fun helpShowsEnglishAnswersAndItsMenuSwitchesToMyanmarAndBack() {
        val help = start<HelpActivity>()
        val list = help.findViewById<ExpandableListView>(R.id.expandable_menu)
        // Builds fresh views for group 0 and its first child from the list's current adapter on
        // every call, so it sees the data after a language switch.
        fun shown(): Pair<String, String> {
            val adapter = list.expandableListAdapter
            val header = adapter.getGroupView(0, true, null, list).findViewById<TextView>(R.id.lblListHeader)
            val answer = adapter.getChildView(0, 0, true, null, list).findViewById<TextView>(R.id.lblListItem)
            return header.text.toString() to answer.text.toString()
        }
        assertEquals(16, list.expandableListAdapter.groupCount)
        assertEquals("What are Dat Thin Pone Applications?", shown().first)
        assertTrue(shown().second.startsWith("We disrupt rote learning"))

        menu(help, R.id.help_toolbar, R.id.myanmar)
        // The Myanmar list has one question fewer than the English one: 15 against 16.
        assertEquals(15, list.expandableListAdapter.groupCount)
        assertTrue(shown().second.startsWith("ဓာတ်သင်ပုန်း Applications"))

        menu(help, R.id.help_toolbar, R.id.english)
        assertEquals(16, list.expandableListAdapter.groupCount)
        assertEquals("What are Dat Thin Pone Applications?", shown().first)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aboutOpensBioStorePagesWebsiteMailFacebookContactsCreditsAndPrivacy() {
        val about = start<AboutActivity>()
        fun click(id: Int) = about.findViewById<View>(id).performClick()

        click(R.id.img_bio)
        assertEquals(DatthinPoneBioActivity::class.java.name, opened(about))
        // Each sister-app icon opens the store page of its package under the market scheme.
        for ((id, app) in listOf(
            R.id.img_dtpalphabet to "alphabetar", R.id.img_dtpphysics to "datthinponephysics",
            R.id.img_dtpchem to "datthinponechem"
        )) {
            click(id)
            assertEquals("market://details?id=com.ralnenia.$app", address(about))
        }
        click(R.id.ll_website)
        assertEquals("https://www.publisher.example/", address(about))
        click(R.id.ll_facebook)
        assertEquals("https://www.facebook.com/examplepage", address(about))

        click(R.id.ll_mail)
        // The mail item opens a contact dialog. After idling, the text beside the chat icon must
        // fit on one line.
        val contact = ShadowDialog.getLatestDialog()
        assertTrue(contact.isShowing)
        shadowOf(Looper.getMainLooper()).idle()
        // That text is found as the second child of the chat icon's parent.
        val messenger = (contact.findViewById<View>(R.id.chatBot).parent as ViewGroup).getChildAt(1) as TextView
        assertEquals(1, messenger.lineCount)
        contact.findViewById<ImageView>(R.id.phone).performClick()
        next(about).let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:0100000000", it.data.toString()) }
        contact.findViewById<ImageView>(R.id.gmail).performClick()
        // The mail icon starts a chooser, so the send Intent is the EXTRA_INTENT inside it, and
        // the address is its data's scheme-specific part.
        val mail = next(about).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("info@publisher.example", mail.data!!.schemeSpecificPart)
        contact.findViewById<ImageView>(R.id.chatBot).performClick()
        assertEquals("fb://messaging/0000000000000000", address(about))
        contact.findViewById<ImageView>(R.id.ivClose).performClick()
        assertFalse(contact.isShowing)

        menu(about, R.id.toolbar_about, R.id.credit)
        assertEquals(AcknowledgementActivity::class.java.name, opened(about))
        menu(about, R.id.toolbar_about, R.id.privacy)
        assertEquals(PrivacyActivity::class.java.name, opened(about))
    }

    /** Without the store or Messenger app the web pages open; the Facebook address follows the app's version. */
    @Test
    fun aboutFallsBackToTheWebAndPicksTheFacebookAddressByVersion() {
        val app = RuntimeEnvironment.getApplication()
        val pm = shadowOf(app.packageManager)
        val browser = ComponentName("browser", "browser.Main")
        pm.addActivityIfNotPresent(browser)
        // With activity checks on, starting an Intent that no activity handles fails. Only this
        // browser handles http and https, so the store and chat links fall back to their web
        // addresses.
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https"); addDataScheme("http")
        })
        shadowOf(app).checkActivities(true)
        val about = start<AboutActivity>()

        about.findViewById<View>(R.id.img_dtpchem).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.ralnenia.datthinponechem", address(about))
        about.findViewById<View>(R.id.ll_mail).performClick()
        ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.chatBot).performClick()
        assertEquals("http://m.me/examplepage", address(about))

        // Checks are turned off so the app's own scheme can start. The installed versionCode then
        // decides the address: 3002850 gives the first listed form, and 3002849 gives the second.
        shadowOf(app).checkActivities(false)
        for ((version, url) in listOf(
            3002850 to "fb://facewebmodal/f?href=https://www.facebook.com/examplepage",
            3002849 to "fb://page/examplepage"
        )) {
            // Installing again replaces the package, so the second pass sees the lower version.
            pm.installPackage(PackageInfo().apply { packageName = "com.facebook.katana"; versionCode = version })
            about.findViewById<View>(R.id.ll_facebook).performClick()
            assertEquals(url, address(about))
        }
    }

    @Test
    fun bioReadMoreShowsTheRestOfTheTextAndHidesItAgain() {
        val bio = start<DatthinPoneBioActivity>()
        val rest = bio.findViewById<TextView>(R.id.paragraph2)
        val readMore = bio.findViewById<TextView>(R.id.read_more)
        // The rest of the text starts INVISIBLE, so it keeps its space in the layout, and each
        // Read more click toggles it.
        assertEquals(View.INVISIBLE, rest.visibility)
        readMore.performClick()
        assertEquals(View.VISIBLE, rest.visibility)
        readMore.performClick()
        assertEquals(View.INVISIBLE, rest.visibility)

        menu(bio, R.id.datthinpone_toolbar, R.id.credit)
        assertEquals(AcknowledgementActivity::class.java.name, opened(bio))
    }

    @Test
    fun acknowledgementsListWhoMadeTheApp() {
        val ack = start<AcknowledgementActivity>()
        val rows = rows(ack.findViewById(R.id.rvAck), R.id.ackTitle, R.id.ackParagraph)
        // There are 10 entries in all, and each row reads as its title and paragraph joined by a
        // colon.
        assertEquals(10, ack.findViewById<RecyclerView>(R.id.rvAck).adapter!!.itemCount)
        assertEquals("App development: Alex Grant, Blair Ford, Casey Dunn", rows[0])
        assertEquals("UI design: Frances Hale, Gray Lowe", rows[2])
    }

    @Test
    fun privacyListsThePolicyAndTerms() {
        val privacy = start<PrivacyActivity>()
        val rows = rows(privacy.findViewById(R.id.rvPrivacy), R.id.privacyTitle, R.id.privacyParagraph)
        // There are 11 entries; the first row pairs the section heading with its question.
        assertEquals(11, privacy.findViewById<RecyclerView>(R.id.rvPrivacy).adapter!!.itemCount)
        assertEquals("Terms & Privacy policy: What information do we collect?", rows[0])
        assertEquals("Device Information: IMEI (Device ID)", rows[1])
    }

    @Test
    fun homeToolbarMenuOpensAboutAcknowledgementAndHelp() {
        val home = start<HomeActivity>()
        for ((id, screen) in listOf(
            R.id.about to AboutActivity::class.java,
            R.id.ack to AcknowledgementActivity::class.java,
            R.id.help to HelpActivity::class.java
        )) {
            menu(home, R.id.toolbar, id)
            assertEquals(screen.name, opened(home))
        }
        // The menu icon opens the menu and leaves the screen open
        shadowOf(home).clickMenuItem(android.R.id.home)
        // android.R.id.home is the id dispatched by the toolbar's navigation button. Idling lets
        // the overflow menu show before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(home.isFinishing)
        assertTrue(home.findViewById<Toolbar>(R.id.toolbar).isOverflowMenuShowing)
    }
}
