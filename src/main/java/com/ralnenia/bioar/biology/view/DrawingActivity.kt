/*
 * Builds a vertical list of step images from the intent extras. The "fig" extra names the folder,
 * "count" gives the number of steps, and "chapter" and "figTitle" fill the toolbar. gifFile maps
 * each step to a file under the public Downloads folder, and Glide loads that file into the step's
 * image. LabActivity overrides only gifFile, so it reuses this whole flow.
 */
package com.ralnenia.bioar.biology.view

import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.ralnenia.bioar.biology.R
import java.io.File

/**
 * Plays a drawing tutorial: the downloaded GIF of every step of the figure "fig", in step order.
 */
open class DrawingActivity : AppCompatActivity() {

    /**
     * With fig "F" and step 3, this gives
     * Downloads/DatThinPone/Biology/Media/Drawings/F/step3.gif.
     */
    open fun gifFile(fig: String, step: Int): File {
        return File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "DatThinPone/Biology/Media/Drawings/$fig/step$step.gif"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawing)
        val toolbar = findViewById<Toolbar>(R.id.gif_toolbar)
        toolbar.title = intent.getStringExtra("chapter")
        toolbar.subtitle = intent.getStringExtra("figTitle")
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The fig extra is required, because !! throws when it is absent.
        val fig = intent.getStringExtra("fig")!!
        val steps = findViewById<LinearLayout>(R.id.gif_steps)
        // Steps run from 1 to count inclusive. A missing count reads 0, which gives an empty range
        // and no images.
        for (step in 1..intent.getIntExtra("count", 0)) {
            val image = ImageView(this)
            image.adjustViewBounds = true
            steps.addView(image)
            Glide.with(this).load(gifFile(fig, step)).into(image)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
