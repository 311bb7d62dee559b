/*
 * Shows an expandable list of twelve textbook chapters, each holding its figure entries, and
 * limits access when the app is not activated. onCreate builds the header list and a title-keyed
 * map of child lists, and hands both to GraphicExpListAdapter. It then wires an expand listener
 * that keeps one group open at a time, and a click listener that shows an activation alert instead
 * of opening some groups. The free-version banner is shown or hidden from Activation's answer,
 * both in onCreate and again in onResume. Menu items open the about, acknowledgement and help
 * screens, and any other item or Back returns to MainActivity.
 */
package com.ralnenia.bioar.biology.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ralnenia.bioar.Utilities.Activation
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.GraphicExpListAdapter
import com.ralnenia.bioar.biology.model.Item
import com.ralnenia.bioar.biology.model.childItem

import java.util.ArrayList
import java.util.HashMap

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class GraphicLearnActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate just before setAdapter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listAdapter: ExpandableListAdapter
    /**
     * The index of each header is its group position, 0 to 11, and listHash takes its keys from
     * these entries by index, so the order of the adds below matters.
     */
    private val listDataHeader = ArrayList<Item>()
    /**
     * Maps each header's title to its figure list. Two headers with equal titles would share
     * whichever list was put last, and a header with no entry here has no child list.
     */
    private val listHash = HashMap<String, ArrayList<childItem>>()
    /**
     * Position of the group expanded most recently. It starts at 0, so the first expand of any
     * other group calls collapseGroup(0) even if group 0 was never opened.
     */
    private var lastExpandedGroupPosition:Int=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets Calligraphy's default config. This runs on every onCreate, including after a
        // rotation, and builds the same config each time.
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build())

        // The layout must be set before toolbar() and the findViewById calls below, which look up
        // views inside it.
        setContentView(R.layout.activity_graphic_learn)
        toolbar()

        // INVISIBLE hides the banner but keeps its space in the layout, unlike GONE.
        if(!Activation(this).isActivated())
            findViewById<View>(R.id.inc_free_version_info_learn).visibility = View.VISIBLE
        else
            findViewById<View>(R.id.inc_free_version_info_learn).visibility = View.INVISIBLE

        // Each Item takes a chapter label and a chapter heading; the order of these adds fixes
        // which group position each chapter gets.
        listDataHeader.add(Item("Chapter 1","THE PLANT BODY"))
        listDataHeader.add(Item("Chapter 2","THE FLOWER,POLLINATION & FERTILIZATION"))
        listDataHeader.add(Item("Chapter 3","THE FRUIT AND ITS DISPERSAL OF SEEDS"))
        listDataHeader.add(Item("Chapter 4","THE SEED AND ITS GERMINATION"))
        listDataHeader.add(Item("Chapter 5","A TYPICAL MAMMAL"))
        listDataHeader.add(Item("Chapter 6","NUTRITION"))
        listDataHeader.add(Item("Chapter 7","RESPIRATION"))
        listDataHeader.add(Item("Chapter 8","WATER RELATION"))
        listDataHeader.add(Item("Chapter 9","CO-ORDINATION"))
        listDataHeader.add(Item("Chapter 10","REPRODUCTION"))
        listDataHeader.add(Item("Chapter 11","INHERITANCE"))
        listDataHeader.add(Item("Chapter 12","ENVIRONMENTAL BIOLOGY"))


        // Each childItem pairs a short figure label with a longer caption. Every list below is
        // bound to its chapter only by the index-based puts further down.
        val plantBodyFigs = ArrayList<childItem>()
        plantBodyFigs.add(childItem("Fig 1.1","Fig 1.1 Parts of a flower plant(Chin-baung)"))
        plantBodyFigs.add(childItem("Fig 1.2", "Fig 1.2 The roots"))
        plantBodyFigs.add(childItem("Fig 1.3","Fig 1.3 Regions of the root tip"))
        plantBodyFigs.add(childItem("Fig 1.4","Fig 1.4 Modified tap roots"))
        plantBodyFigs.add(childItem("Fig 1.5","Fig 1.5 Prop roots of banyan"))
        plantBodyFigs.add(childItem("Fig 1.6","Fig 1.6 Climbing roots of betel"))
        plantBodyFigs.add(childItem("Fig 1.7","Fig 1.7 Respiratory roots of Jussiaea"))
        plantBodyFigs.add(childItem("Fig 1.8","Fig 1.8 Sucking roots of dodder"))
        plantBodyFigs.add(childItem("Fig 1.9","Fig 1.9 Runner of strawberry"))
        plantBodyFigs.add(childItem("Fig 1.10","Fig 1.10 Ipomoea (Ka-zun)"))
        plantBodyFigs.add(childItem("Fig 1.11","Fig 1.11 Cucurbit (Bu)"))
        plantBodyFigs.add(childItem("Fig 1.12","Fig 1.12 Ginger(gyin)"))
        plantBodyFigs.add(childItem("Fig 1.13","Fig 1.13 Potato"))
        plantBodyFigs.add(childItem("Fig 1.14","Fig 1.14 Cactus"))
        plantBodyFigs.add(childItem("Fig 1.15","Fig 1.15 Leaf of Hibiscus"))
        plantBodyFigs.add(childItem("Fig 1.16","Fig 1.16 Pinnate venation"))
        plantBodyFigs.add(childItem("Fig 1.17","Fig 1.17 Palmate venation"))
        plantBodyFigs.add(childItem("Fig 1.18","Fig 1.18 A banana plant"))
        plantBodyFigs.add(childItem("Fig 1.19","Fig 1.19 Leaf of water hyacinth"))
        plantBodyFigs.add(childItem("Fig 1.20","Fig 1.20 Pitcher of Nepenthes"))
        plantBodyFigs.add(childItem("Fig 1.21","Fig 1.21 Insectivorous leaf of Drosera"))
        plantBodyFigs.add(childItem("Fig 1.22","Fig 1.22 Insectivorous leaf of Dionaea"))
        plantBodyFigs.add(childItem("Fig 1.23","Fig 1.23 Insectivorous leaf of Bladder-Wort with Bladder and Flower"))
        plantBodyFigs.add(childItem("Fig 1.24","Fig 1.24 Bryophyllum"))
        plantBodyFigs.add(childItem("Fig 1.25","Fig 1.25 Water Storage Leaves Of Sansevieria"))
        plantBodyFigs.add(childItem("Fig 1.26","Fig 1.26 L.S. of onion bulb"))

        val flowerFigs = ArrayList<childItem>()
        flowerFigs.add(childItem("Fig 2.1", "Fig 2.1 L.S. OF A FLOWER SHOWING FLORAL PARTS ON THE RECEPTACLE"))
        flowerFigs.add(childItem("Fig 2.2", "Fig 2.2 Position of floral leaves on the receptacle"))
        flowerFigs.add(childItem("Fig 2.3", "Fig 2.3 RACEMOSE INFLORESCENCE (SEIN-PAN-GA-LAY)"))
        flowerFigs.add(childItem("Fig 2.4", "Fig 2.4 CYMOSE INFLORESCENCE (TEIK-PAN)"))
        flowerFigs.add(childItem("Fig 2.5", "Fig 2.5 HEAD OF CAPITULUM"))
        flowerFigs.add(childItem("Fig 2.6", "Fig 2.6 SELF-POLLINATION AND CROSS-POLLINATION "))
        flowerFigs.add(childItem("Fig 2.7", "Fig 2.7 L.S. of ovule"))
        flowerFigs.add(childItem("Fig 2.8", "Fig 2.8 Germinating pollen grain"))
        flowerFigs.add(childItem("Fig 2.9", "Fig 2.9 L.S. OF THE OVULE SHOWING THE PROCESS OF FERTILIZATION"))
        flowerFigs.add(childItem("Fig 2.10", "Fig 2.10 Development of embryo and endosperm"))

        val fruitFigs = ArrayList<childItem>()
        fruitFigs.add(childItem("Fig 3.1", "Fig 3.1 L.S. OF MANGO"))
        fruitFigs.add(childItem("Fig 3.2", "Fig 3.2 L.S. of tomato"))
        fruitFigs.add(childItem("Fig 3.3", "Fig 3.3 Schizocarpic fruit"))
        fruitFigs.add(childItem("Fig 3.4", "Fig 3.4 Aggregate fruit"))
        fruitFigs.add(childItem("Fig 3.5", "Fig 3.5 Composite fruit"))
        fruitFigs.add(childItem("Fig 3.6", "Fig 3.6 Fruits and Seeds Dispersed By Wind"))
        fruitFigs.add(childItem("Fig 3.7", "Fig 3.7 Fruits Dispersed By Animals"))
        fruitFigs.add(childItem("Fig 3.8", "Fig 3.8 Fruits Dispersed By Water"))
        fruitFigs.add(childItem("Fig 3.9", "Fig 3.9 FRUIT DISPERSED BY EXPLOSIVE MECHANISM"))

        val seedFigs = ArrayList<childItem>()
        seedFigs.add(childItem("Fig 4.1", "Fig 4.1 External Structure Of a Bean Seed"))
        seedFigs.add(childItem("Fig 4.2", "Fig 4.2 Internal Structure Of a Bean Seed"))
        seedFigs.add(childItem("Fig 4.3", "Fig4.3 Structure Of a Maize Grain"))
        seedFigs.add(childItem("Fig 4.4", "Fig 4.4 Germination Of a Bean Seed"))
        seedFigs.add(childItem("Fig 4.5", "Fig 4.5 Germination of a maize grain"))

        val mammalFigs = ArrayList<childItem>()
        mammalFigs.add(childItem("Fig 5.1", "Fig 5.1 EXTERNAL FEATURES OF A RABBIT"))
        mammalFigs.add(childItem("Fig 5.2", "Fig 5.2 Digestive System Of a Rabbit"))
        mammalFigs.add(childItem("Fig 5.3", "Fig 5.3 RESPIRATORY SYSTEM OF A RABBIT"))
        mammalFigs.add(childItem("Fig 5.4", "Fig 5.4 Arterial System Of a Rabbit"))
        mammalFigs.add(childItem("Fig 5.5", "Fig 5.5 Venous System Of a Rabbit"))
        mammalFigs.add(childItem("Fig 5.6", "Fig 5.6 Excretory System Of a Rabbit"))
        mammalFigs.add(childItem("Fig 5.7", "Fig 5.7 L.S. Of Kidney"))
        mammalFigs.add(childItem("Fig 5.8", "Fig.5.8 A Nephron"))
        mammalFigs.add(childItem("Fig 5.9", "Fig 5.9 Male Reproductive System Of a Rabbit"))
        mammalFigs.add(childItem("Fig 5.10", "Fig 5.10 Female Reproductive System Of a Rabbit"))
        mammalFigs.add(childItem("Fig 5.11", "Fig 5.11 Brain Of The Rabbit(Dorsal View)"))
        mammalFigs.add(childItem("Fig 5.12","Fig 5.12 Brain Of The Rabbit(Right Half Of The Brain)"))
        mammalFigs.add(childItem("Fig 5.13","Fig 5.13 Transverse Section Of Spinal Cord"))

        val nutritionFigs = ArrayList<childItem>()
        nutritionFigs.add(childItem("Fig 6.1", "Fig 6.1 Process of photosynthesis"))
        nutritionFigs.add(childItem("Fig 6.2", "Fig 6.2 Chloroplast"))
        nutritionFigs.add(childItem("Fig 6.3", "Fig 6.3 Investigation to show that photosynthesis needs light"))
        nutritionFigs.add(childItem("Fig 6.4", "Fig 6.4 Investigation to show that carbon dioxide is necessary for photosynthesis"))
        nutritionFigs.add(childItem("Fig 6.5", "Fig 6.5 Intake of materials required for photosynthesis"))
        nutritionFigs.add(childItem("Fig 6.6", "Fig 6.6 Transverse Section Of a Leaf"))
        nutritionFigs.add(childItem("Fig 6.7", "Fig 6.7 SUMMARIZED PLANT NUTRITION"))
        nutritionFigs.add(childItem("Fig 6.8", "Fig 6.8 Feeding IN Paramecium"))
        nutritionFigs.add(childItem("Fig 6.9", "Fig 6.9 GENERAL PATTERN OF ANIMAL NUTRITION \nVILLI IN SMALL INTESTINE"))
        nutritionFigs.add(childItem("Fig 6.10", "Fig 6.10 PERMANENT DENTITION OF CARNIVOROUS MAMMALS (DOG)"))
        nutritionFigs.add(childItem("Fig 6.11", "Fig 6.11 PERMANENT DENTITION OF HERBIVOROUS MAMMAL (RABBIT)"))

        val respirationFigs = ArrayList<childItem>()
        respirationFigs.add(childItem("Fig 7.1", "Fig 7.1 Demonstration of the release of carbon dioxide during respiration"))
        respirationFigs.add(childItem("Fig 7.2", "Fig 7.2 Demonstration of the release of energy during reparation"))
        respirationFigs.add(childItem("Fig 7.3", "Fig 7.3 Demonstration Of Anaerobic Respiration"))

        val waterFigs = ArrayList<childItem>()
        waterFigs.add(childItem("Fig 8.1", "Fig 8.1 Demonstration Of Osmosis"))
        waterFigs.add(childItem("Fig 8.2", "Fig 8.2 DEMONSTRATION OF TRANSPIRATION PULL"))
        waterFigs.add(childItem("Fig 8.3", "Fig 8.3 Blood Cells"))
        waterFigs.add(childItem("Fig 8.4", "Fig 8.4 Lymph Formation"))

        val coordinationFigs = ArrayList<childItem>()
        coordinationFigs.add(childItem("Fig 9.1", "Fig 9.1 Front view of the eye"))
        coordinationFigs.add(childItem("Fig 9.2", "Fig 9.2 The Internal Structure Of The Eye"))
        coordinationFigs.add(childItem("Fig 9.3", "Fig 9.3 Vertical Section Through Human Skin"))
        coordinationFigs.add(childItem("Fig 9.4", "Fig 9.4 Important muscles in the leg of man"))
        coordinationFigs.add(childItem("Fig 9.5", "Fig 9.5 Major endocrine glands in mammanls"))

        val reproductionFigs = ArrayList<childItem>()
        reproductionFigs.add(childItem("Fig 10.1", "Fig 10.1 Events Leading To Fertilization And Seed Formation In a Flowering Plant"))
        reproductionFigs.add(childItem("Fig 10.2", "Fig 10.2 Enlarged Maturation Of Follicle,Released Egg And Resulting Corpus Luteum"))
        reproductionFigs.add(childItem("Fig 10.3", "Fig 10.3 L.S. Of a Mammalian Testis"))
        reproductionFigs.add(childItem("Fig 10.4", "Fig 10.4 Egg And Sperm"))
        reproductionFigs.add(childItem("Fig 10.5", "Fig 10.5 Developing Foetus In Human Uterus"))

        val inheritanceFigs = ArrayList<childItem>()
        inheritanceFigs.add(childItem("Fig 11.1", "Fig 11.1 Mitosis and Meiosis (simplified)"))

        val environmentFigs = ArrayList<childItem>()
        environmentFigs.add(childItem("Fig 12.1", "Fig 12.1 The water cycle"))
        environmentFigs.add(childItem("Fig 12.2", "Fig 12.2 NITROGEN CYCLE "))
        environmentFigs.add(childItem("Fig 12.3", "Fig 12.3 CARBON CYCLE"))

        // The map is filled by header index, so index 4 ("A TYPICAL MAMMAL") gets mammalFigs.
        // Reordering the headers without reordering these puts would attach figures to the wrong
        // chapter.
        listHash.put(listDataHeader[0].title, plantBodyFigs)
        listHash.put(listDataHeader[1].title, flowerFigs)
        listHash.put(listDataHeader[2].title, fruitFigs)
        listHash.put(listDataHeader[3].title, seedFigs)
        listHash.put(listDataHeader[4].title, mammalFigs)
        listHash.put(listDataHeader[5].title, nutritionFigs)
        listHash.put(listDataHeader[6].title, respirationFigs)
        listHash.put(listDataHeader[7].title, waterFigs)
        listHash.put(listDataHeader[8].title, coordinationFigs)
        listHash.put(listDataHeader[9].title, reproductionFigs)
        listHash.put(listDataHeader[10].title, inheritanceFigs)
        listHash.put(listDataHeader[11].title, environmentFigs)

        // The adapter receives these same list and map instances. Nothing in this class adds to
        // them after this point.
        listAdapter = GraphicExpListAdapter(this, listDataHeader, listHash)
        val lvExp = findViewById<ExpandableListView>(R.id.expdlist)
        lvExp.setAdapter(listAdapter)

        // Keeps the list to one open group. If group 2 was last expanded and the user expands
        // group 5, group 2 collapses and 5 is recorded. Re-expanding the recorded group skips the
        // collapse.
        findViewById<ExpandableListView>(R.id.expdlist).setOnGroupExpandListener { groupPosition ->
            if (groupPosition != lastExpandedGroupPosition) {
                findViewById<ExpandableListView>(R.id.expdlist).collapseGroup(lastExpandedGroupPosition)
            }
            lastExpandedGroupPosition = groupPosition
        }

        // Returning false lets the list perform its normal expand or collapse. On an unactivated
        // app, any group whose adapter id is above zero shows the activation alert instead, while
        // a group with id 0 opens for everyone.
        findViewById<ExpandableListView>(R.id.expdlist).setOnGroupClickListener { parent, v, groupPosition, id ->
            if (id > 0 && !Activation(this).isActivated()) {
                Activation(this).activationRequiredAlert(this)
                return@setOnGroupClickListener true // Consume the click so the locked group does not expand
            }
            false
        }
    }
    /**
     * Makes the layout's toolbar the support action bar. It must run after setContentView; the !!
     * calls throw if no action bar was set.
     */
    private fun toolbar(){
        setSupportActionBar(findViewById<Toolbar>(R.id.graphiclearn_toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    /**
     * Returning true makes the inflated menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * The up button and any item not listed fall through to onBackPressed. The result of super is
     * returned in every branch.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.about -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.ack -> startActivity(Intent(this, AcknowledgementActivity::class.java))
            R.id.help -> startActivity(Intent(this, HelpActivity::class.java))
            else -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Re-checks activation each time the activity comes back to the foreground, so an activation
     * completed on another screen updates the banner.
     */
    override fun onResume() {
        super.onResume()
        if(!Activation(this).isActivated())
            findViewById<View>(R.id.inc_free_version_info_learn).visibility = View.VISIBLE
        else
            findViewById<View>(R.id.inc_free_version_info_learn).visibility = View.INVISIBLE
    }
    /**
     * super is not called, so Back never finishes this activity directly. Instead it starts
     * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and a string extra under the key "pwd". If
     * MainActivity is already in the task, CLEAR_TOP removes the activities above it, this one
     * included.
     */
    override fun onBackPressed() {
        val i = Intent(this,MainActivity::class.java).apply {
            putExtra("pwd","CocaCola")
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(i)
    }
}
