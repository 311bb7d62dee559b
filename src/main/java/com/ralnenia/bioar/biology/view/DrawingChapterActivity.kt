/*
 * Shows fifteen textbook figures in a RecyclerView and lets each row download that figure's step
 * GIFs through DownloadManager, then open them in DrawingActivity. onCreate fills fifteen step
 * lists of GifModel name and URL pairs plus the row items; the adapter's bind picks each button
 * label by counting files in the figure's folder under the public Downloads directory, and that
 * label is the row's only state. A tap on "Download" enqueues one request per step through
 * startGifDownload and registers a completion receiver that counts the folder again; a tap on
 * "Play" calls startGifPlay. Row position is the shared key: it indexes privacyLists, the when
 * branches, the folder names and drawingCount, so all four must keep the same order.
 */
package com.ralnenia.bioar.biology.view

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralnenia.bioar.Utilities.Activation
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.GifModel
import com.ralnenia.bioar.biology.model.PrivacyItem

import java.io.File

/**
 * The activity owns every list the inner adapter reads. No field is saved to the Bundle, so a
 * recreated activity starts with empty fields, onCreate fills them again, and each row's label is
 * worked out again from what is on disk.
 */
class DrawingChapterActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before the adapter is attached; reading it before that assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * Filled in onCreate with fifteen rows, and the same list object is handed to the adapter.
     * startGifPlay reads title and paragraph from it by position, so its order must match the when
     * branches in onBindViewHolder.
     */
    private var privacyLists =  ArrayList<PrivacyItem>()
    /**
     * Steps for row 0. The size of each drawingList is the number of entries its folder must hold
     * before bind checks the step names, and each name must match the file name (name plus ".gif")
     * that startGifDownload writes.
     */
    val drawingList1 = ArrayList<GifModel>()
    /**
     * Steps for row 1; lists 2 through 15 follow the same pattern, drawingListN serving row N-1.
     */
    val drawingList2 = ArrayList<GifModel>()
    val drawingList3 = ArrayList<GifModel>()
    val drawingList4 = ArrayList<GifModel>()
    val drawingList5 = ArrayList<GifModel>()
    val drawingList6 = ArrayList<GifModel>()
    /**
     * Row 6 uses this list; it holds three steps, so its folder needs three entries to pass the
     * first count test.
     */
    val drawingList7 = ArrayList<GifModel>()
    val drawingList8 = ArrayList<GifModel>()
    val drawingList9 = ArrayList<GifModel>()
    val drawingList10 = ArrayList<GifModel>()
    val drawingList11 = ArrayList<GifModel>()
    val drawingList12 = ArrayList<GifModel>()
    val drawingList13 = ArrayList<GifModel>()
    val drawingList14 = ArrayList<GifModel>()
    /**
     * Row 14 uses this list; with six steps it is the longest, and its folder must hold six
     * entries before bind checks the names.
     */
    val drawingList15 = ArrayList<GifModel>()
    /**
     * One entry per row, read by startGifPlay as drawingCount[position]. Each value equals the
     * size of the matching drawingList, so changing a list's length means changing the number here
     * too. Example: position 4 gives 5, and drawingList5 holds five steps.
     */
    val drawingCount = arrayOf(4,4,4,4,5,4,3,3,4,4,4,3,3,4,6)

    /**
     * This is a scratch counter overwritten by each countFiles call; callers use the return value.
     */
    var count = 0

    /** Download receivers registered by the rows, unregistered when the screen is destroyed. */
    private val receivers = ArrayList<BroadcastReceiver>()

    /**
     * Order matters: the layout is set before any findViewById, the permission request is started
     * before rows bind, and the step lists and row items are filled before the adapter is
     * attached, so the first bind sees full list sizes. If a drawingList were left empty its size
     * would be 0, the count test would always pass, the name loop would do nothing, and the row's
     * label would keep whatever text the recycled view last held.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every findViewById call below depends on this layout being inflated first.
        setContentView(R.layout.activity_drawing_chapter)


        // The toolbar view must exist in activity_drawing_chapter; a missing id here would pass
        // null into a non-null parameter and throw.
        val toolbar = findViewById<Toolbar>(R.id.draw_chap_toolbar)
        // Installs the toolbar as the action bar, which is what makes supportActionBar non-null in
        // the helper.
        toolbar(toolbar)

        // Same banner rule as onResume. It runs before any row binds,
        // so the banner state is set before downloads can be tapped.
        if(Activation(this).isActivated()){
            // INVISIBLE keeps the banner's space in the layout, unlike GONE.
            findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
        }else{
            // Non-activated users see the banner.
            findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.VISIBLE)
        }

        // The same id must exist in the layout, or the lateinit field would hold a null platform
        // value and fail on first use.
        recyclerView = findViewById<RecyclerView>(R.id.rvPrivacy)
        // Declares that item changes do not change the RecyclerView's own size, so it can skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);

        //set up file permissions
        setupFilePermissions()

        //GIF files
        drawingList1.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=11x0nHU6xAwvOECQFTfTv8L3HwQDgjqc5"))
        // Names run step1 to stepN in order. Each name becomes the file "<name>.gif" in the
        // figure's folder, and bind looks for exactly these files when deciding between Download
        // and Play.
        drawingList1.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=11fcUe25cwQwyPOIv5TWBuaWs0Lht2ml1"))
        drawingList1.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1NjuG-wPtayTfoATpjC80yUW_GRmhJzFE"))
        drawingList1.add(GifModel(name = "step4", driveLink = "https://drive.google.com/uc?export=download&id=1-2fFCzHUHUrzl6_h1CsHzXkVXrQumL3B"))

        // Row 1's list, four steps; its files land in the folder named in bind's branch 1.
        drawingList2.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=10xC8lmPXq__pElajBO8BTRSjfIYqKpnA"))
        drawingList2.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=13RZndvVJtpuicmcMprjAmOSBtlBWvTES"))
        drawingList2.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1kC2pFd6cKlt12Ks3BUM1DWZwnt7cQ1tf"))
        drawingList2.add(GifModel(name = "step4", driveLink = "https://drive.google.com/uc?export=download&id=1CaV5_zqBHmNzJK5DJRDvveaHkmB_C5__"))

        // Row 2's list, four steps, saved into the folder that branch 2 of bind checks.
        drawingList3.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=1KZCVHNt5p07j3vxynqs1ul0f2lPhIsTK"))
        drawingList3.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=11slK9kDz8CKhfYyn0cdVTuL4B6su-cpU"))
        drawingList3.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1JhClWYFuU7QLJ54Xeiz5qTxt2pDDwka9"))
        drawingList3.add(GifModel(name = "step4", driveLink = "https://drive.google.com/uc?export=download&id=10dbuY1n90Laf_X_W4xfSQ16ptjBClV6D"))

        // Row 3's list, four steps.
        drawingList4.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=1LzO76rgqvUK6x3ot_JNNJg41NFhihwH2"))
        drawingList4.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=1iO_jWxcncQ3ZhBwOH2xJ-iKgH4or85ch"))
        drawingList4.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1391kjaT-rg-LZloDY20VlCU4YpR9Eibi"))
        drawingList4.add(GifModel(name = "step4", driveLink = "https://drive.google.com/uc?export=download&id=1haiggDqd2A-OlEE3Q-9WV_h1oF5p8EMM"))

        // Row 4's list has five steps, matching drawingCount[4] = 5.
        drawingList5.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=1i1veAb8eLdhGAhr81zn3VDMMjCuEvOlv"))
        drawingList5.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=171EEn-jSNuq3-2Xr_mi36zAj2ZSa9aL0"))
        drawingList5.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1_bIx5m4G-0__TFuI4Cbpj6tajKFT_xmt"))
        drawingList5.add(GifModel(name = "step4", driveLink = "https://drive.google.com/uc?export=download&id=14V1nyb2hvTZjYVPxgYzozT2gpbQ4vyTQ"))
        drawingList5.add(GifModel(name = "step5", driveLink = "https://drive.google.com/uc?export=download&id=1V9mGW5chEvNk-XDwJW5xzXqc95r0lOJd"))

        // Row 5's list, four steps.
        drawingList6.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=1zmH2E8BRKSFicAc5PzuFYv_ph2E01JQz"))
        drawingList6.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=1CAUC-OyogxY2_yAz4htWqHg3iVo0YYJD"))
        drawingList6.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1cbYh6D1MIfgeAdzoRiTbgU5ng4_FHdhc"))
        drawingList6.add(GifModel(name = "step4", driveLink = "https://drive.google.com/uc?export=download&id=1tR1UP1whNnEYJU7owBNHq7p5WXGy597l"))

        // Row 6's list has three steps, matching drawingCount[6] = 3.
        drawingList7.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=1UQ4tkgyVR01t6ssFKoyqmPvYu0258Vkk"))
        drawingList7.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=1zAtNHEXFAIa4fSwKqLv5J3t39hFDn3mu"))
        drawingList7.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1IV2WVIephkvSFcDoheBHaGX4LZKwhB34"))

        // Row 7's list, three steps.
        drawingList8.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=1_z5FmGtHWdcRWWp46fN0nc7_sKCS9eG_"))
        drawingList8.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=1YDFmr09fDQ_5l07T7Cfc5lIRvMW1CFXQ"))
        drawingList8.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=17Q9tHSD9lx0XkNpv_UUUuGRvWpTOUD7K"))

        // Row 8's list, four steps.
        drawingList9.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=1BL9yLDq6LdsxUPczVz_SSdkope_4rH-c"))
        drawingList9.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=1te0KbcJwCM2iKAo5CsiScczjgeTkGdAm"))
        drawingList9.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1FDxbGPASE5jJUiQMloX_JRgy5saZz8e_"))
        drawingList9.add(GifModel(name = "step4", driveLink = "https://drive.google.com/uc?export=download&id=1LH7ZPe7wwaO_GN6P6DTzo8PsBfqhCZEG"))

        // Row 9's list, four steps.
        drawingList10.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=1vvoiMvkSL_VlqXI0hSuTb7m5UvPk_VqO"))
        drawingList10.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=1QPcv3RdoGpd_r-v7s9ZGs9q6eHNUrSd2"))
        drawingList10.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1_AdugSPIp-ViyIp8bMNPS8TYgYU3kyyo"))
        drawingList10.add(GifModel(name = "step4", driveLink = "https://drive.google.com/uc?export=download&id=1-tmX5qaXMvUiCRbKmgcGjsqfGDFLKdRH"))

        // Row 10's list, four steps.
        drawingList11.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=13abApxJDv4MZtRzRrjtI84FUvJ3ycL9G"))
        drawingList11.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=1rND2O8zhLF-02RaDyfToIUvNYvMtemLw"))
        drawingList11.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1Ce09c6ymBVbE1PDTJtZdDliEhk-vAfa5"))
        drawingList11.add(GifModel(name = "step4", driveLink = "https://drive.google.com/uc?export=download&id=18ckpwPPpq9ziRkHzs6sdZ4BwsoGWnZvx"))

        // Row 11's list, three steps.
        drawingList12.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=1WOfxaMnuANZAo56fPJ5v2Drp3cIb6uuF"))
        drawingList12.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=1rTF1gnjG8LUn9IZPRsWXxoOuMVV7jE_L"))
        drawingList12.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1KMSWRViL7UKk1whU0CvSSuR3R3bvpKuH"))

        // Row 12's list, three steps.
        drawingList13.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=1LMrc99cjHeCYqIIp0FuAkNWj6hty_dfk"))
        drawingList13.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=1IBuJHIoqur7QqzColTr4yhcO2fLEPBlu"))
        drawingList13.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1yFdhhu-nlyhbSMnJ3lPonaEPw-VZxudS"))

        // Row 13's list, four steps.
        drawingList14.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=1f41KWnLlvPw9Cnm4FZvnvxJTx7aFoReV"))
        drawingList14.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=1MM68iVFrKrOQbgTa92p9LqbidAmxFHm2"))
        drawingList14.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1SEjsDf0oSwK3WdV7m9_JAip03pHy-T67"))
        drawingList14.add(GifModel(name = "step4", driveLink = "https://drive.google.com/uc?export=download&id=1r5Ok0xZy3q9mvixC0OWgTl__aKACIK_N"))

        // Row 14's list has six steps, matching the last drawingCount value, 6.
        drawingList15.add(GifModel(name = "step1", driveLink = "https://drive.google.com/uc?export=download&id=1wFrzSCuiTx6mD4ZPI0OmkZFQu3ked_nc"))
        drawingList15.add(GifModel(name = "step2", driveLink = "https://drive.google.com/uc?export=download&id=15Xr_dy6lflSUaAFzkb18ouC9dy9RMDh8"))
        drawingList15.add(GifModel(name = "step3", driveLink = "https://drive.google.com/uc?export=download&id=1X-uodS7JoH2SinAI84qk0efTqDCqgPSw"))
        drawingList15.add(GifModel(name = "step4", driveLink = "https://drive.google.com/uc?export=download&id=1WKOUkxQtvXHbmpAWKgkQBQqaqkBMIaCW"))
        drawingList15.add(GifModel(name = "step5", driveLink = "https://drive.google.com/uc?export=download&id=16BC8ZzPVXlmdkLhPsUaugd_P8FS_-37Y"))
        drawingList15.add(GifModel(name = "step6", driveLink = "https://drive.google.com/uc?export=download&id=1u2eGa9T7AiXG0V1e-W26UFZsiZCQ6W2v"))

        // Without a layout manager the RecyclerView lays out no rows, so no bind would run.
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Each PrivacyItem is (title, paragraph): the chapter label and the figure caption. The
        // folder names in bind are separate string literals, so editing a caption here does not
        // move where files are saved or looked for.
        privacyLists.add(PrivacyItem("Chapter 1", "Fig. 1.22 insectivorous leaf of Dionaea"))
        // Position 1; its folder in bind and startGifDownload is the literal "Fig 2.1".
        privacyLists.add(PrivacyItem("Chapter 2", "Fig. 2.1 L.S. of a flower showing floral parts on the receptacle"))
        privacyLists.add(PrivacyItem("Chapter 2","Fig. 2.7 L.S. of ovule"))
        privacyLists.add(PrivacyItem("Chapter 4","Fig. 4.4 Germination of a bean seed"))
        privacyLists.add(PrivacyItem("Chapter 5","Fig. 5.2 Digestive system of a rabbit"))
        privacyLists.add(PrivacyItem("Chapter 5","Fig. 5.9 Male reproductive system of a rabbit"))
        // Position 6, whose step list has only three steps.
        privacyLists.add(PrivacyItem("Chapter 5","Fig. 5.10 Female reproductive system of a rabbit"))
        privacyLists.add(PrivacyItem("Chapter 6","Fig. 6.5 Intake of materials required for photosynthesis"))
        privacyLists.add(PrivacyItem("Chapter 7","Fig. 7.2 Demonstration of the release of energy during respiration"))
        // Position 9, tied to drawingList10.
        privacyLists.add(PrivacyItem("Chapter 8","Fig. 8.1 Demonstration of osmosis"))
        privacyLists.add(PrivacyItem("Chapter 8","Fig. 8.3 Blood cells"))
        privacyLists.add(PrivacyItem("Chapter 9","Fig. 9.2 The internal structure of the eye"))
        privacyLists.add(PrivacyItem("Chapter 10","Fig. 10.2 Reproductive organs of female (front view)"))
        privacyLists.add(PrivacyItem("Chapter 10","Fig. 10.5 Developing foetus in human uterus"))
        // Position 14, the last row, tied to drawingList15 and the six-step count.
        privacyLists.add(PrivacyItem("Chapter 12","Fig. 12.1 The water cycle"))

        // Create adapter passing in the chapter figure list
        val adapter = PrivacyAdapter(privacyLists, this)
        // Attach the adapter to the recyclerview to populate items
        recyclerView.adapter = adapter


    }

    /**
     * This is an inner class so it reaches the activity's drawing lists, countFiles, the download
     * helpers and Activation. The context passed in is the activity itself.
     */
    inner class PrivacyAdapter(
        private var privacyLists: ArrayList<PrivacyItem>,
        internal var context: Context
    ) : RecyclerView.Adapter<PrivacyAdapter.PrivacyViewHolder>() {
        /**
         * Inflates with attachToRoot false because the RecyclerView attaches the row view itself;
         * passing true would add it to the parent twice.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivacyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.drawing_chapter_item, parent, false)

            // The holder receives the adapter's context and list; bind itself reads the adapter's
            // own privacyLists, not the holder's copy.
            return PrivacyViewHolder(itemView, context, privacyLists)
        }

        /**
         * With the fifteen items from onCreate this returns 15, so bind only sees positions 0 to
         * 14.
         */
        override fun getItemCount(): Int {
            return privacyLists.size
        }

        /**
         * Runs every time a row scrolls into view or is rebound. It reads the disk through countFiles
         * several times per call on the main thread, so binding cost grows with folder contents.
         */
        override fun onBindViewHolder(holder: PrivacyViewHolder, position: Int) {
            // position is always within 0 until getItemCount(), so this index cannot run past the
            // list.
            val privacy = privacyLists[position]
            // The !! throws NullPointerException if drawing_chapter_item lacks the privacyTitle
            // view, since the holder stores whatever findViewById returned.
            holder.privacyTitle!!.setText(privacy.title)
            holder.privacyParagraph!!.setText(privacy.paragraph)

            // Built again on each bind. The trailing slash lets a folder name be appended
            // directly, and the result must name the same place as the subpath startGifDownload
            // gives to setDestinationInExternalPublicDir.
            val drawingsRoot =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getPath() + "/DatThinPone/Biology/Media/Drawings/"

            // A fresh receiver is made on every bind and captures this holder and this position.
            // It is only registered if a Download tap reaches registerReceiver; otherwise it is
            // simply dropped.
            val onComplete: BroadcastReceiver = object : BroadcastReceiver() {
                // A receiver registered through registerReceiver without a Handler runs on the
                // main thread, so it may set the button text directly.
                override fun onReceive(context: Context?, intent: Intent?) {
                    // A holder recycled for another row is left to that row's own bind.
                    if (holder.adapterPosition != position) return
                    // Switch the button to "Play" once all steps of this figure are on disk
                    val (folderName, drawingList) = when (position) {
                        // This position-to-folder table repeats the one in the when below; a
                        // change to a folder name or list must be made in both places.
                        0 -> Pair("Fig 1.22", drawingList1)
                        1 -> Pair("Fig 2.1", drawingList2)
                        2 -> Pair("Fig 2.7", drawingList3)
                        3 -> Pair("Fig 4.4", drawingList4)
                        4 -> Pair("Fig 5.2", drawingList5)
                        5 -> Pair("Fig 5.9", drawingList6)
                        6 -> Pair("Fig 5.10", drawingList7)
                        7 -> Pair("Fig 6.5", drawingList8)
                        8 -> Pair("Fig 7.2", drawingList9)
                        9 -> Pair("Fig 8.1", drawingList10)
                        10 -> Pair("Fig 8.3", drawingList11)
                        11 -> Pair("Fig 9.2", drawingList12)
                        12 -> Pair("Fig 10.2", drawingList13)
                        13 -> Pair("Fig 10.5", drawingList14)
                        14 -> Pair("Fig 12.1", drawingList15)
                        else -> return
                    }
                    // countFiles counts entries of any name, so this threshold is met by number of
                    // entries, not by matching step names.
                    if (countFiles(drawingsRoot + folderName + "/") >= drawingList.size) {
                        // Unlike bind, this checks only the entry count, not the step names.
                        // Example for a four-step row: after three completions the folder holds 3
                        // entries, 3 < 4, and the label stays "Downloading..."; the fourth
                        // completion makes it 4 and the label turns to Play.
                        holder.btnDownload!!.text = "Play"
                    }
                }
            }

            // Each branch sets the label from disk state first, then installs the click listener;
            // both depend on the same position, folder name and step list.
            when (position) {
                // Row 0, Fig 1.22, with the four steps of drawingList1.
                0 -> {
                    // Passing this count test only means the folder holds enough entries; the loop
                    // below then checks every step name. countFiles is called again in the
                    // else-if, so a folder can be read up to three times per bind.
                    if (countFiles((drawingsRoot + "Fig 1.22/")) >= drawingList1.size) {
                        // The label is written on each pass and the last write wins, so it ends as
                        // Play only when every step file exists. Example: if step1 to step3 exist
                        // but step4.gif is missing, three passes write Play, the fourth writes
                        // Download and breaks.
                        for (gifImage in drawingList1) {
                            val file = File(drawingsRoot + "Fig 1.22/" + gifImage.name + ".gif")
                            // File.exists is true for a folder too, so a sub-folder named like a
                            // step file would also pass.
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                // Stopping at the first missing file keeps Download as the final
                                // label; without the break a later existing file would overwrite
                                // it with Play.
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 1.22/")) > 0 && countFiles((drawingsRoot + "Fig 1.22/")) != drawingList1.size) {
                        // Reached only when the count is below the list size, so this means
                        // between 1 and size-1 entries. Example: 2 of 4 files present gives
                        // Downloading....
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        // The count is 0 here, which also covers a folder that does not exist or
                        // cannot be listed, since countFiles returns 0 when listFiles gives null.
                        holder.btnDownload!!.text = "Download"
                    }

                    // The listener is replaced on every bind, so a recycled holder always acts for
                    // its current position and folder.
                    holder.btnDownload!!.setOnClickListener {
                        // The button label doubles as the row's state. Only the exact string
                        // "Download" starts downloads, and only "Play" goes to startGifPlay.
                        // Every label set in this method must match these literals character for
                        // character.
                        if (holder.btnDownload!!.text.equals("Download")) {
                            // Row 0 goes straight to the connection check; unlike rows 1 to 14, it
                            // has no Activation test before downloading.
                            if (checkInternetConnection()) {
                                // One request is enqueued per step, four for this row, each to its
                                // own file in the Fig 1.22 folder.
                                for (gifImage in drawingList1) {
                                    startGifDownload(gifImage, "Fig 1.22")
                                    // Setting the label inside the loop writes the same text on
                                    // each pass; it also means a later tap finds neither literal
                                    // and does nothing.
                                    holder.btnDownload!!.text = "Downloading..."
                                }
                                // This is registered after every step has been enqueued. Each tap
                                // on Download that gets this far registers one more receiver
                                // instance for the same action; onDestroy unregisters them.
                                registerReceiver(
                                    onComplete.also { receivers.add(it) },
                                    IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                )

                            } else {
                                // Nothing is enqueued and no receiver is registered when there is
                                // no connection.
                                Toast.makeText(
                                    context,
                                    "Please check your internet connection!",
                                    Toast.LENGTH_LONG
                                ).show()
                                // Resetting to Download lets the next tap try again.
                                holder.btnDownload!!.text = "Download"
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // position here is 0, so DrawingActivity receives drawingCount[0],
                            // which is 4.
                            startGifPlay(position, "Fig 1.22")
                        }
                    }
                }

                // Row 1, Fig 2.1, four steps from drawingList2. From this row on, a Download tap
                // first requires Activation.
                1 -> {
                    // Four entries are needed in the Fig 2.1 folder before the step names are
                    // checked.
                    if (countFiles((drawingsRoot + "Fig 2.1/")) >= drawingList2.size) {
                        // Ends on Play only if step1.gif to step4.gif all exist in the Fig 2.1
                        // folder.
                        for (gifImage in drawingList2) {
                            val file = File(drawingsRoot + "Fig 2.1/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 2.1/")) > 0 && countFiles((drawingsRoot + "Fig 2.1/")) != drawingList2.size) {
                        // One to three entries in the folder give this label.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // While the label reads "Downloading..." neither literal below matches, so the
                    // tap has no effect until a bind or the receiver changes the label.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            // Each check builds a new Activation from the activity; nothing about
                            // activation is cached here.
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                // When not activated, only the alert is shown; the label stays
                                // Download and nothing is enqueued.
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(this@DrawingChapterActivity)
                            } else {
                                // View.INVISIBLE: the free-version banner is hidden but
                                // keeps its space in the layout. This branch is reached only when
                                // activated.
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                // Checked after activation, so a non-activated user sees the
                                // activation alert even when offline.
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList2) {
                                        // Four requests go to the Fig 2.1 folder, one per step in
                                        // drawingList2.
                                        startGifDownload(gifImage, "Fig 2.1")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    // Registered only after all steps are enqueued; the receiver
                                    // then acts on every completion broadcast it gets, not on
                                    // particular download ids.
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    // The Toast uses the adapter's context, which is this
                                    // activity.
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                    // Back to Download so the user can retry once online.
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes "Fig 2.1" and drawingCount[1], which is 4.
                            startGifPlay(position, "Fig 2.1")
                        }
                    }
                }

                // Row 2, Fig 2.7, four steps from drawingList3.
                2 -> {
                    // The Fig 2.7 folder needs four entries before the name check runs.
                    if (countFiles((drawingsRoot + "Fig 2.7/")) >= drawingList3.size) {
                        for (gifImage in drawingList3) {
                            // Same file name scheme as the download destination: folder, step
                            // name, ".gif".
                            val file =
                                File(drawingsRoot + "Fig 2.7/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                // Only this row logs, once per step file found, under the tag
                                // "File Name:".
                                Log.d("File Name:", file.name)
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 2.7/")) > 0 && countFiles((drawingsRoot + "Fig 2.7/")) != drawingList3.size) {
                        // Partial folder for Fig 2.7, one to three entries.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same state rules as row 1, applied to drawingList3 and the Fig 2.7 folder.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                // The alert receives the activity as its context.
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(
                                    this@DrawingChapterActivity
                                )
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList3) {
                                        // Four requests for the Fig 2.7 steps.
                                        startGifDownload(gifImage, "Fig 2.7")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    // Each tap that gets this far adds the same per-bind receiver
                                    // object to receivers.
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // drawingCount[2] is 4 for this row.
                            startGifPlay(position, "Fig 2.7")
                        }
                    }
                }
                // Row 3, Fig 4.4, four steps from drawingList4.
                3 -> {
                    // Four entries needed in the Fig 4.4 folder.
                    if (countFiles((drawingsRoot + "Fig 4.4/")) >= drawingList4.size) {
                        for (gifImage in drawingList4) {
                            // Checks step1.gif to step4.gif in turn, stopping at the first missing
                            // file.
                            val file = File(drawingsRoot + "Fig 4.4/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 4.4/")) > 0 && countFiles((drawingsRoot + "Fig 4.4/")) != drawingList4.size) {
                        // One to three entries in the Fig 4.4 folder.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same Download, Activation, connection and Play flow as the rows above, for
                    // Fig 4.4.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(
                                    this@DrawingChapterActivity
                                )
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList4) {
                                        // Four requests for the Fig 4.4 steps.
                                        startGifDownload(gifImage, "Fig 4.4")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes drawingCount[3], which is 4.
                            startGifPlay(position, "Fig 4.4")
                        }
                    }
                }
                // Row 4, Fig 5.2, five steps from drawingList5.
                4 -> {
                    // Five entries are needed here. Example: five entries with step5.gif missing
                    // passes this test, but the loop ends on Download.
                    if (countFiles((drawingsRoot + "Fig 5.2/")) >= drawingList5.size) {
                        for (gifImage in drawingList5) {
                            // Checks step1.gif to step5.gif in the Fig 5.2 folder.
                            val file = File(drawingsRoot + "Fig 5.2/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 5.2/")) > 0 && countFiles((drawingsRoot + "Fig 5.2/")) != drawingList5.size) {
                        // One to four entries in the Fig 5.2 folder.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same flow, with five steps to enqueue.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(
                                    this@DrawingChapterActivity
                                )
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList5) {
                                        // Five requests for the Fig 5.2 steps, so the receiver
                                        // must see the count reach 5 before showing Play.
                                        startGifDownload(gifImage, "Fig 5.2")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes drawingCount[4], which is 5, matching the five steps
                            // downloaded above.
                            startGifPlay(position, "Fig 5.2")
                        }
                    }
                }
                // Row 5, Fig 5.9, four steps from drawingList6.
                5 -> {
                    // Four entries needed in the Fig 5.9 folder.
                    if (countFiles((drawingsRoot + "Fig 5.9/")) >= drawingList6.size) {
                        for (gifImage in drawingList6) {
                            val file = File(drawingsRoot + "Fig 5.9/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 5.9/")) > 0 && countFiles((drawingsRoot + "Fig 5.9/")) != drawingList6.size) {
                        // One to three entries in the Fig 5.9 folder.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same flow for the Fig 5.9 folder and drawingList6.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(
                                    this@DrawingChapterActivity
                                )
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList6) {
                                        // Four requests for the Fig 5.9 steps.
                                        startGifDownload(gifImage, "Fig 5.9")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes drawingCount[5], which is 4.
                            startGifPlay(position, "Fig 5.9")
                        }
                    }
                }

                // Row 6, Fig 5.10, three steps from drawingList7.
                6 -> {
                    // Only three entries are needed here, since drawingList7 holds three steps.
                    if (countFiles((drawingsRoot + "Fig 5.10/")) >= drawingList7.size) {
                        for (gifImage in drawingList7) {
                            val file = File(drawingsRoot + "Fig 5.10/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 5.10/")) > 0 && countFiles((drawingsRoot + "Fig 5.10/")) != drawingList7.size) {
                        // One or two entries in the Fig 5.10 folder.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same flow for Fig 5.10.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(this@DrawingChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList7) {
                                        // Three requests for the Fig 5.10 steps.
                                        startGifDownload(gifImage, "Fig 5.10")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes drawingCount[6], which is 3.
                            startGifPlay(position, "Fig 5.10")
                        }
                    }
                }

                // Row 7, Fig 6.5, three steps from drawingList8.
                7 -> {
                    // Three entries needed in the Fig 6.5 folder.
                    if (countFiles((drawingsRoot + "Fig 6.5/")) >= drawingList8.size) {
                        for (gifImage in drawingList8) {
                            val file = File(drawingsRoot + "Fig 6.5/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 6.5/")) > 0 && countFiles((drawingsRoot + "Fig 6.5/")) != drawingList8.size) {
                        // One or two entries in the Fig 6.5 folder.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same flow for Fig 6.5.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(this@DrawingChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList8) {
                                        // Three requests for the Fig 6.5 steps.
                                        startGifDownload(gifImage, "Fig 6.5")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes drawingCount[7], which is 3.
                            startGifPlay(position, "Fig 6.5")
                        }
                    }
                }

                // Row 8, Fig 7.2, four steps from drawingList9.
                8 -> {
                    // Four entries needed in the Fig 7.2 folder.
                    if (countFiles((drawingsRoot + "Fig 7.2/")) >= drawingList9.size) {
                        for (gifImage in drawingList9) {
                            val file = File(drawingsRoot + "Fig 7.2/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 7.2/")) > 0 && countFiles((drawingsRoot + "Fig 7.2/")) != drawingList9.size) {
                        // One to three entries in the Fig 7.2 folder.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same flow for Fig 7.2.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(this@DrawingChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList9) {
                                        // Four requests for the Fig 7.2 steps.
                                        startGifDownload(gifImage, "Fig 7.2")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }
                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes drawingCount[8], which is 4.
                            startGifPlay(position, "Fig 7.2")
                        }
                    }
                }
                // Row 9, Fig 8.1, four steps from drawingList10.
                9 -> {
                    // Four entries needed in the Fig 8.1 folder.
                    if (countFiles((drawingsRoot + "Fig 8.1/")) >= drawingList10.size) {
                        for (gifImage in drawingList10) {
                            val file = File(drawingsRoot + "Fig 8.1/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 8.1/")) > 0 && countFiles((drawingsRoot + "Fig 8.1/")) != drawingList10.size) {
                        // One to three entries in the Fig 8.1 folder.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same flow for Fig 8.1.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(this@DrawingChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList10) {
                                        // Four requests for the Fig 8.1 steps.
                                        startGifDownload(gifImage, "Fig 8.1")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes drawingCount[9], which is 4.
                            startGifPlay(position, "Fig 8.1")
                        }
                    }
                }
                // Row 10, Fig 8.3, four steps from drawingList11.
                10 -> {
                    // Four entries needed in the Fig 8.3 folder.
                    if (countFiles((drawingsRoot + "Fig 8.3/")) >= drawingList11.size) {
                        for (gifImage in drawingList11) {
                            val file = File(drawingsRoot + "Fig 8.3/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 8.3/")) > 0 && countFiles((drawingsRoot + "Fig 8.3/")) != drawingList11.size) {
                        // One to three entries in the Fig 8.3 folder.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same flow for Fig 8.3.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(this@DrawingChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList11) {
                                        // Four requests for the Fig 8.3 steps.
                                        startGifDownload(gifImage, "Fig 8.3")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes drawingCount[10], which is 4.
                            startGifPlay(position, "Fig 8.3")
                        }
                    }
                }
                // Row 11, Fig 9.2, three steps from drawingList12.
                11 -> {
                    // Three entries needed in the Fig 9.2 folder.
                    if (countFiles((drawingsRoot + "Fig 9.2/")) >= drawingList12.size) {
                        for (gifImage in drawingList12) {
                            val file = File(drawingsRoot + "Fig 9.2/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 9.2/")) > 0 && countFiles((drawingsRoot + "Fig 9.2/")) != drawingList12.size) {
                        // One or two entries in the Fig 9.2 folder.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same flow for Fig 9.2.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(this@DrawingChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList12) {
                                        // Three requests for the Fig 9.2 steps.
                                        startGifDownload(gifImage, "Fig 9.2")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes drawingCount[11], which is 3.
                            startGifPlay(position, "Fig 9.2")
                        }
                    }
                }
                // Row 12, Fig 10.2, three steps from drawingList13.
                12 -> {
                    // Three entries needed in the Fig 10.2 folder.
                    if (countFiles((drawingsRoot + "Fig 10.2/")) >= drawingList13.size) {
                        for (gifImage in drawingList13) {
                            val file = File(drawingsRoot + "Fig 10.2/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 10.2/")) > 0 && countFiles((drawingsRoot + "Fig 10.2/")) != drawingList13.size) {
                        // One or two entries in the Fig 10.2 folder.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same flow for Fig 10.2.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(this@DrawingChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList13) {
                                        // Three requests for the Fig 10.2 steps.
                                        startGifDownload(gifImage, "Fig 10.2")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes drawingCount[12], which is 3.
                            startGifPlay(position, "Fig 10.2")
                        }
                    }
                }
                // Row 13, Fig 10.5, four steps from drawingList14.
                13 -> {
                    // Four entries needed in the Fig 10.5 folder.
                    if (countFiles((drawingsRoot + "Fig 10.5/")) >= drawingList14.size) {
                        for (gifImage in drawingList14) {
                            val file = File(drawingsRoot + "Fig 10.5/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 10.5/")) > 0 && countFiles((drawingsRoot + "Fig 10.5/")) != drawingList14.size) {
                        // One to three entries in the Fig 10.5 folder.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same flow for Fig 10.5.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(this@DrawingChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList14) {
                                        // Four requests for the Fig 10.5 steps.
                                        startGifDownload(gifImage, "Fig 10.5")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes drawingCount[13], which is 4.
                            startGifPlay(position, "Fig 10.5")
                        }
                    }
                }
                // Row 14, Fig 12.1, six steps from drawingList15, the largest set.
                14 -> {
                    // Six entries are needed in the Fig 12.1 folder before the six names are
                    // checked.
                    if (countFiles((drawingsRoot + "Fig 12.1/")) >= drawingList15.size) {
                        for (gifImage in drawingList15) {
                            // Checks step1.gif to step6.gif, stopping at the first one that is
                            // missing.
                            val file = File(drawingsRoot + "Fig 12.1/" + gifImage.name + ".gif")
                            if (file.exists()) {
                                holder.btnDownload!!.text = "Play"
                            } else {
                                holder.btnDownload!!.text = "Download"
                                break
                            }
                        }
                    } else if (countFiles((drawingsRoot + "Fig 12.1/")) > 0 && countFiles((drawingsRoot + "Fig 12.1/")) != drawingList15.size) {
                        // One to five entries in the Fig 12.1 folder.
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    // Same flow for Fig 12.1.
                    holder.btnDownload!!.setOnClickListener {
                        if (holder.btnDownload!!.text.equals("Download")) {
                            if (!Activation(this@DrawingChapterActivity).isActivated()) {
                                Activation(this@DrawingChapterActivity).activationRequiredAlert(this@DrawingChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
                                if (checkInternetConnection()) {
                                    for (gifImage in drawingList15) {
                                        // Six requests for the Fig 12.1 steps; the receiver shows
                                        // Play once the folder holds six entries.
                                        startGifDownload(gifImage, "Fig 12.1")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )

                                } else {
                                    Toast.makeText(
                                        context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }

                        } else if (holder.btnDownload!!.text == "Play") {
                            // Passes drawingCount[14], which is 6; a position past 14 would index
                            // outside drawingCount.
                            startGifPlay(position, "Fig 12.1")
                        }
                    }
                }

                else -> {
                    // Any position without its own branch gets this label, and its tap only shows
                    // a Toast.
                    holder.btnDownload!!.text = "Coming Soon"
                    holder.btnDownload!!.setOnClickListener {
                        Toast.makeText(
                            context,
                            "Coming Soon!",
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }
            }

        }

        /**
         * Looks up its three views once, when the holder is created, so bind only sets text and
         * listeners on them.
         */
        inner class PrivacyViewHolder(itemView: View, context: Context, privacyLists: ArrayList<PrivacyItem>) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * Holds the context passed in by the adapter, which is the activity.
             */
            internal var context: Context = context
            /**
             * Starts as an empty list and is replaced in init by the adapter's list object.
             */
            var privacyLists: ArrayList<PrivacyItem> = ArrayList()
            /**
             * Nullable because findViewById returns null when the id is not in the inflated row;
             * bind reads it with !!.
             */
            var privacyTitle: TextView?
            var privacyParagraph: TextView?
            var btnDownload: Button?
            init {
                this.privacyLists = privacyLists
                // The three ids must exist in drawing_chapter_item for bind's !! reads to succeed.
                privacyTitle = itemView.findViewById(R.id.privacyTitle)
                privacyParagraph = itemView.findViewById(R.id.privacyParagraph)
                // This button's text is the row's state, read back by its click listener.
                btnDownload = itemView.findViewById(R.id.btnDownload)
            }
        }
    }

    /**
     * Builds and enqueues one request per GIF. The id returned by enqueue is not kept; completion
     * is judged by counting the folder instead.
     */
    private fun startGifDownload(item: GifModel, folderName: String) {

        // The cast assumes DOWNLOAD_SERVICE returns a DownloadManager, as it does on Android.
        val downloadManager: DownloadManager =
            getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The request is built from the item's driveLink URL exactly as stored in the step list.
        val downloadUri = Uri.parse(item.driveLink)
        val request = DownloadManager.Request(downloadUri)
        // Both Wi-Fi and mobile data are allowed, so a download can start on either network.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        // The system notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The destination is relative to the public Downloads folder. This subpath must stay in
        // step with drawingsRoot in onBindViewHolder and with the folder names passed in. Rows choose
        // between Download, Downloading... and Play only by counting what sits there.
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            "/DatThinPone/Biology/Media/Drawings/" + folderName + "/" + item.name + ".gif"
        )
        // Queues the download and returns at once; the file appears in the folder only after the
        // system finishes it, which is what the row's receiver waits for.
        downloadManager.enqueue(request)
    }

    /**
     * Hands the figure's data to DrawingActivity as extras; position must be in 0 to 14 to index
     * both drawingCount and privacyLists.
     */
    private fun startGifPlay(position: Int, folderName: String) {
        val newIntent = Intent(applicationContext, DrawingActivity::class.java)
        // The folder name, for example "Fig 1.22", is passed as is under the key "fig".
        newIntent.putExtra("fig", folderName)
        // The step count from drawingCount, for example 4 at position 0.
        newIntent.putExtra("count", drawingCount[position])
        // Chapter label from the row item, for example "Chapter 1" at position 0.
        newIntent.putExtra("chapter", privacyLists[position].title)
        // The figure caption from the same row item.
        newIntent.putExtra("figTitle", privacyLists[position].paragraph)
        newIntent.putExtra("pos", position)
        // Launched from the activity, so the new screen opens on top of this one.
        startActivity(newIntent)
    }

    /**
     * Reports whether any network is active and connected or connecting; it does not test that a
     * URL is reachable.
     */
    private fun checkInternetConnection(): Boolean {
        val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // A null active network gives false, so the caller shows the connection Toast.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }

    /**
     * Call only after setContentView, since it needs the toolbar view; setSupportActionBar must
     * run first so the !! reads below see a non-null action bar.
     */
    private fun toolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        // Hides the title text in the toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(false);
        // Shows the Up arrow, whose android.R.id.home click onOptionsItemSelected handles.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    /**
     * Runs on every return to this screen, so the banner tracks activation changes made while
     * away, not just at creation.
     */
    override fun onResume() {
        super.onResume()
        if(Activation(this).isActivated()){
            // Activated: banner hidden but keeps its space.
            findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.INVISIBLE)
        }else{
            // Not activated: banner shown.
            findViewById<View>(R.id.inc_free_version_info_drawing).setVisibility(View.VISIBLE)

        }
    }

    /**
     * Each receiver registered by a Download tap is unregistered here, before the activity is torn
     * down.
     */
    override fun onDestroy() {
        // The list is walked in registration order; every entry must still be registered when this
        // runs.
        for (receiver in receivers) unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * Inflates menu_plain; returning true makes the menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_plain, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The Up arrow from the toolbar arrives with this id.
        if (item.itemId == android.R.id.home) {
            // Goes back as if the Back key were pressed.
            onBackPressed();
        }

        // The superclass result is returned even after handling home.
        return super.onOptionsItemSelected(item)
    }

    // Counts the entries under the given folder, walking into sub-folders
    fun countFiles(dirPath: String?): Int {
        // Reset to 0 at each call, including recursive ones, so the total for a folder never
        // carries over from an earlier call.
        count = 0
        // A null dirPath makes the File constructor throw NullPointerException. listFiles returns
        // null when the path is not a directory or cannot be read, and the method then returns 0.
        val listFile = File(dirPath).listFiles()
        if (listFile != null) {
            // Entries are counted in whatever order listFiles returns them; the total does not
            // depend on that order.
            for (index in listFile.indices) {
                // Every entry counts, whatever its name or type, so a stray file in a figure
                // folder raises the count just as a step GIF does.
                count++
                if (listFile[index].isDirectory) {
                    // Saves the running total, because the recursive call below sets the count
                    // field back to 0 and then to the sub-folder's own total.
                    val counted = count
                    // A folder counts itself plus everything under it. Example: one file and one
                    // sub-folder holding two files give 1 for the file, 2 after the folder, then 2
                    // + 2 = 4.
                    count = counted + countFiles(listFile[index].absolutePath)
                }
            }
        }
        // Returns the total for this folder; callers use this return value rather than reading the
        // field.
        return count
    }


    /**
     * Checks three storage permissions in turn and asks for each one that is not granted; the
     * three requests are made one after another without waiting for answers.
     */
    private fun setupFilePermissions(){
        //request permission if we dont have it

        val permissionWrite = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Nothing is asked when write access is already granted.
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            // A request is made only when shouldShowRequestPermissionRationale is false; when it
            // returns true, nothing is shown and the permission stays denied for now.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Request code 100 marks the write request.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            }
        }

        // Read access lets countFiles list the figure folders; without it listFiles may return
        // null and every row counts 0.
        val permissionRead = ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        if (permissionRead != PackageManager.PERMISSION_GRANTED) {
            // Same rule as for write: a request only when no rationale is called for.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Request code 101 marks the read request.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 101)
            }
        }

        // Checked on its own, after the read and write checks.
        val permissionGetReadableLocationFromPhotos = ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_MEDIA_LOCATION)
        if (permissionGetReadableLocationFromPhotos != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_MEDIA_LOCATION)) {
                // This request also uses code 101, the same code as the read request, so a result
                // handler cannot tell the two apart by code alone.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_MEDIA_LOCATION), 101)
            }
        }
    }

}
