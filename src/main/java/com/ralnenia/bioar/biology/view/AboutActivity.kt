package com.ralnenia.bioar.biology.view

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ralnenia.bioar.biology.R

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

/**
 * An [AboutActivity] is a to give app information to user.
 * From this activity, the user can open the developer bio,
 * check the publisher's other apps at playstore,
 * visit the publisher's website and facebook page,
 * contact the publisher using contact alert by calling phone, email and facebook Messenger,
 * and open the credit and privacy screens from the menu.
 */
class AboutActivity : AppCompatActivity() {

    //facebook url and pageID for use to call facebook link
    var FACEBOOK_URL = "https://www.facebook.com/examplepage"
    var FACEBOOK_PAGE_ID = "examplepage"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Set custom font style
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/roboto_light.ttf")
            .setFontAttrId(R.attr.fontPath)
            .build())
        setContentView(R.layout.activity_about)
        // This must come before the supportActionBar calls below, which assume an action bar
        // exists.
        setSupportActionBar(findViewById(R.id.toolbar_about))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        //click to open the bio activity with the developer profile
        findViewById<ImageView>(R.id.img_bio).setOnClickListener {
            val intent = Intent(this, DatthinPoneBioActivity::class.java)
            try{
                startActivity(intent)
            }catch (e :ActivityNotFoundException){
                startActivity(intent)
            }
        }
        //click to go to alphabetAR app's info page to download app
        findViewById<ImageView>(R.id.img_dtpalphabet).setOnClickListener {
            gotoPlayStore("com.ralnenia.alphabetar")
        }
        //click to go to physics app's info page to download app
        findViewById<ImageView>(R.id.img_dtpphysics).setOnClickListener {
            gotoPlayStore("com.ralnenia.datthinponephysics")
        }
        //click to go to chemistry app's info page to download app
        findViewById<ImageView>(R.id.img_dtpchem).setOnClickListener {
            gotoPlayStore("com.ralnenia.datthinponechem")
        }
//=======================click to call the publisher's contact acts===========================
        //click to open the publisher's website
        findViewById<LinearLayout>(R.id.ll_website).setOnClickListener {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/")))
        }
        //click to call contact alert
        findViewById<LinearLayout>(R.id.ll_mail).setOnClickListener {
            //call a contact alert by custom Dialog with custom layout R.layout.contact_alert
            val dialog = Dialog(this)
            // requestWindowFeature must run before setContentView. Android rejects window features
            // once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.contact_alert)
            //let the user dismiss the contact alert
            dialog.setCancelable(true)
            //click to close contact alert
            dialog.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                dialog.cancel()
            }
            //click to dial the publisher's phone number
            dialog.findViewById<ImageView>(R.id.phone).setOnClickListener {
                // ACTION_DIAL only fills in the number in the dialler, so no call permission is
                // needed.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "0100000000", null)))
            }
            //click to send email to the publisher
            dialog.findViewById<ImageView>(R.id.gmail).setOnClickListener {
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
                var sendEmail = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@publisher.example", null))
                startActivity(Intent.createChooser(sendEmail, "Send email..."))
            }
            //click to chat with the publisher by using facebook-Messenger
            dialog.findViewById<ImageView>(R.id.chatBot).setOnClickListener {
                //call to facebook's messenger app if it's installed in your device
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://messaging/0000000000000000")))
                }catch (e :ActivityNotFoundException){
                    //if messenger app isn't installed in your device then call url to chat by messenger in website
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://m.me/examplepage")))
                }

            }
            //show contact alert
            dialog.show()
        }
        //click to open the publisher's facebook page
        findViewById<LinearLayout>(R.id.ll_facebook).setOnClickListener {
            //call facebook page at facebook app if it's installed in your device
            val facebookIntent = Intent(Intent.ACTION_VIEW)
            val facebookUrl = getFacebookPageURL(this)

            facebookIntent.data = Uri.parse(facebookUrl)
            // When the plain https URL comes back, any browser handles it.
            startActivity(facebookIntent)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up acts like Back, returning to whichever screen opened this one.
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_about, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            //click to open credit activity
            R.id.credit -> startActivity(Intent(this@AboutActivity, AcknowledgementActivity::class.java))
            //click to open privacy activity
            R.id.privacy -> startActivity(Intent(this@AboutActivity, PrivacyActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }
                          //Function for Call App info at play store
    private fun gotoPlayStore(packagename: String) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packagename")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packagename")
                )
            )
        }
    }
                               //For facebook
    private fun getFacebookPageURL(context: Context): String {
        val packageManager = context.packageManager
        //Check if facebook app is installed
        try {
            // getPackageInfo throws NameNotFoundException when the Facebook app is absent; that
            // exception is the install check.
            val versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
            // From this versionCode up, the full page URL goes through facewebmodal. Below it, the
            // page id form is used.
            return if (versionCode >= 3002850) {
                "fb://facewebmodal/f?href=$FACEBOOK_URL"
            } else {
                //Older versions of facebook app
                "fb://page/$FACEBOOK_PAGE_ID"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            //Facebook app is not installed
            return FACEBOOK_URL
        }
    }
}
