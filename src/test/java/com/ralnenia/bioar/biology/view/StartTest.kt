/*
 * Drives the app from its launcher intent through StartActivity into MainActivity with
 * Robolectric, checking where each button, dialog choice and toolbar item leads, then the two
 * licence paths: a freshly scanned code that the server refuses and a stored code that it revokes.
 * Each test starts LicenceStandIn first and launches through launch(). Where the server's answer
 * comes back off the main thread, the test polls with waitFor so queued main-looper work runs
 * before asserting. Screens opened are read from each activity's shadow as its next started
 * intent.
 */
package com.ralnenia.bioar.biology.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.ralnenia.bioar.Utilities.Activation
import com.ralnenia.bioar.biology.AugmentedActivity
import com.ralnenia.bioar.biology.LicenceStandIn
import com.ralnenia.bioar.biology.PrefManager
import com.ralnenia.bioar.biology.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.app.AlertDialog
import android.content.DialogInterface

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Runs before every test, so LicenceStandIn.start() happens even for tests that never reach
     * the server.
     */
    @Before
    fun licenceServer() {
        LicenceStandIn.start()
    }

    /** Runs the main looper until the licence server's answer has been handled. */
    private fun waitFor(done: () -> Boolean) {
        // Hard cap of 10 seconds; if done() never turns true the loop simply ends and the asserts
        // that follow report the failure.
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            // Sleeping lets the reply arrive on its own thread; idle() then runs whatever was
            // posted to the main looper, such as a toast or finish().
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The launcher, as the launcher intent starts it, and the main screen it opens. */
    private fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // Takes the manifest's launcher intent instead of naming StartActivity, so the test also
        // checks which screen the launcher reaches; !! fails the test if there is none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val start = Robolectric.buildActivity(StartActivity::class.java, launch).setup().get()
        // StartActivity must already have started MainActivity during setup(); reading
        // nextStartedActivity consumes that recorded intent.
        val next = shadowOf(start).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Builds MainActivity from the exact intent StartActivity sent, so any extras it carries
        // arrive.
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    /**
     * Null when nothing was started; each call pops one recorded intent, so clicks are checked one
     * at a time.
     */
    private fun opened(activity: Activity): String? =
        shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun launcherOpensMainScreenWhoseButtonsAndMenuOpenTheirScreens() {
        val main = launch()
        // With no activated code, the free-version banner is visible and an alert is already
        // showing.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.inc_free_version_info).visibility)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        val buttons = mapOf(
            "AR" to AugmentedActivity::class.java, "Test" to QuizActivity::class.java,
            "Multimedia" to YouTubeActivity::class.java, "Chapter" to ChapterActivity::class.java,
            "Lab" to LabChapterActivity::class.java
        )
        // Buttons are found as siblings of the banner and keyed by their label, so a renamed label
        // makes getValue throw NoSuchElementException.
        val root = main.findViewById<View>(R.id.inc_free_version_info).parent as android.view.ViewGroup
        val byText = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<Button>()
            .associateBy { it.text.toString() }
        for ((word, screen) in buttons) {
            byText.getValue(word).performClick()
            // The button's label is the assertion message, naming which button went wrong.
            assertEquals(word, screen.name, opened(main))
        }

        byText.getValue("Graphic").performClick()
        // Graphic opens a dialog instead of a screen; the same dialog is shown again each round
        // because every choice dismisses it, as the assertFalse checks.
        val dialog = ShadowDialog.getLatestDialog()
        for ((id, screen) in listOf(
            R.id.learn to GraphicLearnActivity::class.java,
            R.id.challenge to GraphicChallengeActivity::class.java,
            R.id.drawing to DrawingChapterActivity::class.java
        )) {
            dialog.show()
            dialog.findViewById<Button>(id).performClick()
            assertEquals(screen.name, opened(main))
            assertFalse(dialog.isShowing)
        }

        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        for ((id, screen) in listOf(
            R.id.about to AboutActivity::class.java,
            R.id.ack to AcknowledgementActivity::class.java,
            R.id.help to HelpActivity::class.java
        )) {
            // Runs the menu item as if tapped, without opening the overflow menu.
            toolbar.menu.performIdentifierAction(id, 0)
            assertEquals(screen.name, opened(main))
        }
    }

    @Test
    fun scannedCodeIsRefusedByTheLicenceServerAndTheAppStaysFree() {
        val main = launch()
        // The alert shown at launch; its positive button is expected to start ActivateActivity.
        val alert = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val scan = shadowOf(main).nextStartedActivity
        assertEquals(ActivateActivity::class.java.name, scan.component!!.className)

        val activate = Robolectric.buildActivity(ActivateActivity::class.java, scan).setup().get()
        // Feeds a scan result straight to the handler, with QR_CODE format and no raw bytes or
        // result points.
        activate.handleResult(Result("QR-0001", null, null, BarcodeFormat.QR_CODE))
        // The server's refusal arrives asynchronously; the activity finishing is the sign it has
        // been handled.
        waitFor { activate.isFinishing }

        assertTrue(activate.isFinishing)
        assertEquals("This code can't be activated.", ShadowToast.getTextOfLatestToast())
        // A refused code is not kept: the stored code stays empty and Activation reports not
        // activated.
        assertEquals("", PrefManager(activate).qrCode)
        assertFalse(Activation(activate).isActivated)
    }

    @Test
    fun storedCodeRevokedByTheLicenceServerIsClearedAndTheStartRunsOnce() {
        // Stores a code before launch so that MainActivity rechecks it with the server when it
        // starts.
        PrefManager(RuntimeEnvironment.getApplication()).setQRCode("QR-0001")
        val main = launch()
        waitFor { main.isFinishing }

        assertTrue(main.isFinishing)
        assertEquals("This activation has been revoked.", ShadowToast.getTextOfLatestToast())
        assertEquals("", PrefManager(main).qrCode)
        // After the revocation, MainActivity clears the code, finishes and opens StartActivity
        // again.
        assertEquals(StartActivity::class.java.name, opened(main))

        // Back at the start, with no code left there is nothing to revoke: the main screen stays.
        val again = launch()
        // There is no event to wait for here, so a fixed 2-second pause gives any check time to
        // come back before the looper runs.
        Thread.sleep(2000)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(again.isFinishing)
    }

    @Test
    fun arButtonOpensTheUnityPlayerScreen() {
        // AugmentedActivity is built on its own; its content view's first child is expected to be
        // a TextView carrying this text.
        val ar = Robolectric.buildActivity(AugmentedActivity::class.java).setup().get()
        val text = ar.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals("The AR scene runs in the Unity player.", (text as android.widget.TextView).text.toString())
    }
}
