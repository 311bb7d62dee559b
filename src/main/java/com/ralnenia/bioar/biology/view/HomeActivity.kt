/*
 * Shows the home layout with a toolbar whose up button is swapped for a menu icon. Tapping the
 * icon opens the options menu, whose items start the about, acknowledgement and help screens. Any
 * other item calls onBackPressed.
 */
package com.ralnenia.bioar.biology.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ralnenia.bioar.biology.R

class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar(toolbar)
    }

    /**
     * Must be called after setContentView. The !! calls throw if setSupportActionBar left no
     * action bar.
     */
    private fun toolbar(toolbar:Toolbar){
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Replaces the up arrow with a menu icon. Tapping it opens the options menu.
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.about -> startActivity(Intent(applicationContext, AboutActivity::class.java))
                R.id.ack -> startActivity(Intent(applicationContext, AcknowledgementActivity::class.java))
                R.id.help -> startActivity(Intent(applicationContext, HelpActivity::class.java))
                // android.R.id.home is the id of the menu icon set in toolbar(); every unlisted
                // item falls through to onBackPressed.
                android.R.id.home -> openOptionsMenu()
                else -> onBackPressed()
            }
        return super.onOptionsItemSelected(item)
    }
}
