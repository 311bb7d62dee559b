/*
 * Shows a scrolling list of biology lesson videos. Each row can be watched online in the YouTube
 * app or a browser, or downloaded with the system download manager and then played from local
 * storage. onCreate sets up fonts, permissions, the toolbar and the activation banner, fills
 * youTubeVideoVector with fixed entries and hands that list to the inner VideoAdapter. The adapter
 * builds a local file name from each title, and whether that file exists decides if the row's
 * button reads Download or Play. Only the first row works without activation, and completion
 * receivers registered by rows are kept in receivers until onDestroy unregisters them.
 */
package com.ralnenia.bioar.biology.view

import android.Manifest
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralnenia.bioar.Utilities.Activation
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.YouTubeVideo

import java.io.File

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

/**
 * The activity owns the video list and the registered receivers, and the inner adapter reads both,
 * so the adapter cannot exist apart from an instance of this activity.
 */
class YouTubeActivity : AppCompatActivity() {

    /**
     * Filled once in onCreate in display order, so an entry's index is its adapter position, and
     * index 0 is the one row that needs no activation.
     */
    private val youTubeVideoVector = ArrayList<YouTubeVideo>()

    /** Download receivers registered by the rows, unregistered when the screen is destroyed. */
    private val receivers = ArrayList<BroadcastReceiver>()

    /**
     * The order matters here: the layout must be set before the toolbar, banner and RecyclerView
     * lookups, and the list must be filled before the adapter is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The default font is registered before setContentView so that views inflated from the
        // layout can pick it up.
        val calligraphyConfig = CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/roboto_regular.ttf")
            .setFontAttrId(R.attr.fontPath)
            .build()
        CalligraphyConfig.initDefault(calligraphyConfig)

        setContentView(R.layout.activity_you_tube)

        // This is a runtime request for write access with request code 1 on API 23 and above, and
        // setupFilePermissions below asks again with its own codes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)

        toolbar()

        // The free-version banner is shown only when Activation reports the app as not activated,
        // and INVISIBLE still keeps its space in the layout.
        val multimediaActivation = Activation(this)
        if (!multimediaActivation.isActivated())
            findViewById<View>(R.id.inc_free_version_info_multimedia).visibility = View.VISIBLE
        else
            findViewById<View>(R.id.inc_free_version_info_multimedia).visibility = View.INVISIBLE

        setupFilePermissions()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)


        // Each entry gives a title, a chapter number, a thumbnail drawable, a display duration, a
        // YouTube video id and a download URL. The download is saved under a name built from the
        // title, not from the URL's file name.
        youTubeVideoVector.add(
            YouTubeVideo("Fertilization & changes after fertilization",
                2, R.drawable.fertilization_thumbnail,
                "06:50", "Thco6jWfNGM", "https://media.example/g10-biology/Multimedia/" +
                        "fertilizationandchangesafterfertilization.mp4"
            )
        )

        youTubeVideoVector.add(
            YouTubeVideo("Excretory System of a Rabbit",
                5, R.drawable.excre_thumbnail,
                "04:02", "pVdI8pd_V9o", "https://media.example/g10-biology/Multimedia/" +
                        "excretorysystem.mp4")
        )

        youTubeVideoVector.add(
            YouTubeVideo("Nervous System of a rabbit",
                5, R.drawable.nervous_thumbnail,
                "06:13", "HsHrXCgKX_A", "https://media.example/g10-biology/Multimedia/" +
                        "nervoussystemofarabbit.mp4")
        )

        youTubeVideoVector.add(
            YouTubeVideo("Animal Nutrition & Human Alimentary Canal",
                6, R.drawable.nutrition_thumbnail,
                "04:22", "RmtNSUwn_fs", "https://media.example/g10-biology/Multimedia/" +
                        "animalnutritionandhumanalimentarycanal.mp4")
        )

        youTubeVideoVector.add(
            YouTubeVideo("Gaseous Exchange in Mammals",
                7, R.drawable.gaseous_thumbnail,
                "03:56", "jbJHxXkLOCo", "https://media.example/g10-biology/Multimedia/" +
                        "gaseousexchangeinmammals.mp4")
        )

        youTubeVideoVector.add(
            YouTubeVideo("Experiment for osmosis",
                8, R.drawable.osmosis_thumbnail,
                "03:41", "MpuoTkg9Gk4", "https://media.example/g10-biology/Multimedia/" +
                        "experimentforosmosis.mp4")
        )

        youTubeVideoVector.add(
            YouTubeVideo("Plant Hormones & Motion Responses",
                9, R.drawable.plant_thumbnail,
                "05:50", "xdzTUvT7MRI", "https://media.example/g10-biology/Multimedia/" +
                        "planthormonesandmotionsesponses.mp4")
        )

        youTubeVideoVector.add(
            YouTubeVideo("Important Muscles in the Leg of Men",
                9, R.drawable.muscles_thumbnail,
                "02:33", "3DXNF7ppbFw", "https://media.example/g10-biology/Multimedia/" +
                        "importantmusclesinthelegofmen.mp4")
        )

        youTubeVideoVector.add(
            YouTubeVideo("Environmental Biology",
                12, R.drawable.envir_thumbnail,
                "05:00", "5Idc-Ine8y8", "https://media.example/g10-biology/Multimedia/" +
                        "environmentalbiology.mp4")
            )


        // The adapter gets the same list instance, so a later change to youTubeVideoVector would
        // need the adapter to be notified.
        val videoAdapter = VideoAdapter(youTubeVideoVector, this)
        recyclerView.adapter = videoAdapter

    }

    /**
     * Returns true only when an active network exists and is connected or still connecting, and
     * false when there is no active network at all.
     */
    private fun checkInternetConnection(): Boolean {

        val connectivityManager = applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE) as
                ConnectivityManager

        val activeNetInfo = connectivityManager.activeNetworkInfo

        return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting

    }

    /**
     * Write, read and media-location access are each requested only when not granted and when no
     * rationale is due. When the user should first see a rationale, that permission is simply not
     * requested here.
     */
    private fun setupFilePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            }
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 101)
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_MEDIA_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.ACCESS_MEDIA_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_MEDIA_LOCATION), 101)
            }
        }


    }

    /**
     * Returns to MainActivity with a "pwd" extra instead of calling super, so this activity is not
     * finished through the usual back handling.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("pwd", "CocaCola")
        // CLEAR_TOP removes the activities above an existing MainActivity in the task, which
        // brings that instance back instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * Hides the title and shows the home/up arrow, and a tap on that arrow is handled by the else
     * branch of onOptionsItemSelected.
     */
    private fun toolbar() {
        // SetUp Toolbar
        setSupportActionBar(findViewById(R.id.youtube_toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    /**
     * The banner check is repeated on every resume, so the banner hides after the user activates
     * elsewhere and comes back.
     */
    override fun onResume() {
        super.onResume()
        val multimediaActivation = Activation(this)
        if (!multimediaActivation.isActivated())
            findViewById<View>(R.id.inc_free_version_info_multimedia).visibility = View.VISIBLE
        else
            findViewById<View>(R.id.inc_free_version_info_multimedia).visibility = View.INVISIBLE
    }

    /**
     * Each receiver a row registered is unregistered here, before super, so none stays bound to
     * the destroyed activity.
     */
    override fun onDestroy() {
        for (receiver in receivers) unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * The shared main menu supplies the help, acknowledgement and about items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item id not matched here, including the home/up arrow, falls through to
        // onBackPressed. The result of super is returned in every case.
        when (item.itemId) {
            R.id.help -> {
                val intent = Intent(applicationContext,
                    HelpActivity::class.java)
                startActivity(intent)
            }
            R.id.ack -> {
                val intent = Intent(applicationContext,
                    AcknowledgementActivity::class.java)
                startActivity(intent)
            }
            R.id.about -> {
                val intent = Intent(applicationContext,
                    AboutActivity::class.java)
                startActivity(intent)
            }
            else -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Binds each YouTubeVideo to a card_video row. It uses the outer activity for permissions,
     * activation, system services and the receivers list.
     */
    inner class VideoAdapter(private val youTubeVideoList: List<YouTubeVideo>, internal var context: Context):
        RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {

        /**
         * Looks up the row's views once per holder so that binding a recycled row does not search
         * the view tree again.
         */
        inner class VideoViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

            var title: TextView = itemView.findViewById(R.id.tv_media_title)
            var chapter: TextView =
                itemView.findViewById(R.id.chapterTxt)
            var thumbnail: ImageView =
                itemView.findViewById(R.id.img_media_thumbnail)
            var duration: TextView =
                itemView.findViewById(R.id.tv_media_duration)
            var layout: ConstraintLayout = itemView.findViewById(R.id.cl_multimedia)
            var download: Button = itemView.findViewById(R.id.btnDownload)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.card_video, parent, false)
            return VideoViewHolder(view)

        }

        /**
         * Each bind sets the row's text and image, chooses the button state from the file on disk,
         * and attaches fresh click listeners and a fresh receiver that capture this position and
         * path.
         */
        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {

            val youTubeVideo = youTubeVideoList[position]

            Glide.with(context).load(youTubeVideo.thumbnail).into(holder.thumbnail)
            holder.title.text = youTubeVideo.title

            // Removes spaces and lowercases the title to form the file name. For example,
            // "Environmental Biology" becomes "environmentalbiology", and the same name is used
            // for both the existence check and the download destination.
            val name = youTubeVideo.title.replace(" ", "").toLowerCase()

            holder.duration.text = youTubeVideo.duration
            // A chapter value of 5 shows as "CHAPTER 5".
            holder.chapter.text = "CHAPTER ${youTubeVideo.chapter}"
            // This path under the public Downloads directory must match the destination passed to
            // setDestinationInExternalPublicDir below, or Play would never appear after a
            // download.
            val videoPath = File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).path + "/DatThinPone/Biology/Media/Videos/$name.mp4")
            // A file already on disk shows the folder icon with "Play", and otherwise the row
            // shows the download icon with "Download".
            if (videoPath.exists()) {
                Log.d("File Name:", videoPath.name)
                holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_white_24dp, 0, 0, 0)
                holder.download.text = "Play"
            }
            else{
                holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_file_download_white_24dp, 0, 0, 0)
                holder.download.text = "Download"
            }
            // Download completion is broadcast for any finished download, not just this one. The
            // receiver therefore relies on the holder's current position and on the file existing
            // before it switches the row to Play.
            val onComplete: BroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(ctxt: Context, intent: Intent) {
                    // A holder recycled for another row is left to that row's own bind.
                    if (holder.adapterPosition == position && videoPath.exists()) {
                        holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_white_24dp, 0, 0, 0)
                        holder.download.text = "Play"
                    }
                }
            }

            // A tap on the card streams the video online. The YouTube app's scheme is tried first,
            // and the watch page is opened instead when no app handles that scheme.
            holder.layout.setOnClickListener{
                // Row 0 is the free sample and skips the activation check that every other row
                // goes through.
                if (position == 0){
                    if (checkInternetConnection()){
                        val intent = Intent(Intent.ACTION_VIEW,
                            Uri.parse("vnd.youtube:${youTubeVideo.link}"))
                        val uIntent = Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=${youTubeVideo.link}"))
                        // ActivityNotFoundException means no installed app handles the vnd.youtube
                        // scheme, so the web intent is started in its place.
                        try{
                            context.startActivity(intent)
                        }catch(e: ActivityNotFoundException){
                            context.startActivity(uIntent)
                        }
                    }
                    else{
                        Toast.makeText(context, "Please check your internet connection!",
                            Toast.LENGTH_LONG).show()
                    }
                }
                else{
                    // When the app is not activated, the only result of a tap is Activation's
                    // alert, and no network check or playback follows.
                    val multimediaActivation = Activation(this@YouTubeActivity)
                    if (!multimediaActivation.isActivated())
                        multimediaActivation.activationRequiredAlert(this@YouTubeActivity)
                    else{
                        if (checkInternetConnection()){
                            val intent = Intent(Intent.ACTION_VIEW,
                                Uri.parse("vnd.youtube:${youTubeVideo.link}"))
                            val uIntent = Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.youtube.com/watch?v=${youTubeVideo.link}"))
                            try{
                                context.startActivity(intent)
                            }catch(e: ActivityNotFoundException){
                                context.startActivity(uIntent)
                            }
                        }
                        else{
                            Toast.makeText(context, "Please check your internet connection!",
                                Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }

            // A label of "Downloading..." matches neither branch below, so repeated taps during a
            // download are ignored.
            holder.download.setOnClickListener{
                // The button label doubles as row state: "Download" starts a download, "Play"
                // opens the local file, and "Downloading..." does nothing.
                if (holder.download.text=="Download") {
                    // The request is built before the position and activation checks, but it is
                    // only queued on the paths that call enqueue.
                    val manager: DownloadManager =
                        getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val uri = Uri.parse(youTubeVideo.driveLink)
                    val request = DownloadManager.Request(uri)

                    // Both Wi-Fi and mobile data are allowed, and the notification stays visible
                    // after completion so the user can see the download finished.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or
                            DownloadManager.Request.NETWORK_MOBILE)
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                    // Row 0 downloads without activation. The two branches otherwise repeat the
                    // same steps, with the activated branch also hiding the banner first.
                    if (position == 0){
                        if (checkInternetConnection()){
                            holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_file_download_white_24dp, 0, 0, 0)
                            holder.download.text = "Downloading..."
                            // The destination is relative to the public Downloads directory and
                            // gives the same file that videoPath checks.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                "/DatThinPone/Biology/Media/Videos/$name.mp4")
                            request.allowScanningByMediaScanner()
                            manager.enqueue(request)
                            // The receiver is added to receivers at the moment it is registered,
                            // so onDestroy can unregister every one that was registered.
                            registerReceiver(onComplete.also { receivers.add(it) }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                        }
                        else{
                            Toast.makeText(context, "Please check your internet connection!",
                                Toast.LENGTH_LONG).show()
                            holder.download.text = "Download"
                        }
                    }
                    else{
                        val multimediaActivation = Activation(this@YouTubeActivity)
                        if (!multimediaActivation.isActivated())
                            multimediaActivation.activationRequiredAlert(this@YouTubeActivity)
                        else{
                            // A successful activation check here also hides the free-version
                            // banner straight away, without waiting for onResume.
                            findViewById<View>(R.id.inc_free_version_info_multimedia).visibility = View.INVISIBLE

                            if (checkInternetConnection()){
                                holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_file_download_white_24dp, 0, 0, 0)
                                holder.download.text = "Downloading..."
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                    "/DatThinPone/Biology/Media/Videos/$name.mp4")
                                request.allowScanningByMediaScanner()
                                manager.enqueue(request)
                                registerReceiver(onComplete.also { receivers.add(it) }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                            }
                            else{
                                Toast.makeText(context, "Please check your internet connection!",
                                    Toast.LENGTH_LONG).show()
                                holder.download.text = "Download"
                            }
                        }
                    }
                }else if (holder.download.text == "Play") {
                    // Runs only when the label is "Play", which binding sets only after the file
                    // was found to exist.
                    val intent = Intent(Intent.ACTION_VIEW)
                    // Opens the local file, shared through the app's file provider, with any app
                    // that handles video/mp4.
                    intent.setDataAndType(FileProvider.getUriForFile(this@YouTubeActivity, "$packageName.fileprovider", videoPath), "video/mp4")
                    // Without the read grant, the receiving player could not open the content URI
                    // that the file provider returned.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(intent)
                }
            }

        }

        /**
         * The row count is the size of the list passed to the constructor.
         */
        override fun getItemCount(): Int {

            return youTubeVideoList.size

        }
    }

}
