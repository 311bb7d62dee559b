package com.ralnenia.bioar.biology.view

import android.os.Environment
import java.io.File

/**
 * Plays a lab simulation: its downloaded GIFs 1.gif to count.gif, in order.
 */
class LabActivity : DrawingActivity() {

    override fun gifFile(fig: String, step: Int): File {
        return File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "DatThinPone/Biology/Media/Labsimulations/$fig/$step.gif"
        )
    }
}
