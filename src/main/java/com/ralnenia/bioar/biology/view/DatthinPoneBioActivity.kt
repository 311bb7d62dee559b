/*
 * Shows a page of text whose second paragraph is toggled by a read-more link, plus a menu for the
 * credits and privacy screens. onCreate sets the regular-weight default font, hides the paragraph
 * and wires the toggle. Menu items other than credit and privacy, such as the up arrow, fall back
 * to onBackPressed.
 */
package com.ralnenia.bioar.biology.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ralnenia.bioar.biology.R

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class DatthinPoneBioActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Replaces the global Calligraphy default with the regular weight, where the chapter
        // screens set the light one.
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        setContentView(R.layout.activity_datthin_pone)

        toolbar()


        // paragraphVisibility is captured by the click lambda and holds the paragraph's state
        // between taps.
        // It starts hidden.
        var paragraphVisibility = View.INVISIBLE
        findViewById<TextView>(R.id.paragraph2).visibility = paragraphVisibility
        findViewById<TextView>(R.id.read_more).setOnClickListener{
            // Each tap flips the state, so the first tap shows the paragraph and the second hides
            // it; INVISIBLE keeps its space, so the layout doesn't shift.
            if (paragraphVisibility == View.INVISIBLE) {
                paragraphVisibility = View.VISIBLE
            } else {
                paragraphVisibility = View.INVISIBLE
            }
            findViewById<TextView>(R.id.paragraph2).visibility = paragraphVisibility

        }

    }



    private fun toolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.datthinpone_toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_about, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.credit -> startActivity(Intent(applicationContext, AcknowledgementActivity::class.java))
            R.id.privacy -> startActivity(Intent(applicationContext, PrivacyActivity::class.java))
            else -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

}
