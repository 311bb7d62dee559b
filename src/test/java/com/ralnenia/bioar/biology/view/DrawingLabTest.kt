/*
 * Drives the drawing tutorial list and the lab simulation list, which share one layout. Each has a
 * RecyclerView of figures whose row button downloads GIF steps through DownloadManager into a
 * folder under media, and a player that shows those steps. downloadsTheFreeFigure and
 * playsTheSteps each run once per screen with that screen's row count, titles, folder and step
 * names. The button label follows the files on disk and the completion broadcast. The helpers
 * write real GIF files into media so the screens find them, and storage permissions are granted
 * before each test.
 */
package com.ralnenia.bioar.biology.view

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.ralnenia.bioar.biology.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Drawing tutorials and lab simulations: the lists, their downloads and the players. */
@RunWith(RobolectricTestRunner::class)
class DrawingLabTest {

    /**
     * Computed on each access because Robolectric gives each test a fresh application and
     * environment. Every download destination and test file lives under media.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val media get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DatThinPone/Biology/Media")

    /**
     * Granted before each test so the lists start without asking for permission; the last test
     * denies write access in order to see the request.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)

    @Before
    fun grantStorage() = shadowOf(app).grantPermissions(*storage)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun list(screen: Class<out Activity>): Activity = Robolectric.buildActivity(screen).setup().get()

    /** The row at [pos], scrolled into view. */
    private fun row(activity: Activity, pos: Int): View {
        val rv = activity.findViewById<RecyclerView>(R.id.rvPrivacy)
        rv.scrollToPosition(pos)
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun button(activity: Activity, pos: Int) = row(activity, pos).findViewById<Button>(R.id.btnDownload)

    /** A GIF whose width tells which file it is. */
    private fun gif(file: File, width: Int) {
        // Parent folders are created first because a figure folder does not exist in a fresh test.
        // The width goes in as a single byte, and the player check reads it back.
        file.parentFile!!.mkdirs()
        file.writeBytes(byteArrayOf(0x47, 0x49, 0x46, 0x38, 0x39, 0x61, width.toByte(), 0, 1, 0, 0x80.toByte(), 0, 0,
            0, 0, 0, -1, -1, -1, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B))
    }

    /**
     * Counts the requests enqueued with the shadow DownloadManager during this test.
     */
    private fun requests() = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount

    /**
     * Requests are looked up by ids 0 until requests(), in the order they were enqueued. Doubled
     * slashes are collapsed so the path compares equal to media.path joined with the folder and
     * file name.
     */
    private fun destination(index: Int) = shadowOf(shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        .getRequest(index.toLong())).destination.path!!.replace("//", "/")

    /**
     * The list shows [titles] (first, last) in [count] rows; the second row is locked; the free
     * first row's Download requests every step into [folder], and once the steps are there and
     * DownloadManager reports the download complete, the button says Play. A row that reuses its
     * view later is left alone, and closing the screen lets go of the download receivers.
     */
    private fun downloadsTheFreeFigure(screen: Class<out Activity>, count: Int, titles: List<String>, folder: String, names: List<String>) {
        val controller = Robolectric.buildActivity(screen).setup()
        val activity = controller.get()
        assertEquals(count, activity.findViewById<RecyclerView>(R.id.rvPrivacy).adapter!!.itemCount)
        // The expected title is the row's title and paragraph texts joined by a single space.
        assertEquals(titles[0], text(row(activity, 0), R.id.privacyTitle) + " " + text(row(activity, 0), R.id.privacyParagraph))
        assertEquals(titles[1], text(row(activity, count - 1), R.id.privacyTitle) + " " + text(row(activity, count - 1), R.id.privacyParagraph))
        // The free-version notice has a different view id on each screen, so the lab list is told
        // apart by its class.
        assertEquals(View.VISIBLE, activity.findViewById<View>(if (screen == LabChapterActivity::class.java) R.id.inc_free_version_info_lab else R.id.inc_free_version_info_drawing).visibility)

        button(activity, 1).performClick()
        assertEquals("Free version", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // A click on the locked row only shows the dialog and enqueues nothing.
        assertEquals(0, requests())

        val download = button(activity, 0)
        assertEquals("Download", download.text)
        download.performClick()
        assertEquals("Downloading...", download.text)
        // A second click while the download is running starts no activity. The path check below
        // also proves it enqueued nothing more: there must be exactly one request per step name,
        // in order.
        download.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(names.map { "${media.path}/$folder/$it.gif" }, (0 until requests()).map { destination(it) })

        // Every step is written, with width i+1, before the completion broadcast, so the receiver
        // finds all files and switches the label to Play.
        names.forEachIndexed { i, name -> gif(File(media, "$folder/$name.gif"), i + 1) }
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        idle()
        assertEquals("Play", download.text)

        // The view is rebound to the third row, locked with nothing on disk
        val rv = activity.findViewById<RecyclerView>(R.id.rvPrivacy)
        // Binding position 2 onto the same holder works as a recycled view. After the next
        // broadcast the button shows Download for the locked third row, which has no files, and
        // the earlier row's completion does not set it back to Play.
        @Suppress("UNCHECKED_CAST")
        (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(rv.findContainingViewHolder(download)!!, 2)
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        idle()
        assertEquals("Download", download.text)
        // Destroying the activity must unregister every ACTION_DOWNLOAD_COMPLETE receiver it
        // registered.
        controller.destroy()
        assertTrue(shadowOf(app).getReceiversForIntent(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty())
    }

    /** With the steps on disk the first row says Play, and Play opens [player] on them in order. */
    private fun playsTheSteps(screen: Class<out Activity>, player: Class<out Activity>, folder: String, names: List<String>, chapter: String) {
        names.forEachIndexed { i, name -> gif(File(media, "$folder/$name.gif"), i + 1) }
        val activity = list(screen)
        val play = button(activity, 0)
        assertEquals("Play", play.text)
        play.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(player.name, intent.component!!.className)

        // The player is built from the Intent the list started, so the extras the list chose
        // decide which steps it shows.
        val shown = Robolectric.buildActivity(player, intent).setup().get()
        assertEquals(chapter, shown.findViewById<Toolbar>(R.id.gif_toolbar).title)
        val steps = shown.findViewById<LinearLayout>(R.id.gif_steps)
        // Reads byte index 6 of each loaded GifDrawable's buffer, which is where gif wrote the
        // width. A null marks a step that is not decoded yet or is not a GifDrawable.
        val widths = { (0 until steps.childCount).map { ((steps.getChildAt(it) as ImageView).drawable as? GifDrawable)?.buffer?.get(6)?.toInt() } }
        val end = System.currentTimeMillis() + 10000
        // Glide decodes off the main thread, so the loop sleeps and idles until every step has a
        // width or ten seconds pass. The expected widths 1 to n prove the steps appear in name
        // order.
        while (widths().contains(null) && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        assertEquals(names.indices.map { it + 1 }, widths())
    }

    @Test
    fun drawingListDownloadsTheFreeFigureAndLocksTheOthers() = downloadsTheFreeFigure(DrawingChapterActivity::class.java, 15,
        listOf("Chapter 1 Fig. 1.22 insectivorous leaf of Dionaea", "Chapter 12 Fig. 12.1 The water cycle"),
        "Drawings/Fig 1.22", listOf("step1", "step2", "step3", "step4"))

    @Test
    fun drawingPlayerShowsTheFiguresStepsInOrder() = playsTheSteps(DrawingChapterActivity::class.java, DrawingActivity::class.java,
        "Drawings/Fig 1.22", listOf("step1", "step2", "step3", "step4"), "Chapter 1")

    @Test
    fun labListDownloadsTheFreeSimulationAndLocksTheOthers() = downloadsTheFreeFigure(LabChapterActivity::class.java, 9,
        listOf("Chapter 4 Fig. 4.4 Germination of a bean seed", "Chapter 8 Fig. 8.2 Demonstration of transpiration pull"),
        "Labsimulations/Fig 4.4", listOf("1", "2", "3", "4"))

    @Test
    fun labPlayerShowsTheSimulationsGifsInOrder() = playsTheSteps(LabChapterActivity::class.java, LabActivity::class.java,
        "Labsimulations/Fig 4.4", listOf("1", "2", "3", "4"), "Chapter 4")

    /**
     * Both lists: the button follows the files on disk (some steps: Downloading...), no network
     * warns and requests nothing, and storage permission is asked only when not granted.
     */
    @Test
    fun buttonsFollowTheDiskWarnOfflineAndAskForStorage() {
        for ((screen, folder) in listOf(DrawingChapterActivity::class.java to "Drawings/Fig 2.1", LabChapterActivity::class.java to "Labsimulations/Fig 4.5")) {
            // A single GIF in the folder the second row uses leaves that row partly downloaded, so
            // its button shows Downloading...
            gif(File(media, "$folder/x.gif"), 1)
            val activity = list(screen)
            assertEquals("Downloading...", button(activity, 1).text)

            // With no active network the click shows the toast, keeps the label Download and
            // enqueues nothing. The network stays cleared for the second screen in the loop as
            // well.
            shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            val download = button(activity, 0)
            download.performClick()
            assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast())
            assertEquals("Download", download.text)
            assertEquals(0, requests())
        }

        // With write access denied, each list asks for that one permission when it starts, using
        // request code 100. Once access is granted again, it asks for nothing.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        for (screen in listOf(DrawingChapterActivity::class.java, LabChapterActivity::class.java)) {
            val asked = shadowOf(list(screen)).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
            assertEquals(100, asked.requestCode)
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        for (screen in listOf(DrawingChapterActivity::class.java, LabChapterActivity::class.java)) {
            assertNull(shadowOf(list(screen)).lastRequestedPermission)
        }
    }
}
