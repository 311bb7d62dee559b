/*
 * Home screen that launches the app's features and keeps the activation state in step. onCreate
 * first sends an asynchronous check of the stored QR code to the activation server. It then sets
 * up the toolbar menu, shows or hides the free-version banner according to Activation, and passes
 * the result to UnityActivation. onResume repeats the banner and flag update each time the screen
 * returns. The public View-taking methods each open one feature, with graphicFun offering three
 * graphic modes in a dialog, and exportDatabase copies the local database file to external
 * storage.
 */
package com.ralnenia.bioar.biology.view

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.ralnenia.bioar.Utilities.Activation
import com.ralnenia.bioar.Utilities.UnityActivation
import com.ralnenia.bioar.biology.AugmentedActivity
import com.ralnenia.bioar.biology.PrefManager
import com.ralnenia.bioar.biology.R

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

/**
 * This activity checks the activation state and takes the pupil to any other of the application's secondary functions.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )

        setContentView(R.layout.activity_main)

        // The request only starts here; its reply arrives later, so the rest of onCreate finishes
        // first, and the reply may still close this screen.
        recheckActivationState()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        toolbar.inflateMenu(R.menu.main)

        // Returns false after each choice; any item other than about, ack or help calls
        // onBackPressed, which closes the whole task.
        toolbar.setOnMenuItemClickListener {
            when {
                it.itemId == R.id.about ->
                    startActivity(Intent(applicationContext, AboutActivity::class.java))
                it.itemId == R.id.ack ->
                    startActivity(Intent(applicationContext, AcknowledgementActivity::class.java))
                it.itemId == R.id.help ->
                    startActivity(Intent(applicationContext, HelpActivity::class.java))
                else -> onBackPressed()
            }
            false
        }

        //Check if the app has been activated
        if (Activation(this).isActivated()) {
            // When activated, the banner is hidden and Unity is told activation is done.
            findViewById<View>(R.id.inc_free_version_info).visibility = View.INVISIBLE
            UnityActivation.setActivationDone(true)
        }

        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // With READ_PHONE_STATE granted and activation present, false is passed here,
            // replacing the true set above; onResume, which runs right after onCreate, passes true
            // again.
            if (Activation(this).isActivated()) {
                findViewById<View>(R.id.inc_free_version_info).visibility = View.INVISIBLE
                UnityActivation.setActivationDone(false)
            }
        }

        if (!Activation(this).isActivated()) {
            // Not activated: the banner is shown and an alert asks the user to activate.
            findViewById<View>(R.id.inc_free_version_info).visibility = View.VISIBLE
            Activation(this).activationRequiredAlert(this)
        }
    }

    fun arFun(view: View) {
        startActivity(Intent(applicationContext, AugmentedActivity::class.java))
    }

    fun testFun(view: View) {
        startActivity(Intent(applicationContext, QuizActivity::class.java))
    }

    fun multFun(view: View) {
        startActivity(Intent(applicationContext, YouTubeActivity::class.java))
    }

    fun chapFun(view: View) {
        startActivity(Intent(applicationContext, ChapterActivity::class.java))
    }

    fun graphicFun(view: View) {
        // The dialog can be closed with back or the close icon but not by a touch outside it; each
        // option starts its activity and then dismisses the dialog.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.graphic_alert)
        dialog.setCancelable(true)

        val learn = dialog.findViewById<Button>(R.id.learn)
        val challenge = dialog.findViewById<Button>(R.id.challenge)
        val draw = dialog.findViewById<Button>(R.id.drawing)
        val cancel = dialog.findViewById<ImageView>(R.id.ivClose)

        cancel.setOnClickListener{
            dialog.dismiss()
        }
        learn.setOnClickListener {
            startActivity(Intent(applicationContext, GraphicLearnActivity::class.java))
            dialog.dismiss()
        }
        challenge.setOnClickListener {
            startActivity(Intent(applicationContext, GraphicChallengeActivity::class.java))
            dialog.dismiss()
        }
        draw.setOnClickListener {
            startActivity(Intent(applicationContext, DrawingChapterActivity::class.java))
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    fun labFun(view: View) {
        startActivity(Intent(applicationContext, LabChapterActivity::class.java))
    }

    private fun recheckActivationState() {
        val prefManager = PrefManager(this)
        val qrCode = prefManager.qrCode
        val queue = Volley.newRequestQueue(this)

        // The stored code is placed in the request path as it is; on status 2 it is cleared to
        // empty.
        val u = Activation.serverUrl("https://activation.example/api/dtpBiology/$qrCode")
        val jsonObjectRequest =
            JsonObjectRequest(
                Request.Method.GET, u, null, Response.Listener { response ->
                    if(response.getInt("status") == 2){
                        //Status 2: clear the stored code and return to the start screen
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show()
                        // The code is cleared before StartActivity opens and this activity
                        // finishes, so the stored code is already empty once StartActivity shows.
                        prefManager.qrCode = ""
                        startActivity(Intent(this, StartActivity::class.java))
                        finish()
                    } else if(response.getInt("status") == 1) {

                    }
                }, Response.ErrorListener {
                }
            )
        // Volley delivers the listeners on the main thread, so the Toast and startActivity calls
        // in the listener run there.
        queue.add(jsonObjectRequest)
    }

    override fun onBackPressed() {

        // finishAffinity closes this and every activity below it in the task, so back from the
        // home screen leaves the app.
        finishAffinity()
    }

    override fun onResume() {
        super.onResume()
        Log.d("MainActivityKT", "onResume")
        // Check activation state
        if (Activation(this).isActivated()) {
            findViewById<View>(R.id.inc_free_version_info).visibility = View.INVISIBLE
            UnityActivation.setActivationDone(true)
        } else {
            findViewById<View>(R.id.inc_free_version_info).visibility = View.VISIBLE
        }
    }

    @Throws(IOException::class)
    fun exportDatabase() {
        // The backup goes to the root of shared external storage under the database's own file
        // name, and an existing copy there is overwritten.
        val sd = Environment.getExternalStorageDirectory()
        val backupDB = File(sd, "/biologydatabase_v4.db")
        val currentDB = applicationContext.getDatabasePath("biologydatabase_v4.db")
        // A missing database only shows a toast; a failure while copying reaches the caller as
        // IOException.
        if (currentDB.exists()) {
            // use closes each channel, also when opening the backup or the transfer fails.
            FileInputStream(currentDB).channel.use { src ->
                FileOutputStream(backupDB).channel.use { dst -> dst.transferFrom(src, 0, src.size()) }
            }
        } else {
            Toast.makeText(this, "Database doesn't exists.", Toast.LENGTH_SHORT).show()
        }
    }
}
