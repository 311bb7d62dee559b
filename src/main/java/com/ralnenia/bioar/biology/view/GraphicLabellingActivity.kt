/*
 * Shows a diagram image loaded from a local database and builds one numbered text field for each
 * of its labels, then sends the typed answers to the answer screen. onCreate opens the database
 * helper, reads the bitmap and the label count for the photo name from the launching intent, and
 * closes the helper before building the fields. The check button gathers the fields' text in label
 * order and starts LabelAnswer with the answers, the photo name and the count. The toolbar and
 * options menu lead to the about, acknowledgement and help screens.
 */
package com.ralnenia.bioar.biology.view

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.github.chrisbanes.photoview.PhotoView
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.services.DatabaseAssets


import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class GraphicLabellingActivity: AppCompatActivity() {

    /**
     * Label count for the current photo; it sets how many answer fields are built and is passed on
     * to the answer screen.
     */
    private var labelCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        setContentView(R.layout.activity_graphic_labelling)

        toolbar()

        //CALL IMAGE FROM DATABASE
        val photoFromIntent = intent.getStringExtra("photo")!!
        // All spaces are removed, so "heart diagram" becomes "heartdiagram"; this stripped name is
        // used for the image and count lookups and is passed on.
        val photo = photoFromIntent.replace(" ", "")
        val myDbHelper = DatabaseAssets(this)
        myDbHelper.open()
        val imageView = findViewById<PhotoView>(R.id.imageView)
        imageView.setMaximumScale(20f)
        val image = myDbHelper.getImage(photo.trim())
        imageView.setImageBitmap(image)

        // Read before close() on the next line, since the helper is not reopened afterwards.
        labelCount = myDbHelper.NoOfLabels(photo)
        myDbHelper.close()

        //CREATING EDITTEXT DYNAMICALLY
        //NUMBER OF ET DEPENDS ON THE NUMBER OF LABELS IN DATABASE
        val editTextList = ArrayList<EditText>()
        val clayout = findViewById<LinearLayout>(R.id.clayout)
        // The range is empty when the count is zero or less, so no fields are built; each field's
        // id and number label equal i, so field i answers label i.
        for (i in 1..labelCount) {
            val parentLinearLayout = LinearLayout(this)
            parentLinearLayout.setOrientation(LinearLayout.HORIZONTAL)
            val parentLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                     LinearLayout.LayoutParams.WRAP_CONTENT
                     )
            parentLayoutParams.setMargins(10,10,10, 10)
            parentLinearLayout.setLayoutParams(parentLayoutParams)
            val editT = EditText(this)
            val textL = TextView(this)
            editT.setId(i)
            editT.setBackgroundResource(R.drawable.bg_normal)
            textL.text = "$i"
            textL.textAlignment = View.TEXT_ALIGNMENT_CENTER
            editT.setWidth(800)
            editT.setHeight(80)
            editT.setTextSize(14.00f)
            editT.setInputType(InputType.TYPE_CLASS_TEXT)
            textL.setWidth(80)
            textL.setTextSize(20.00f)
            textL.setBackgroundResource(R.drawable.background)
            parentLinearLayout.addView(textL)
            parentLinearLayout.addView(editT)
            // The list keeps label order, so index i-1 holds the field for label i.
            editTextList.add(editT)
            clayout.addView(parentLinearLayout)
        }

        //BUTTON TO CHECK ANSWERS
        var button = findViewById<Button>(R.id.btn_check)
        button.setOnClickListener {
            val record = ArrayList<String>()
            for (i in 0..editTextList.size-1) {
                // Only a truly empty field counts as unanswered; whitespace-only text is trimmed
                // below and recorded as an empty string.
                if (editTextList[i].text.toString()=="") {
                    record.add("Not Answered")
                } else {
                    record.add(editTextList[i].text.trim().toString())
                }
            }
            //PASS DATA TO LABEL ANSWER ACTIVITY
            val intent = Intent(this, LabelAnswer::class.java)
            // The answers go in the same order as the labels, so entry 0 belongs to label 1.
            intent.putExtra("record", record)
            intent.putExtra("photo", photo)
            intent.putExtra("label_count", labelCount)
            startActivity(intent)
        }
    }

    private fun toolbar(){
        setSupportActionBar(findViewById<Toolbar>(R.id.graphic_toolbar))
        // supportActionBar is set only by the setSupportActionBar call above, so toolbar() must
        // run first; the title is hidden and an up arrow is shown.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item other than the three menu entries, such as the toolbar's up arrow, acts as a
        // back press.
        when (item.itemId) {
            R.id.about -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.ack -> startActivity(Intent(this, AcknowledgementActivity::class.java))
            R.id.help -> startActivity(Intent(this, HelpActivity::class.java))
            else -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
