/*
 * Tests YouTubeActivity's list of nine videos under Robolectric on a tall h1600dp screen, so every
 * row is laid out and can be found by position. Before each test, storage permissions are granted
 * and external storage is set to the Downloads folder's parent, so the path built by `video` lies
 * where the activity looks. Tests click a row or its download button and read the result from
 * shadows: the next started intent, the latest dialog or toast, and DownloadManager's recorded
 * requests. Other apps are faked by adding intent filters to the shadow package manager. With
 * checkActivities(true), startActivity throws when no app matches.
 */
package com.ralnenia.bioar.biology.view

import android.Manifest
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The video list: watching, downloading and playing a video. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class YouTubeTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Expected file for the first video, under the public Downloads folder; two tests create it so
     * the activity finds it already stored.
     */
    private val video get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
        "DatThinPone/Biology/Media/Videos/fertilization&changesafterfertilization.mp4")
    /**
     * Shadow of the system DownloadManager, used to count and inspect the requests the activity
     * enqueued.
     */
    private val manager get() = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    /**
     * All three are granted before each test; one test later denies the write permission alone.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)

    /** Storage as on a device: the public Downloads folder lies in external storage. */
    @Before
    fun grantStorage() {
        shadowOf(app).grantPermissions(*storage)
        // Makes Downloads' parent the external storage root, so paths the activity derives from
        // external storage meet the file at `video`.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start() = Robolectric.buildActivity(YouTubeActivity::class.java).setup().get()

    /**
     * findViewHolderForAdapterPosition returns null for rows not laid out; without the tall
     * screen, !! would fail on later rows.
     */
    private fun row(activity: YouTubeActivity, pos: Int) =
        activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(pos)!!.itemView

    private fun text(activity: YouTubeActivity, pos: Int, id: Int) = row(activity, pos).findViewById<TextView>(id).text.toString()

    private fun button(activity: YouTubeActivity, pos: Int) = row(activity, pos).findViewById<Button>(R.id.btnDownload)

    /** Installs [app] with a screen that views [scheme] addresses or, when [type] is given, files of that type. */
    private fun handles(scheme: String?, app: String, type: String? = null) {
        // The class name comes from the package, e.g. org.browser gives org.browser.View.
        val component = ComponentName(app, "$app.View")
        val pm = shadowOf(this.app.packageManager)
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            // CATEGORY_DEFAULT is needed because implicit startActivity only matches filters with
            // that category; a null scheme or type is left off the filter.
            addCategory(Intent.CATEGORY_DEFAULT); scheme?.let { addDataScheme(it) }; type?.let { addDataType(it) }
        })
    }

    @Test
    fun listShowsNineVideosWithTheFirstFreeAndTheOthersLocked() {
        val activity = start()
        // Row 0 and row 8 are the first and last; title, chapter and duration are checked for
        // both.
        assertEquals(9, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(listOf("Fertilization & changes after fertilization", "CHAPTER 2", "06:50"),
            listOf(R.id.tv_media_title, R.id.chapterTxt, R.id.tv_media_duration).map { text(activity, 0, it) })
        assertEquals(listOf("Environmental Biology", "CHAPTER 12", "05:00"),
            listOf(R.id.tv_media_title, R.id.chapterTxt, R.id.tv_media_duration).map { text(activity, 8, it) })
        // Thumbnails load asynchronously, so they are polled for up to 10 seconds, running the
        // main looper between checks.
        val thumbnails = { (0 until 9).map { row(activity, it).findViewById<ImageView>(R.id.img_media_thumbnail).drawable } }
        val end = System.currentTimeMillis() + 10000
        while (thumbnails().contains(null) && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        assertEquals(9, thumbnails().filterNotNull().size)

        // For the locked row 1, both the row and its button show the Free version dialog; reset()
        // clears it so the second click is not judged by the first dialog.
        for (locked in listOf<android.view.View>(row(activity, 1).findViewById(R.id.cl_multimedia), button(activity, 1))) {
            locked.performClick()
            assertEquals("Free version", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
            ShadowAlertDialog.reset()
        }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(0, manager.requestCount)
    }

    @Test
    fun freeVideoOpensInTheYouTubeAppOrElseOnTheWeb() {
        val activity = start()
        // From here, an intent with no matching activity fails, so only the apps installed by
        // handles() can receive it.
        shadowOf(app).checkActivities(true)
        // With only a browser handling http, the web address is opened.
        handles("http", "org.browser")
        val watch = row(activity, 0).findViewById<android.view.View>(R.id.cl_multimedia)
        watch.performClick()
        assertEquals("http://www.youtube.com/watch?v=Thco6jWfNGM", shadowOf(activity).nextStartedActivity.dataString)

        // Once an app handles vnd.youtube, the same click prefers it, with the same video id.
        handles("vnd.youtube", "com.google.android.youtube")
        watch.performClick()
        assertEquals("vnd.youtube:Thco6jWfNGM", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun freeVideoDownloadsToItsFileThenPlaysInAVideoPlayer() {
        // The controller is kept so the activity can be destroyed at the end.
        val controller = Robolectric.buildActivity(YouTubeActivity::class.java).setup()
        val activity = controller.get()
        val download = button(activity, 0)
        // The first click enqueues the download and relabels the button; a second click while
        // downloading starts nothing and adds no request.
        download.performClick()
        assertEquals("Downloading...", download.text)
        download.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, manager.requestCount)
        // Doubled slashes in the recorded destination are collapsed before comparing.
        assertEquals(video.path, shadowOf(manager.getRequest(0)).destination.path!!.replace("//", "/"))

        video.parentFile!!.mkdirs()
        // An 8-byte file appears at the expected path and the completion broadcast is sent; once
        // the looper runs, the button reads Play.
        video.writeBytes(ByteArray(8))
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        idle()
        assertEquals("Play", download.text)

        shadowOf(app).checkActivities(true)
        // A type-only filter: an app that views video/mp4 files from any scheme.
        handles(null, "org.player", "video/mp4")
        download.performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("video/mp4", play.type)
        // The file is handed over as a content URI with read permission granted, not as a file
        // path.
        assertEquals("content", play.data!!.scheme)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, play.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        app.contentResolver.query(play.data!!, null, null, null, null)!!.use {
            it.moveToFirst()
            // The provider's first two columns are expected to be the name and the size; 8 matches
            // the bytes written.
            assertEquals(listOf(video.name, "8"), listOf(it.getString(0), it.getString(1)))
        }

        controller.destroy()
        // Destroying the activity must unregister its download-complete receiver.
        assertTrue(shadowOf(app).getReceiversForIntent(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty())
    }

    /** Offline nothing is opened or requested; a stored video says Play; storage is asked for when not granted. */
    @Test
    fun offlineWarnsStoredVideoSaysPlayAndStorageIsAskedFor() {
        val activity = start()
        // With every permission already granted, nothing is requested at start.
        assertNull(shadowOf(activity).lastRequestedPermission)
        // A null active network makes the device offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        for (click in listOf<android.view.View>(row(activity, 0).findViewById(R.id.cl_multimedia), button(activity, 0))) {
            // Reset so that each click's toast is checked on its own.
            ShadowToast.reset()
            click.performClick()
            assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast())
        }
        assertEquals("Download", button(activity, 0).text)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(0, manager.requestCount)

        video.parentFile!!.mkdirs()
        video.writeBytes(ByteArray(8))
        // With write denied, a new activity still shows Play for the stored file and asks only for
        // the write permission.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val again = start()
        assertEquals("Play", button(again, 0).text)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(again).lastRequestedPermission.requestedPermissions.toList())
    }
}
