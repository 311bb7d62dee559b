/*
 * Refreshes one row's download button from what is already on disk whenever the receiver gets a
 * broadcast. The row position, fixed at construction, picks one figure folder under filePath and
 * the matching drawingList from the activity. The receiver compares activity.countFiles for that
 * folder with the list size, then checks for the list's GIF files. It only reads the activity's
 * lists and the folder, and writes nothing but holder.btnDownload's text. The text is only ever
 * set, never reset, so a label stays as it was when neither condition holds.
 */
package com.ralnenia.bioar.biology.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.io.File

// Updates a chapter's download button from the number of GIFs already stored in its figure folder.
class DownloadStateReceiver (private val position: Int, private val activity: DrawingChapterActivity, private val filePath: String, private val holder: DrawingChapterActivity.PrivacyAdapter.PrivacyViewHolder) : BroadcastReceiver() {
    /**
     * The context and intent are never read, so any broadcast that reaches this receiver triggers
     * the same recheck. For a receiver registered at runtime, Android calls onReceive on the main
     * thread, which is why the button can be written directly. The file checks also run on that
     * thread.
     */
    override fun onReceive(ctxt: Context, intent: Intent) {
        // The fifteen branches differ only in folder name and list. There is no else branch, so a
        // position outside 0 to 14 leaves the button untouched.
        when (position){
           // Position 0 pairs "Fig 1.22/" with drawingList1. Each later position moves to the next
           // list, up to drawingList15 with "Fig 12.1/" for position 14.
           0 -> {
                // filePath is joined to the folder name with no separator, so it must already end
                // in one. The value from countFiles is compared with the list size: above zero but
                // not equal, as with 3 for 5 drawings, shows "Downloading...". With an empty list,
                // any nonzero value also lands here.
                if (activity.countFiles(filePath+"Fig 1.22/")>0 && activity.countFiles(filePath+"Fig 1.22/")!=activity.drawingList1.size){
                    // The non-null assertion throws NullPointerException if the holder's button
                    // field is still null when a broadcast arrives.
                    holder.btnDownload!!.text = "Downloading..."
                }
                // This check is separate from the one above, not an else, so both can apply. With
                // 5 drawings and a count of 5, only this one holds. With a count of 6, both hold:
                // "Downloading..." is written first and may then be replaced by "Play". With an
                // empty list, a count of 0 passes here, but the loop has nothing to visit, so the
                // text stays unchanged.
                if (activity.countFiles(filePath+"Fig 1.22/")>=activity.drawingList1.size){
                    // A single existing GIF among the list's models is enough to show "Play".
                    // Models are checked in list order, and the rest are not checked once one is
                    // found.
                    for (model in activity.drawingList1){
                        // The expected file name is the model name plus ".gif" inside the figure
                        // folder. A stored file whose name differs from that never counts here,
                        // even when countFiles already matched the list size.
                        if (File(filePath+"Fig 1.22/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            // Stopping after the first hit avoids further file lookups, since more
                            // matches would only set the same text again.
                            break
                        }
                    }
                }
            }
            // Same two checks as position 0, using "Fig 2.1/" and drawingList2.
            1-> {
                if (activity.countFiles(filePath+"Fig 2.1/")>0 && activity.countFiles(filePath+"Fig 2.1/")!=activity.drawingList2.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 2.1/")>=activity.drawingList2.size){
                    for (model in activity.drawingList2){
                        if (File(filePath+"Fig 2.1/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            // Position 2 reads "Fig 2.7/" against drawingList3.
            2 ->{
                if (activity.countFiles(filePath+"Fig 2.7/")>0 && activity.countFiles(filePath+"Fig 2.7/")!=activity.drawingList3.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 2.7/")>=activity.drawingList3.size){
                    for (model in activity.drawingList3){
                        if (File(filePath+"Fig 2.7/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            3 ->{
                if (activity.countFiles(filePath+"Fig 4.4/")>0 && activity.countFiles(filePath+"Fig 4.4/")!=activity.drawingList4.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 4.4/")>=activity.drawingList4.size){
                    for (model in activity.drawingList4){
                        if (File(filePath+"Fig 4.4/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            4 ->{
                if (activity.countFiles(filePath+"Fig 5.2/")>0 && activity.countFiles(filePath+"Fig 5.2/")!=activity.drawingList5.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 5.2/")>=activity.drawingList5.size){
                    for (model in activity.drawingList5){
                        if (File(filePath+"Fig 5.2/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            5 ->{
                if (activity.countFiles(filePath+"Fig 5.9/")>0 && activity.countFiles(filePath+"Fig 5.9/")!=activity.drawingList6.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 5.9/")>=activity.drawingList6.size){
                    for (model in activity.drawingList6){
                        if (File(filePath+"Fig 5.9/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            // Position 6 uses "Fig 5.10/". Its name shares a prefix with "Fig 5.1", but the
            // trailing slash keeps the two paths apart.
            6 ->{
                if (activity.countFiles(filePath+"Fig 5.10/")>0 && activity.countFiles(filePath+"Fig 5.10/")!=activity.drawingList7.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 5.10/")>=activity.drawingList7.size){
                    for (model in activity.drawingList7){
                        if (File(filePath+"Fig 5.10/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            7 ->{
                if (activity.countFiles(filePath+"Fig 6.5/")>0 && activity.countFiles(filePath+"Fig 6.5/")!=activity.drawingList8.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 6.5/")>=activity.drawingList8.size){
                    for (model in activity.drawingList8){
                        if (File(filePath+"Fig 6.5/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            8 ->{
                if (activity.countFiles(filePath+"Fig 7.2/")>0 && activity.countFiles(filePath+"Fig 7.2/")!=activity.drawingList9.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 7.2/")>=activity.drawingList9.size){
                    for (model in activity.drawingList9){
                        if (File(filePath+"Fig 7.2/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            9 ->{
                if (activity.countFiles(filePath+"Fig 8.1/")>0 && activity.countFiles(filePath+"Fig 8.1/")!=activity.drawingList10.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 8.1/")>=activity.drawingList10.size){
                    for (model in activity.drawingList10){
                        if (File(filePath+"Fig 8.1/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            // Position 10 checks "Fig 8.3/" against drawingList11. As in every branch, countFiles
            // is called again for each comparison rather than once.
            10 ->{
                if (activity.countFiles(filePath+"Fig 8.3/")>0 && activity.countFiles(filePath+"Fig 8.3/")!=activity.drawingList11.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 8.3/")>=activity.drawingList11.size){
                    for (model in activity.drawingList11){
                        if (File(filePath+"Fig 8.3/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            11 ->{
                if (activity.countFiles(filePath+"Fig 9.2/")>0 && activity.countFiles(filePath+"Fig 9.2/")!=activity.drawingList12.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 9.2/")>=activity.drawingList12.size){
                    for (model in activity.drawingList12){
                        if (File(filePath+"Fig 9.2/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            12 ->{
                // For position 12, "Downloading..." appears only while the count of "Fig 10.2/" is
                // positive and differs from drawingList13's size.
                if (activity.countFiles(filePath+"Fig 10.2/")>0 && activity.countFiles(filePath+"Fig 10.2/")!=activity.drawingList13.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 10.2/")>=activity.drawingList13.size){
                    for (model in activity.drawingList13){
                        if (File(filePath+"Fig 10.2/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            13 ->{
                if (activity.countFiles(filePath+"Fig 10.5/")>0 && activity.countFiles(filePath+"Fig 10.5/")!=activity.drawingList14.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 10.5/")>=activity.drawingList14.size){
                    for (model in activity.drawingList14){
                        if (File(filePath+"Fig 10.5/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
            // Position 14 is the last mapped row, pairing "Fig 12.1/" with drawingList15. Adding a
            // chapter needs a new branch here with its own folder and list.
            14 ->{
                if (activity.countFiles(filePath+"Fig 12.1/")>0 && activity.countFiles(filePath+"Fig 12.1/")!=activity.drawingList15.size){
                    holder.btnDownload!!.text = "Downloading..."
                }
                if (activity.countFiles(filePath+"Fig 12.1/")>=activity.drawingList15.size){
                    for (model in activity.drawingList15){
                        // Here too, "Play" needs both a count of at least drawingList15's size and
                        // at least one file named after a model in that list.
                        if (File(filePath+"Fig 12.1/${model.name}" + ".gif").exists()){
                            holder.btnDownload!!.text = "Play"
                            break
                        }
                    }
                }
            }
        }
    }
}
