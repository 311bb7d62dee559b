/*
 * Builds the image pages for one chapter in an embedded GraphicFragParent. It reads the chapter
 * and selected-image numbers from the starting intent, and the image ids and names from
 * DatabaseAssets. The database is opened, queried for the chapter's ids and for each id's name,
 * and closed before onCreate returns, so every lookup has to happen in between.
 */
package com.ralnenia.bioar.biology.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.services.DatabaseAssets

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class ShowActivity : AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        setContentView(R.layout.activity_show)
        toolbar()

        // The cast throws if the layout has no fragment with this id or if that fragment is of
        // another type.
        val fragment = supportFragmentManager.findFragmentById(R.id.graphicFragment) as GraphicFragParent
        // Both extras fall back to 0 when the intent does not carry them.
        val selectedImage = intent.getIntExtra("num",0)
        val chapter = intent.getIntExtra("ch",0)

        val database = DatabaseAssets(this@ShowActivity)
        database.open()

        var imageIds = database.getImageId(chapter)
        val length = imageIds.size

        for (i in 0 until length){
            // Every page gets the same selectedImage value along with its own image id and the
            // name looked up for that id.
            fragment.addPage(imageIds[i],selectedImage, database.getName(imageIds[i]))
        }

        database.close()
    }

    fun toolbar() {
        //Set up the toolbar
        var toolbar: Toolbar?
        toolbar = findViewById(R.id.show_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.help -> {
                val nextScreen = Intent(this, HelpActivity::class.java)
                startActivity(nextScreen)
            }
            R.id.about -> {
                val nextScreen = Intent(this, AboutActivity::class.java)
                startActivity(nextScreen)
            }
            R.id.ack -> {
                val nextScreen = Intent(this, AcknowledgementActivity::class.java)
                startActivity(nextScreen)
            }
            else -> {
                // Any other id, including the up arrow, uses the default back behaviour, because
                // onBackPressed is not overridden here.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
