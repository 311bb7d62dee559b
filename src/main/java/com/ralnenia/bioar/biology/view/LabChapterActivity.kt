/*
 * Lists nine lab figures from chapters 4 to 8. Each row downloads a fixed set of numbered GIFs
 * into its own folder under public Downloads and, once they are on disk, opens LabActivity to play
 * them. Row position links privacyLists, the matching drawingList, the folder name and
 * drawingCount, so all four must keep the same order. A row's state lives only in its button
 * label, which is worked out from the folder through countFiles and per-file checks. A tap on
 * "Download" enqueues one request per file and registers a receiver that rechecks the folder on
 * each completion, and onDestroy unregisters every receiver collected.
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
 * Holds the per-row download sets and the row data. The inner adapter reads these fields directly,
 * so onCreate must fill them before it attaches the adapter.
 */
class LabChapterActivity : AppCompatActivity() {
    /**
     * Entry i is the number of GIFs row i plays, sent as the "count" extra by startGifPlay. It
     * mirrors the sizes of drawingList1 to drawingList9 (4, 4, 4, 5, 3, 3, 3, 10, 5) only by hand,
     * so a list that changes without its entry makes the two disagree. Example: row 7 sends 10.
     */
    val drawingCount = arrayOf(4, 4, 4, 5, 3, 3, 3, 10, 5)

    /**
     * Each list holds the GIFs of one row, drawingList1 for position 0 up to drawingList9 for
     * position 8. A GifModel's name becomes its file name "<name>.gif" in the row's folder, and
     * the list size is the entry count that binding compares the folder against.
     */
    val drawingList1 = ArrayList<GifModel>() //Chp4
    val drawingList2 = ArrayList<GifModel>() //Chp4
    val drawingList3 = ArrayList<GifModel>() //Chp6
    val drawingList4 = ArrayList<GifModel>() //Chp6
    val drawingList5 = ArrayList<GifModel>() //Chp7
    val drawingList6 = ArrayList<GifModel>() //Chp7
    val drawingList7 = ArrayList<GifModel>() //Chp7
    val drawingList8 = ArrayList<GifModel>() //Chp8
    val drawingList9 = ArrayList<GifModel>() //Chp8

    /**
     * Assigned in onCreate before its layout manager and adapter are set. Reading it before that
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    /**
     * Row data in display order, indexed by adapter position. startGifPlay reads the title and
     * paragraph by the same position, so reordering rows changes what is sent to LabActivity.
     */
    private var privacyLists = ArrayList<PrivacyItem>()
    /**
     * Scratch total used by countFiles. It is reset on every call, nested calls included, so its
     * value only means something right after a top-level countFiles returns.
     */
    var count = 0

    /** Download receivers registered by the rows, unregistered when the screen is destroyed. */
    private val receivers = ArrayList<BroadcastReceiver>()

    /**
     * Builds the screen in a fixed order: the layout first so the view lookups succeed, then the
     * toolbar, banner and permission requests, then the download lists and rows, and last the
     * adapter, which needs the lists already filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lab_chapter)

        val labChapToolbar = findViewById<Toolbar>(R.id.draw_chap_toolbar)
        toolbar(labChapToolbar)

        // Shows the free-version banner only when not activated. INVISIBLE hides it but keeps its
        // space in the layout.
        if (!Activation(this).isActivated()) {
            findViewById<View>(R.id.inc_free_version_info_lab).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.inc_free_version_info_lab).visibility = View.INVISIBLE
        }

        // Permission requests are asynchronous, so the rows below are built and checked against
        // disk without waiting for the user's answer.
        setupFilePermissions()

        recyclerView = findViewById(R.id.rvPrivacy)
        // Tells RecyclerView that item changes never resize the list view itself, so it can skip a
        // full layout pass when items change.
        recyclerView.setHasFixedSize(true)

        // Every link is the same download prefix followed by a per-file id. Names run from "1"
        // upward within each list and are reused as file names, so two entries with the same name
        // in one list would write to and check the same file.
        drawingList1.add(GifModel("1", "https://drive.google.com/uc?export=download&id="+"1WJmzVL1uMqrdBtC-gRbqgE0R4m-c12Wh"))
        drawingList1.add(GifModel("2", "https://drive.google.com/uc?export=download&id="+"1O3cDpCh1wrZFJfixE1r1twQYDP5855w0"))
        drawingList1.add(GifModel("3", "https://drive.google.com/uc?export=download&id="+"1Ye2bok8qypGjo7-eYBWCQksIQxxL2wtJ"))
        drawingList1.add(GifModel("4", "https://drive.google.com/uc?export=download&id="+"1JpLFXVqOtz927LTixw94Yqgq-K8jrFoU"))

        // Set for row 1, folder "Fig 4.5", four files.
        drawingList2.add(GifModel("1", "https://drive.google.com/uc?export=download&id="+"1YzkFcp_kqg2-uqx0LrOz0gDMm-i7prz7"))
        drawingList2.add(GifModel("2", "https://drive.google.com/uc?export=download&id="+"1o1acGFTZRSTMhV_pvcaMEMvsy-pz22uz"))
        drawingList2.add(GifModel("3", "https://drive.google.com/uc?export=download&id="+"1RiOm2iNCuKoMN5PycRKtdPXGzT9mLtrz"))
        drawingList2.add(GifModel("4", "https://drive.google.com/uc?export=download&id="+"1MUiMV6NpCfT2-ciJQ-RtK4rSDDcy94Jd"))

        // Set for row 2, folder "Fig 6.3", four files.
        drawingList3.add(GifModel("1", "https://drive.google.com/uc?export=download&id="+"1zaszsVRF5xqOjrW7uBvYl-vnEfiyLP0u"))
        drawingList3.add(GifModel("2", "https://drive.google.com/uc?export=download&id="+"1OxGMlOYCoFhzLhQDsbz9p24eH7c4FvUG"))
        drawingList3.add(GifModel("3", "https://drive.google.com/uc?export=download&id="+"1OV_jzylcIumqsorZlFNaCZUrVLD2uXK4"))
        drawingList3.add(GifModel("4", "https://drive.google.com/uc?export=download&id="+"1IpFZMg_AWB9j5_XfN1TLWftUqx_bGWbe"))

        // Set for row 3, folder "Fig 6.4", five files.
        drawingList4.add(GifModel("1", "https://drive.google.com/uc?export=download&id="+"1pDbDW_NkCzQ-qhyFwsK-KKIVr9VyJkFE"))
        drawingList4.add(GifModel("2", "https://drive.google.com/uc?export=download&id="+"1tHVRCOH33RC3M1OGl5E1UAba0GpKc7vS"))
        drawingList4.add(GifModel("3", "https://drive.google.com/uc?export=download&id="+"1KZI_MmBMTvbaiHebBlk4QgVLj945DxsW"))
        drawingList4.add(GifModel("4", "https://drive.google.com/uc?export=download&id="+"1qSm_vCOq0Cl5XkhFBDdKj53fcbv7sI9z"))
        drawingList4.add(GifModel("5", "https://drive.google.com/uc?export=download&id="+"1w2Hhuf__eLQ1ktNo9xiyUqQ2r9ndEYmb"))

        // Set for row 4, folder "Fig 7.1", three files.
        drawingList5.add(GifModel("1", "https://drive.google.com/uc?export=download&id="+"1Sfg9C7HnKTmJuCvVLAn9hpKC0ddn-tT9"))
        drawingList5.add(GifModel("2", "https://drive.google.com/uc?export=download&id="+"1gJdX-cfFQq3zph3T6pOUkfiKF573AXsv"))
        drawingList5.add(GifModel("3", "https://drive.google.com/uc?export=download&id="+"1Qf3vsCeJpt9DjTA8tqyd636Biyn73gzy"))

        // Set for row 5, folder "Fig 7.2", three files.
        drawingList6.add(GifModel("1", "https://drive.google.com/uc?export=download&id="+"1oF1tI4f_YNwZjU6EpvcPNAqsfWZNMJAQ"))
        drawingList6.add(GifModel("2", "https://drive.google.com/uc?export=download&id="+"1kK_Q0Slan5dmyZeantjIMa_yGxMmXXYv"))
        drawingList6.add(GifModel("3", "https://drive.google.com/uc?export=download&id="+"1LJzqGpRiX4wWil0dAsTfjcPlsCcNajo_"))

        // Set for row 6, folder "Fig 7.3", three files.
        drawingList7.add(GifModel("1", "https://drive.google.com/uc?export=download&id="+"17cxHPhTK2AriOLHnGQbaFvz-cV3s-xmK"))
        drawingList7.add(GifModel("2", "https://drive.google.com/uc?export=download&id="+"1uEu14qoWg5Kmxty89lz-nwS69dmDK4p6"))
        drawingList7.add(GifModel("3", "https://drive.google.com/uc?export=download&id="+"1gjX96WBMqmae8jiQ9G1k650rxXmmIs2S"))

        // Set for row 7, folder "Fig 8.1". With ten files it is the largest set, and it matches
        // the 10 in drawingCount.
        drawingList8.add(GifModel("1", "https://drive.google.com/uc?export=download&id="+"1Vhz81OunkxdTerpNv-oBYslr5WGaCwbA"))
        drawingList8.add(GifModel("2", "https://drive.google.com/uc?export=download&id="+"12Q5KxqHx1IYiPFKLXEIfLOBL8ntYKkP6"))
        drawingList8.add(GifModel("3", "https://drive.google.com/uc?export=download&id="+"1nDO46Z_rovX-wAr8EwJo-GLngsEF5FTP"))
        drawingList8.add(GifModel("4", "https://drive.google.com/uc?export=download&id="+"1he1m8BFpgEqW2ynY2pFqqMnHvJ4A3rt7"))
        drawingList8.add(GifModel("5", "https://drive.google.com/uc?export=download&id="+"1V_ZTkuRaRrMVJ7_Kwfd3FkPh8XXgszMj"))
        drawingList8.add(GifModel("6", "https://drive.google.com/uc?export=download&id="+"1hHPeUiIgdFKRRqSzZjs9rqtmN5FgUmX2"))
        drawingList8.add(GifModel("7", "https://drive.google.com/uc?export=download&id="+"1GWA5S-wo0FZGeUR2Q_vBQ1u1xrh21Pgr"))
        drawingList8.add(GifModel("8", "https://drive.google.com/uc?export=download&id="+"1AYqcSuk8yoOlpmkxOUkA2IEkj5Xs3rsE"))
        drawingList8.add(GifModel("9", "https://drive.google.com/uc?export=download&id="+"1OSGBgWrYqRnH_SvvojxH-hVQSGTG0Wuy"))
        drawingList8.add(GifModel("10", "https://drive.google.com/uc?export=download&id="+"1_n7JkmmIJ06s4AMorrmSDayJqQD5-pLR"))

        // Set for row 8, folder "Fig 8.2", five files.
        drawingList9.add(GifModel("1", "https://drive.google.com/uc?export=download&id="+"14iFFbI-GxYzj06-WkCKFab5hYxf6OSuX"))
        drawingList9.add(GifModel("2", "https://drive.google.com/uc?export=download&id="+"1Th7zRRfWo91G_HFJfh_sZm9BnqU0TX64"))
        drawingList9.add(GifModel("3", "https://drive.google.com/uc?export=download&id="+"1RZwNydghtj0pCZCV7XPK5-U9ZpUWKKt2"))
        drawingList9.add(GifModel("4", "https://drive.google.com/uc?export=download&id="+"1sE9GMLAxdAHt-7jguN_oNryKHNhaL59u"))
        drawingList9.add(GifModel("5", "https://drive.google.com/uc?export=download&id="+"1OtymjyUfdy2RGQHJPAFYvysQPmd-okVB"))

        // A vertical linear layout shows the rows as a single scrolling column.
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Nine rows at positions 0 to 8, matching the bind branches. When a row plays, its title
        // is sent as "chapter" and its paragraph as "figTitle".
        privacyLists.add(PrivacyItem("Chapter 4", "Fig. 4.4 Germination of a bean seed"))
        privacyLists.add(PrivacyItem("Chapter 4", "Fig. 4.5 Germination of a maize grain"))

        //Chapter 6
        privacyLists.add(PrivacyItem("Chapter 6", "Fig. 6.3 Investigation to show that photosynthesis needs light"))
        privacyLists.add(PrivacyItem("Chapter 6", "Fig. 6.4 Investigation to show that carbon dioxide is necessary for photosynthesis"))

        //Chapter 7
        privacyLists.add(PrivacyItem("Chapter 7", "Fig. 7.1 Demonstration of the release of carbon dioxide during respiration"))
        privacyLists.add(PrivacyItem("Chapter 7",  "Fig. 7.2 Demonstration of the release of energy during respiration"))
        privacyLists.add(PrivacyItem("Chapter 7",  "Fig. 7.3 Demonstration of anaerobic respiration"))

        //Chapter 8
        privacyLists.add(PrivacyItem("Chapter 8", "Fig. 8.1 Demonstration of osmosis"))
        privacyLists.add(PrivacyItem("Chapter 8", "Fig. 8.2 Demonstration of transpiration pull"))

        // The adapter gets the same list object as the activity field, so the rows and
        // startGifPlay read the same entries.
        val adapter = PrivacyAdapter(privacyLists, this)
        recyclerView.setAdapter(adapter)


    }

    /**
     * As an inner class it calls the activity's countFiles, startGifDownload, startGifPlay and
     * registerReceiver and reads the drawing lists directly. Its privacyLists parameter shadows
     * the activity field but refers to the list passed from onCreate.
     */
    inner class PrivacyAdapter(private var privacyLists: ArrayList<PrivacyItem>, internal var context: Context): RecyclerView.Adapter<PrivacyAdapter.PrivacyViewHolder>() {
        /**
         * Holds the three views of one row. The lookups are nullable, but binding dereferences
         * them with !!, so drawing_chapter_item must contain all three ids or binding throws.
         */
        inner class PrivacyViewHolder(itemView: View, internal var context: Context, private var privacyLists: ArrayList<PrivacyItem>): RecyclerView.ViewHolder(itemView) {
            var privacyTitle: TextView?  = itemView.findViewById(R.id.privacyTitle)
            var privacyParagraph: TextView?  = itemView.findViewById(R.id.privacyParagraph)
            var btnDownload: Button?  = itemView.findViewById(R.id.btnDownload)

        }

        /**
         * Inflates with the parent so layout params apply, but with attachToRoot false because
         * RecyclerView attaches the view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivacyViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.drawing_chapter_item, parent, false)
            return PrivacyViewHolder(view, this.context, this.privacyLists)
        }

        /**
         * On each bind this sets the texts, builds the shared folder root and creates a fresh
         * completion receiver tied to this holder and position. It then picks the branch for the
         * position, which sets the label from disk and replaces the click listener. Because the
         * listener is set again on every bind, a recycled holder always acts for its current row.
         */
        override fun onBindViewHolder(holder: PrivacyViewHolder, position: Int) {
            val currentItem = privacyLists[position]
            holder.privacyTitle!!.text = currentItem.title
            holder.privacyParagraph!!.text = currentItem.paragraph

            // Root of all row folders. It ends in a slash so "Fig x.y/" can be appended directly,
            // and it must name the same place as the subpath startGifDownload passes under the
            // public Downloads directory.
            val path: String =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/DatThinPone/Biology/Media/Labsimulations/"

            // DownloadManager sends ACTION_DOWNLOAD_COMPLETE once for each finished request, not
            // once per row, and the download ids are not kept. So the receiver matches no id and
            // instead recounts the row's folder whenever any download finishes.
            val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(ctxt: Context, intent: Intent) {
                    // A holder recycled for another row is left to that row's own bind.
                    if (holder.adapterPosition != position) return
                    // Uses the same folder and list pairing as the bind branches below.
                    when (position) {
                        0 -> {
                            // Any non-zero count that differs from the list size shows progress.
                            // Example: row 0 with 2 of 4 files on disk gives count 2, so the label
                            // reads "Downloading...". Each countFiles call rescans the folder from
                            // scratch.
                            if (countFiles("$path" + "Fig 4.4/") > 0 && countFiles("$path" + "Fig 4.4/") != drawingList1.size) {
                                holder.btnDownload!!.text = "Downloading..."
                            }
                            // Once the entry count reaches the list size, the label turns to
                            // "Play" as soon as one listed file exists, and the loop stops at that
                            // first hit. Example: with 4 entries and "1.gif" present, the label
                            // becomes "Play" on the first pass.
                            if (countFiles("$path" + "Fig 4.4/") >= drawingList1.size) {
                                for (dl in drawingList1) {
                                    val file = File("$path" + "Fig 4.4/${dl.name}.gif")
                                    if (file.exists()) {
                                        holder.btnDownload!!.text = "Play"
                                        break
                                    }
                                }
                            }
                        }
                        // Position 1 repeats the same steps for folder "Fig 4.5" and drawingList2.
                        1 -> {
                            if (countFiles("$path" + "Fig 4.5/") > 0 && countFiles("$path" + "Fig 4.5/") != drawingList2.size) {
                                holder.btnDownload!!.text = "Downloading..."
                            }
                            if (countFiles("$path" + "Fig 4.5/") >= drawingList2.size) {
                                for (dl in drawingList2) {
                                    val file = File("$path" + "Fig 4.5/${dl.name}.gif")
                                    if (file.exists()) {
                                        holder.btnDownload!!.text = "Play"
                                        break
                                    }
                                }
                            }
                        }
                        // Position 2 repeats them for folder "Fig 6.3" and drawingList3.
                        2 -> {
                            if (countFiles("$path" + "Fig 6.3/") > 0 && countFiles("$path" + "Fig 6.3/") != drawingList3.size) {
                                holder.btnDownload!!.text = "Downloading..."
                            }
                            if (countFiles("$path" + "Fig 6.3/") >= drawingList3.size) {
                                for (dl in drawingList3) {
                                    val file = File("$path" + "Fig 6.3/${dl.name}.gif")
                                    if (file.exists()) {
                                        holder.btnDownload!!.text = "Play"
                                        break
                                    }
                                }
                            }
                        }
                        // Position 3 repeats them for folder "Fig 6.4" and drawingList4, so "Play"
                        // needs at least five entries.
                        3 -> {
                            if (countFiles("$path" + "Fig 6.4/") > 0 && countFiles("$path" + "Fig 6.4/") != drawingList4.size) {
                                holder.btnDownload!!.text = "Downloading..."
                            }
                            if (countFiles("$path" + "Fig 6.4/") >= drawingList4.size) {
                                for (dl in drawingList4) {
                                    val file = File("$path" + "Fig 6.4/${dl.name}.gif")
                                    if (file.exists()) {
                                        holder.btnDownload!!.text = "Play"
                                        break
                                    }
                                }
                            }
                        }
                        // Position 4 repeats them for folder "Fig 7.1" and drawingList5.
                        4 -> {
                            if (countFiles("$path" + "Fig 7.1/") > 0 && countFiles("$path" + "Fig 7.1/") != drawingList5.size) {
                                holder.btnDownload!!.text = "Downloading..."
                            }
                            if (countFiles("$path" + "Fig 7.1/") >= drawingList5.size) {
                                for (dl in drawingList5) {
                                    val file = File("$path" + "Fig 7.1/${dl.name}.gif")
                                    if (file.exists()) {
                                        holder.btnDownload!!.text = "Play"
                                        break
                                    }
                                }
                            }
                        }
                        // Position 5 repeats them for folder "Fig 7.2" and drawingList6.
                        5 -> {
                            if (countFiles("$path" + "Fig 7.2/") > 0 && countFiles("$path" + "Fig 7.2/") != drawingList6.size) {
                                holder.btnDownload!!.text = "Downloading..."
                            }
                            if (countFiles("$path" + "Fig 7.2/") >= drawingList6.size) {
                                for (dl in drawingList6) {
                                    val file = File("$path" + "Fig 7.2/${dl.name}.gif")
                                    if (file.exists()) {
                                        holder.btnDownload!!.text = "Play"
                                        break
                                    }
                                }
                            }
                        }
                        // Position 6 repeats them for folder "Fig 7.3" and drawingList7.
                        6 -> {
                            if (countFiles("$path" + "Fig 7.3/") > 0 && countFiles("$path" + "Fig 7.3/") != drawingList7.size) {
                                holder.btnDownload!!.text = "Downloading..."
                            }
                            if (countFiles("$path" + "Fig 7.3/") >= drawingList7.size) {
                                for (dl in drawingList7) {
                                    val file = File("$path" + "Fig 7.3/${dl.name}.gif")
                                    if (file.exists()) {
                                        holder.btnDownload!!.text = "Play"
                                        break
                                    }
                                }
                            }
                        }
                        // Position 7 repeats them for folder "Fig 8.1" and drawingList8, with a
                        // threshold of ten entries.
                        7 -> {
                            if (countFiles("$path" + "Fig 8.1/") > 0 && countFiles("$path" + "Fig 8.1/") != drawingList8.size) {
                                holder.btnDownload!!.text = "Downloading..."
                            }
                            if (countFiles("$path" + "Fig 8.1/") >= drawingList8.size) {
                                for (dl in drawingList8) {
                                    val file = File("$path" + "Fig 8.1/${dl.name}.gif")
                                    if (file.exists()) {
                                        holder.btnDownload!!.text = "Play"
                                        break
                                    }
                                }
                            }
                        }
                        // Position 8 repeats them for folder "Fig 8.2" and drawingList9.
                        8 -> {
                            if (countFiles("$path" + "Fig 8.2/") > 0 && countFiles("$path" + "Fig 8.2/") != drawingList9.size) {
                                holder.btnDownload!!.text = "Downloading..."
                            }
                            if (countFiles("$path" + "Fig 8.2/") >= drawingList9.size) {
                                for (dl in drawingList9) {
                                    val file = File("$path" + "Fig 8.2/${dl.name}.gif")
                                    if (file.exists()) {
                                        holder.btnDownload!!.text = "Play"
                                        break
                                    }
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

            // The initial label comes from disk, checked in this order: full count, then partial
            // count, then nothing.
            when (position) {
                0 -> {
                    // When the count is full, every file sets the label in turn until one is
                    // missing, so the label is "Play" only if every file exists.
                    if (countFiles("$path" + "Fig 4.4/") >= drawingList1.size) {
                        for (dl in drawingList1) {
                            val file = File("$path" + "Fig 4.4/${dl.name}.gif")
                            holder.btnDownload!!.text = if(file.exists()) "Play" else "Download"
                            if (!file.exists()) break
                        }
                    } else if (countFiles("$path" + "Fig 4.4/") > 0 && countFiles("$path" + "Fig 4.4/") != drawingList1.size) {
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        // The folder is empty or absent, and countFiles returns 0 in both cases.
                        holder.btnDownload!!.text = "Download"
                    }

                    // The button label doubles as the row state. Only the exact text "Download"
                    // starts downloads, and only "Play" opens the player.
                    holder.btnDownload!!.setOnClickListener {
                        // Position 0 downloads without the activation check that positions 1 to 8
                        // make, so it is the one row that can fetch files before activation.
                        if(holder.btnDownload!!.text == "Download") {
                            // With no active or connecting network the toast shows and nothing is
                            // enqueued.
                            if(checkInternetConnection()) {
                                // Enqueues one request per GIF. Setting the label inside the loop
                                // leaves "Downloading..." after the first enqueue, so further taps
                                // do nothing while the label stays that way.
                                for (dl in drawingList1) {
                                    startGifDownload(dl, "Fig 4.4")
                                    holder.btnDownload!!.text = "Downloading..."
                                }
                                // The receiver is registered on each download tap and is
                                // unregistered in onDestroy.
                                registerReceiver(onDownloadComplete.also { receivers.add(it) }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                            } else {
                                // The toast uses the adapter's context, and resetting the label to
                                // "Download" lets the user tap again to retry.
                                Toast.makeText(this.context, "Please check your internet connection!", Toast.LENGTH_LONG).show()
                                holder.btnDownload!!.text = "Download"
                            }
                        } else if (holder.btnDownload!!.text == "Play") {
                            // The position selects the drawingCount entry and the row's title and
                            // paragraph inside startGifPlay.
                            startGifPlay(position, "Fig 4.4")
                        }
                    }
                }
                // Position 1, folder "Fig 4.5" with drawingList2. From here on, every row checks
                // activation before downloading.
                1 -> {
                    if (countFiles("$path" + "Fig 4.5/") >= drawingList2.size) {
                        for (dl in drawingList2) {
                            val file = File("$path" + "Fig 4.5/${dl.name}.gif")
                            holder.btnDownload!!.text = if(file.exists()) "Play" else "Download"
                            if (!file.exists()) break
                        }
                    } else if (countFiles("$path" + "Fig 4.5/") > 0 && countFiles("$path" + "Fig 4.5/") != drawingList2.size) {
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    holder.btnDownload!!.setOnClickListener {
                        if(holder.btnDownload!!.text == "Download") {
                            // When not activated, this shows the activation alert and enqueues
                            // nothing, leaving the label at "Download".
                            if (!Activation(this@LabChapterActivity).isActivated()){
                                Activation(this@LabChapterActivity).activationRequiredAlert(this@LabChapterActivity)
                            } else {
                                // Activation has just been confirmed, so the banner is hidden
                                // without waiting for onResume.
                                findViewById<View>(R.id.inc_free_version_info_lab).visibility = View.INVISIBLE
                                // Uses the same internet check and enqueue loop as position 0.
                                if (checkInternetConnection()) {
                                    for (dl in drawingList2) {
                                        startGifDownload(dl, "Fig 4.5")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    // Registers the receiver created in this bind and records it
                                    // in receivers so that onDestroy can release it.
                                    registerReceiver(
                                        onDownloadComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )
                                } else {
                                    Toast.makeText(
                                        this.context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }
                        } else if (holder.btnDownload!!.text == "Play") {
                            // A "Play" tap opens LabActivity for "Fig 4.5".
                            startGifPlay(position, "Fig 4.5")
                        }
                    }
                }
                // Position 2, folder "Fig 6.3" with drawingList3, four files.
                2 -> {
                    if (countFiles("$path" + "Fig 6.3/") >= drawingList3.size) {
                        for (dl in drawingList3) {
                            val file = File("$path" + "Fig 6.3/${dl.name}.gif")
                            holder.btnDownload!!.text = if(file.exists()) "Play" else "Download"
                            if (!file.exists()) break
                        }
                    } else if (countFiles("$path" + "Fig 6.3/") > 0 && countFiles("$path" + "Fig 6.3/") != drawingList3.size) {
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    holder.btnDownload!!.setOnClickListener {
                        if(holder.btnDownload!!.text == "Download") {
                            if (!Activation(this@LabChapterActivity).isActivated()){
                                Activation(this@LabChapterActivity).activationRequiredAlert(this@LabChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_lab).visibility = View.INVISIBLE
                                if (checkInternetConnection()) {
                                    for (dl in drawingList3) {
                                        startGifDownload(dl, "Fig 6.3")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onDownloadComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )
                                } else {
                                    Toast.makeText(
                                        this.context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }
                        } else if (holder.btnDownload!!.text == "Play") {
                            startGifPlay(position, "Fig 6.3")
                        }
                    }
                }
                // Position 3, folder "Fig 6.4" with drawingList4, five files.
                3 -> {
                    if (countFiles("$path" + "Fig 6.4/") >= drawingList4.size) {
                        for (dl in drawingList4) {
                            val file = File("$path" + "Fig 6.4/${dl.name}.gif")
                            holder.btnDownload!!.text = if(file.exists()) "Play" else "Download"
                            if (!file.exists()) break
                        }
                    } else if (countFiles("$path" + "Fig 6.4/") > 0 && countFiles("$path" + "Fig 6.4/") != drawingList4.size) {
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    holder.btnDownload!!.setOnClickListener {
                        if(holder.btnDownload!!.text == "Download") {
                            if (!Activation(this@LabChapterActivity).isActivated()){
                                Activation(this@LabChapterActivity).activationRequiredAlert(this@LabChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_lab).visibility = View.INVISIBLE
                                if (checkInternetConnection()) {
                                    for (dl in drawingList4) {
                                        startGifDownload(dl, "Fig 6.4")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onDownloadComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )
                                } else {
                                    Toast.makeText(
                                        this.context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }
                        } else if (holder.btnDownload!!.text == "Play") {
                            startGifPlay(position, "Fig 6.4")
                        }
                    }
                }
                // Position 4, folder "Fig 7.1" with drawingList5, three files.
                4 -> {
                    if (countFiles("$path" + "Fig 7.1/") >= drawingList5.size) {
                        for (dl in drawingList5) {
                            val file = File("$path" + "Fig 7.1/${dl.name}.gif")
                            holder.btnDownload!!.text = if(file.exists()) "Play" else "Download"
                            if (!file.exists()) break
                        }
                    } else if (countFiles("$path" + "Fig 7.1/") > 0 && countFiles("$path" + "Fig 7.1/") != drawingList5.size) {
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    holder.btnDownload!!.setOnClickListener {
                        if(holder.btnDownload!!.text == "Download") {
                            if (!Activation(this@LabChapterActivity).isActivated()){
                                Activation(this@LabChapterActivity).activationRequiredAlert(this@LabChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_lab).visibility = View.INVISIBLE
                                if (checkInternetConnection()) {
                                    for (dl in drawingList5) {
                                        startGifDownload(dl, "Fig 7.1")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onDownloadComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )
                                } else {
                                    Toast.makeText(
                                        this.context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }
                        } else if (holder.btnDownload!!.text == "Play") {
                            startGifPlay(position, "Fig 7.1")
                        }
                    }
                }
                // Position 5, folder "Fig 7.2" with drawingList6, three files.
                5 -> {
                    if (countFiles("$path" + "Fig 7.2/") >= drawingList6.size) {
                        for (dl in drawingList6) {
                            val file = File("$path" + "Fig 7.2/${dl.name}.gif")
                            holder.btnDownload!!.text = if(file.exists()) "Play" else "Download"
                            if (!file.exists()) break
                        }
                    } else if (countFiles("$path" + "Fig 7.2/") > 0 && countFiles("$path" + "Fig 7.2/") != drawingList6.size) {
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    holder.btnDownload!!.setOnClickListener {
                        if(holder.btnDownload!!.text == "Download") {
                            if (!Activation(this@LabChapterActivity).isActivated()){
                                Activation(this@LabChapterActivity).activationRequiredAlert(this@LabChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_lab).visibility = View.INVISIBLE
                                if (checkInternetConnection()) {
                                    for (dl in drawingList6) {
                                        startGifDownload(dl, "Fig 7.2")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onDownloadComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )
                                } else {
                                    Toast.makeText(
                                        this.context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }
                        } else if (holder.btnDownload!!.text == "Play") {
                            startGifPlay(position, "Fig 7.2")
                        }
                    }
                }
                // Position 6, folder "Fig 7.3" with drawingList7, three files.
                6 -> {
                    if (countFiles("$path" + "Fig 7.3/") >= drawingList7.size) {
                        for (dl in drawingList7) {
                            val file = File("$path" + "Fig 7.3/${dl.name}.gif")
                            holder.btnDownload!!.text = if(file.exists()) "Play" else "Download"
                            if (!file.exists()) break
                        }
                    } else if (countFiles("$path" + "Fig 7.3/") > 0 && countFiles("$path" + "Fig 7.3/") != drawingList7.size) {
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    holder.btnDownload!!.setOnClickListener {
                        if(holder.btnDownload!!.text == "Download") {
                            if (!Activation(this@LabChapterActivity).isActivated()){
                                Activation(this@LabChapterActivity).activationRequiredAlert(this@LabChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_lab).visibility = View.INVISIBLE
                                if (checkInternetConnection()) {
                                    for (dl in drawingList7) {
                                        startGifDownload(dl, "Fig 7.3")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onDownloadComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )
                                } else {
                                    Toast.makeText(
                                        this.context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }
                        } else if (holder.btnDownload!!.text == "Play") {
                            startGifPlay(position, "Fig 7.3")
                        }
                    }
                }
                // Position 7, folder "Fig 8.1" with drawingList8. Here "Play" at bind needs ten
                // entries and all ten named files.
                7 -> {
                    if (countFiles("$path" + "Fig 8.1/") >= drawingList8.size) {
                        for (dl in drawingList8) {
                            val file = File("$path" + "Fig 8.1/${dl.name}.gif")
                            holder.btnDownload!!.text = if(file.exists()) "Play" else "Download"
                            if (!file.exists()) break
                        }
                    } else if (countFiles("$path" + "Fig 8.1/") > 0 && countFiles("$path" + "Fig 8.1/") != drawingList8.size) {
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    holder.btnDownload!!.setOnClickListener {
                        if(holder.btnDownload!!.text == "Download") {
                            if (!Activation(this@LabChapterActivity).isActivated()){
                                Activation(this@LabChapterActivity).activationRequiredAlert(this@LabChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_lab).visibility = View.INVISIBLE
                                if (checkInternetConnection()) {
                                    for (dl in drawingList8) {
                                        startGifDownload(dl, "Fig 8.1")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onDownloadComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )
                                } else {
                                    Toast.makeText(
                                        this.context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }
                        } else if (holder.btnDownload!!.text == "Play") {
                            startGifPlay(position, "Fig 8.1")
                        }
                    }
                }
                // Position 8, folder "Fig 8.2" with drawingList9, five files.
                8 -> {
                    if (countFiles("$path" + "Fig 8.2/") >= drawingList9.size) {
                        for (dl in drawingList9) {
                            val file = File("$path" + "Fig 8.2/${dl.name}.gif")
                            holder.btnDownload!!.text = if(file.exists()) "Play" else "Download"
                            if (!file.exists()) break
                        }
                    } else if (countFiles("$path" + "Fig 8.2/") > 0 && countFiles("$path" + "Fig 8.2/") != drawingList9.size) {
                        holder.btnDownload!!.text = "Downloading..."
                    } else {
                        holder.btnDownload!!.text = "Download"
                    }

                    holder.btnDownload!!.setOnClickListener {
                        if(holder.btnDownload!!.text == "Download") {
                            if (!Activation(this@LabChapterActivity).isActivated()){
                                Activation(this@LabChapterActivity).activationRequiredAlert(this@LabChapterActivity)
                            } else {
                                findViewById<View>(R.id.inc_free_version_info_lab).visibility = View.INVISIBLE
                                if (checkInternetConnection()) {
                                    for (dl in drawingList9) {
                                        startGifDownload(dl, "Fig 8.2")
                                        holder.btnDownload!!.text = "Downloading..."
                                    }
                                    registerReceiver(
                                        onDownloadComplete.also { receivers.add(it) },
                                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    )
                                } else {
                                    Toast.makeText(
                                        this.context,
                                        "Please check your internet connection!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    holder.btnDownload!!.text = "Download"
                                }
                            }
                        } else if (holder.btnDownload!!.text == "Play") {
                            startGifPlay(position, "Fig 8.2")
                        }
                    }
                }
                else -> {
                    // Fallback for positions past 8. With the nine rows added in onCreate it is
                    // not reached, and its listener only shows a toast.
                    holder.btnDownload!!.text = "Coming Soon"
                    holder.btnDownload!!.setOnClickListener {
                        Toast.makeText(
                            this.context,
                            "Coming Soon!",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

        }

        /**
         * The row count comes from the list, so rows added there beyond position 8 fall into the
         * "Coming Soon" branch.
         */
        override fun getItemCount(): Int {
            return privacyLists.size
        }
    }

    /**
     * Opens LabActivity with the row's folder name, file count and texts. Example: position 7 with
     * "Fig 8.1" sends count 10, chapter "Chapter 8", figTitle "Fig. 8.1 Demonstration of osmosis"
     * and pos 7. A position past the end of drawingCount or privacyLists would throw.
     */
    private fun startGifPlay(position: Int, folderName: String) {
        Log.d("Play", "Play gif")
        val intent = Intent(applicationContext, LabActivity::class.java)
        intent.putExtra("fig", folderName)
        intent.putExtra("count", drawingCount[position])
        intent.putExtra("chapter", privacyLists[position].title)
        intent.putExtra("figTitle", privacyLists[position].paragraph)
        intent.putExtra("pos", position)
        startActivity(intent)
    }

    /**
     * Enqueues one download into the public Downloads directory at the Labsimulations root, then
     * folderName, then "<name>.gif". For name "3" and folder "Fig 6.3" the file lands as 3.gif in
     * the Fig 6.3 folder, the same path binding checks.
     */
    private fun startGifDownload(item: GifModel, folderName: String) {
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadUri = Uri.parse(item.driveLink)
        val request = DownloadManager.Request(downloadUri).apply {
            // Either Wi-Fi or mobile data may carry the download, and the system notification
            // stays visible after it completes.
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/DatThinPone/Biology/Media/Labsimulations/$folderName/" + "${item.name}.gif")
        }
        // The id that enqueue returns is not kept, which is why the receivers rely on counting
        // files instead.
        downloadManager.enqueue(request)
    }

    /**
     * Returns true when an active network exists and is connected or still connecting. It does not
     * test whether the download host can be reached.
     */
    private fun checkInternetConnection(): Boolean {
        val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }

    /**
     * setSupportActionBar must run first so that supportActionBar is non-null for the !! calls.
     * The title is hidden and the up arrow shown, and onOptionsItemSelected turns a press on that
     * arrow into a back press.
     */
    private fun toolbar(toolbar: Toolbar?) {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    /**
     * Reapplies the banner at every resume, so it matches the activation state at that moment and
     * not only at creation.
     */
    override fun onResume() {
        super.onResume()
        if (Activation(this).isActivated()) {
            findViewById<View>(R.id.inc_free_version_info_lab).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.inc_free_version_info_lab).visibility = View.VISIBLE
        }
    }

    /**
     * Unregisters every receiver recorded by the click listeners before the activity is torn down.
     */
    override fun onDestroy() {
        for (receiver in receivers) unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        //Inflate menu resource file
        menuInflater.inflate(R.menu.menu_plain, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    /**
     * The up arrow (android.R.id.home) acts as back, and the item is still passed to super
     * afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This returns the number of entries in dirPath and its sub-folders. It returns 0 when the folder does not exist
     * or cannot be listed, because listFiles gives null in that case. The result is kept in the
     * shared count field as well as being returned.
     */
    fun countFiles(dirPath: String): Int {
        // Nested calls repeat this reset, which is why the loop below holds the running total in a
        // local before recursing.
        count = 0
        val f = File(dirPath)
        val files = f.listFiles()
        if (files != null) {
            for (i in files) {
                // Every entry counts, files and folders alike, whatever their name or extension,
                // so extra files in a row folder also raise the total that binding compares with
                // the list size.
                count++
                if (i.isDirectory) {
                    // Example: a folder holding one subfolder with 2 files. count becomes 1 for
                    // the subfolder and is saved as 1, the nested call resets count and returns 2,
                    // and count ends at 3.
                    val counted = count
                    count = counted + countFiles(i.absolutePath)
                }
            }
            return count
        }
        return count
    }

    /**
     * Asks for each storage and media permission separately, using request codes 100 and 101, with
     * 101 shared by the read and media-location requests. When the system says a rationale should
     * be shown, that permission is not requested and nothing is shown.
     */
    private fun setupFilePermissions() {
        // Check if the WRITE_EXTERNAL_STORAGE permission has been granted
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Request only when no rationale has to be shown
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // Asynchronous: the dialog appears later, and the answer comes back through the
                // activity's permission-result callback under code 100.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    100
                )
            }
        }
        // The read permission goes through the same check, and is requested only when it is
        // missing and no rationale is due.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    101
                )
            }
        }

        //Check that access to media location is granted
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_MEDIA_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            // The media-location permission follows the same pattern and is requested under the
            // same code, 101, as the read permission.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_MEDIA_LOCATION
                )
            ) {
                ActivityCompat.requestPermissions(
                    this@LabChapterActivity,
                    arrayOf(Manifest.permission.ACCESS_MEDIA_LOCATION),
                    101
                )
            }
        }

    }
}
